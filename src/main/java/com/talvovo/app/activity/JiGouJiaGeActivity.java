/*
 * Shows the agency price list. The screen binds a ListView to an empty list, then asks DataLoader
 * for the prices with the stored token. It swaps the reply's list into the adapter, and each row
 * shows one DaiLiPrice's bank, product and price. Errors end in a short toast, preferring the
 * server's own message.
 */
package com.talvovo.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvovo.app.BaseActivity;
import com.talvovo.app.R;
import com.talvovo.app.bean.DaiLiPrice;
import com.talvovo.app.bean.Data;
import com.talvovo.app.bean.Fault;
import com.talvovo.app.httputils.exceptionbean.ApiException;
import com.talvovo.app.httputils.loader.DataLoader;
import com.talvovo.app.util.CommonUtils;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * @title: 机构价格
 */
public class JiGouJiaGeActivity extends BaseActivity {

    private Activity mContext = this;
    private ListView lvJiGouJiaGe;
    private JiGouJiaGeAdapter mJiGouJiaGeAdapter;
    /**
     * Starts empty so the list can be bound before the reply arrives; setDataList later replaces
     * the adapter's reference instead of filling this list.
     */
    private List<DaiLiPrice> priceList = new ArrayList<>(); //代理价格

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* 沉浸式状态栏 */
        CommonUtils.titleLucency(this);
        setContentView(R.layout.activity_ji_gou_jia_ge);
        TextView mainTitle = (TextView) findViewById(R.id.main_title);
        mainTitle.setText("机构价格");
        findViewById(R.id.img_content_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishCurrentActivity();
            }
        });
        lvJiGouJiaGe = (ListView) findViewById(R.id.lv_ji_gou_jia_ge);
        mJiGouJiaGeAdapter = new JiGouJiaGeAdapter(mContext, priceList);
        lvJiGouJiaGe.setAdapter(mJiGouJiaGeAdapter);
        // Runs after the adapter is set, since the success callback writes into
        // mJiGouJiaGeAdapter.
        initData();
    }

    private void initData() {
        // The token is read from Constants at call time; the first Action1 receives the mapped
        // data, the second any error.
        DataLoader.getInstance().getDailiPrice(Constants.getInstance().getToken()).subscribe(new Action1<Data>() {
            @Override
            public void call(Data data) {
                // A null data keeps the empty list on screen; a null priceList is also accepted,
                // as getCount turns it into zero rows.
                if (data != null) {
                    mJiGouJiaGeAdapter.setDataList(data.getPriceList());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Fault is a RuntimeException, not an ApiException, so a Fault whose msg is empty
                // falls through to the generic failure text.
                if (throwable instanceof Fault) {
                    Fault fault = (Fault) throwable;
                    if (!TextUtils.isEmpty(fault.getMsg())) {
                        ToastUtils.showShort(mContext, fault.getMsg());
                        return;
                    }
                }
                // ApiException carries its own display text; every other error gets the string
                // resource.
                if (throwable instanceof ApiException) {
                    ToastUtils.showShort(mContext, ((ApiException) throwable).getDisplayMessage());
                } else {
                    ToastUtils.showShort(mContext, getString(R.string.shu_jv_qing_qiu_shi_bai));
                }
            }
        });
    }

    private class JiGouJiaGeAdapter extends BaseAdapter {

        private List<DaiLiPrice> mDataList;
        private Context context;

        public JiGouJiaGeAdapter(Context context, List<DaiLiPrice> dataList) {
            this.context = context;
            this.mDataList = dataList;
        }

        /**
         * Keeps the given list by reference and redraws the rows; null is allowed.
         */
        public void setDataList(List<DaiLiPrice> dataList) {
            this.mDataList = dataList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (mDataList == null) {
                return 0;
            }
            return mDataList.size();
        }

        /**
         * Called only for positions below getCount, so mDataList is non-null whenever this runs.
         */
        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a row only when no recycled view is offered; the ViewHolder stored as the
            // tag saves the three findViewById lookups on reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_ji_gou_jia_ge, parent, false);
                viewHolder.tvBankName = convertView.findViewById(R.id.tv_bank_name);
                viewHolder.tvProductName = convertView.findViewById(R.id.tv_product_name);
                viewHolder.tvPrice = convertView.findViewById(R.id.tv_ji_gou_price);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            DaiLiPrice price = mDataList.get(position);
            viewHolder.tvBankName.setText(price.getBank_name());
            viewHolder.tvProductName.setText(price.getProduce_name());
            // getPrice returns a String, so this is setText(CharSequence), not a string-resource
            // lookup.
            viewHolder.tvPrice.setText(price.getPrice());
            return convertView;
        }

        private class ViewHolder {
            TextView tvBankName;
            TextView tvProductName;
            TextView tvPrice;
        }
    }
}
