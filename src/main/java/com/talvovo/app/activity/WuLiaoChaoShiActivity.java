/*
 * Shows a grid of goods fetched once through DataLoader.queryGoodsInfo when the screen is created,
 * under a white title bar with a grey back arrow. The success callback stores the returned list in
 * wuLiaoList and hands that same list to a new WuLiaoItemAdapter, so grid positions and list
 * indexes line up. The item click listener relies on this to read the tapped item's URL and open
 * it in WebViewActivity. A failed load only produces a toast and leaves the grid empty.
 */
package com.talvovo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvovo.app.BaseActivity;
import com.talvovo.app.ImageUtils.GlideUtils;
import com.talvovo.app.R;
import com.talvovo.app.bean.Fault;
import com.talvovo.app.bean.WuLiaoItem;
import com.talvovo.app.httputils.exceptionbean.ApiException;
import com.talvovo.app.httputils.loader.DataLoader;
import com.talvovo.app.util.CommonUtils;
import com.talvovo.app.util.StringUtils;
import com.talvovo.app.util.ToastUtils;

import java.util.List;

import rx.functions.Action1;

/**
 * 物料超市
 */

public class WuLiaoChaoShiActivity extends BaseActivity {

    /**
     * Kept as a field so the anonymous listeners and the inner adapter can reach the activity as a
     * Context.
     */
    private Activity mContext = this;
    private GridView gridView;
    /**
     * Null until the load succeeds; after that it is the exact list the adapter shows, which is
     * why click positions can index straight into it.
     */
    private List<WuLiaoItem> wuLiaoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.titleLucency(mContext);
        setContentView(R.layout.activity_wu_liao_chao_shi);

        View view = findViewById(R.id.layout_title);
        TextView title = (TextView) findViewById(R.id.main_title);
        ImageView back = (ImageView) findViewById(R.id.img_content_back);
        gridView = (GridView) findViewById(R.id.grid_product);

        title.setTextColor(getResources().getColor(R.color.color333333));
        title.setText(R.string.shang_pin_lie_biao);
        back.setImageResource(R.mipmap.back_gray);
        view.setBackgroundResource(R.color.colorWhite);
        gridView.setFocusable(false);

        // The grid has cells only once the adapter is set in the success callback, so a click can
        // only arrive after wuLiaoList is filled; i is the tapped cell's index in that list.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("URL", wuLiaoList.get(i).getUrl());
                intent.putExtra("web_tag", "wu_liao_detail");
                startActivity(intent);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishCurrentActivity();
            }
        });
        // Runs last, after the grid and its listeners are set up, so the adapter can be attached
        // as soon as data arrives.
        initData();
    }

    /**
     * Subscribes with two callbacks: the first builds a fresh adapter from the returned list, the
     * second turns any error into a single short toast.
     */
    private void initData() {
        DataLoader.getInstance().queryGoodsInfo().subscribe(
                new Action1<List<WuLiaoItem>>() {
                    @Override
                    public void call(List<WuLiaoItem> datalist) {
                        wuLiaoList = datalist;
                        WuLiaoItemAdapter adapter = new WuLiaoItemAdapter(wuLiaoList);
                        gridView.setAdapter(adapter);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The message is chosen in order: a Fault with a non-empty message shows
                        // it and returns early; a Fault with an empty message falls through to the
                        // checks below; an ApiException shows its display message; anything else
                        // shows the generic request-failed string.
                        if (throwable instanceof Fault) {
                            Fault fault = (Fault) throwable;
                            if (!TextUtils.isEmpty(fault.getMsg())) {
                                ToastUtils.showShort(mContext, fault.getMsg());
                                return;
                            }
                        }

                        if (throwable instanceof ApiException) {
                            ToastUtils.showShort(mContext, ((ApiException) throwable).getDisplayMessage());
                        } else ToastUtils.showShort(mContext, getString(R.string.shu_jv_qing_qiu_shi_bai));
                    }
                });

    }

    /**
     * Read-only grid adapter over the list given at construction; it has no setter, so new data
     * means building a new adapter.
     */
    private class WuLiaoItemAdapter extends BaseAdapter {

        private List<WuLiaoItem> wuLiaoItemList;

        public WuLiaoItemAdapter(List<WuLiaoItem> wuLiaoItemList) {
            this.wuLiaoItemList = wuLiaoItemList;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the grid shows nothing.
            return wuLiaoItemList == null ? 0 : wuLiaoItemList.size();
        }

        @Override
        public Object getItem(int i) {
            return wuLiaoItemList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // The three child views are looked up only for a newly inflated cell and cached in its
            // tag; recycled cells reuse that holder, so only the binding below runs per position.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_wu_liao_item, null);
                holder.tvGoodsName = (TextView) view.findViewById(R.id.tv_title);
                holder.tvGoodsPrice = (TextView) view.findViewById(R.id.tv_price);
                holder.imgContent = (ImageView) view.findViewById(R.id.img_content);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            WuLiaoItem wuLiaoItem = wuLiaoItemList.get(i);
            holder.tvGoodsName.setText(wuLiaoItem.getGoods_name());
            // The price is passed through StringUtils.doubleToString2f and inserted into the
            // qian_bao_ti_xian_jin_e format string.
            holder.tvGoodsPrice.setText(String.format(getString(R.string.qian_bao_ti_xian_jin_e), StringUtils.doubleToString2f(wuLiaoItem.getGoods_price())));
            GlideUtils.loadImage(mContext, wuLiaoItem.getGoods_imgs(), holder.imgContent, R.color.colorF8F8F8);
            return view;
        }

        private class ViewHolder {
            TextView tvGoodsName;
            TextView tvGoodsPrice;
            ImageView imgContent;
        }
    }
}
