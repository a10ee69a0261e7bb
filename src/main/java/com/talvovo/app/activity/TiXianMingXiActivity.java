/*
 * Shows the paged list of withdrawal records from payRecordList. loadData is the single entry
 * point. The first load from onCreate, pull-to-refresh and the retry button call it with false,
 * which resets the page to 1; load-more calls it with true to fetch the next page. The success
 * callback merges the returned pays into mPayList, depending on whether the SmartRefreshLayout is
 * refreshing or loading, and hands the list to PayItemAdapter. The error callback takes back a
 * load-more's page step and shows a toast. For every error except a Fault with a message and code
 * 500, it also switches to the failed layout through setUIfailed. The loading, empty and failed
 * layouts are shown or hidden only from these callbacks and the retry click.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talvovo.app.BaseActivity;
import com.talvovo.app.R;
import com.talvovo.app.bean.Data;
import com.talvovo.app.bean.Fault;
import com.talvovo.app.bean.Pay;
import com.talvovo.app.httputils.exceptionbean.ApiException;
import com.talvovo.app.httputils.loader.DataLoader;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class TiXianMingXiActivity extends BaseActivity {
    /**
     * smartLayout刷新布局
     */
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * 空布局提示没有数据
     */
    private LinearLayout llEmpty;
    /**
     *加载布局
     */
    private LinearLayout llLoading;
    /**
     *重试布局
     */
    private LinearLayout llFailed;
    /**
     *重试布局的内的重试键
     */
    private TextView tvRetry;
    private PayItemAdapter mPayItemAdapter;
    private Activity mContext = TiXianMingXiActivity.this;
    /**
     * 这里是获取数据的页数
     */
    private int mPage = 1;
    /**
     * 获取列表数据
     */
    private List<Pay> mPayList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ti_xian_ming_xi);
        ListView lvShowTiXian = findViewById(R.id.lv_show_ti_xian);
        TextView tvTitle = findViewById(R.id.main_title);
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_pays);
        llEmpty = findViewById(R.id.ll_empty);
        llLoading = findViewById(R.id.ll_loading);
        llFailed = findViewById(R.id.ll_retry);
        tvRetry = findViewById(R.id.tv_retry);
        tvRetry.setOnClickListener(mOnClickListener);
        //将上拉或者下拉布局显示
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setEnableLoadMore(true);
        mSmartRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        mSmartRefreshLayout.setOnLoadMoreListener(mOnLoadMorelistener);
        loadData(false);
        tvTitle.setText(getString(R.string.ti_xian_ming_xi));
        findViewById(R.id.img_content_back).setOnClickListener(mOnClickListener);
        //接口成功后才添加数据
        mPayItemAdapter = new PayItemAdapter(mContext, null);
        lvShowTiXian.setAdapter(mPayItemAdapter);
    }

    /**
     * Pull-to-refresh always goes back to page 1.
     */
    private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            loadData(false);
        }
    };
    /**
     * Load-more asks for the page after the current one.
     */
    private OnLoadMoreListener mOnLoadMorelistener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            loadData(true);

        }
    };
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_content_back:
                    finishCurrentActivity();
                    break;
                case R.id.tv_retry:
                    //失败的布局中重试按钮
                    tvRetry.setEnabled(false);
                    loadData(false);
                    llFailed.setVisibility(View.GONE);
                    llLoading.setVisibility(View.VISIBLE);
                default:
                    break;
            }

        }
    };

    /**
     * 进行请求，将所有的UI进行设置
     *
     * @param isLoadMore 是否加载更多
     */
    private void loadData(boolean isLoadMore) {
        // After the first load mPage is 1. Two load-mores then send 2 and 3, and a refresh sends 1
        // again.
        if (isLoadMore) {
            mPage++;
        } else {
            mPage = 1;
        }
        DataLoader.getInstance()
                .payRecordList(Constants.getInstance().getToken(), mPage + "")
                .subscribe(new Action1<Data>() {
                    @Override
                    public void call(Data data) {
                        // Every status layout is hidden first. The empty layout is shown again
                        // below if there is nothing to list.
                        if (llFailed != null) {
                            llFailed.setVisibility(View.GONE);
                        }
                        if (llEmpty != null) {
                            llEmpty.setVisibility(View.GONE);
                        }
                        if (llLoading != null) {
                            llLoading.setVisibility(View.GONE);
                        }
                        // A null response is treated as no data. The empty layout shows only when
                        // mPayList holds nothing, and any running refresh or load-more is ended as
                        // a success.
                        if (data == null) {
                            if (llEmpty != null && (mPayList == null || mPayList.size() <= 0)) {
                                llEmpty.setVisibility(View.VISIBLE);
                            }
                            if (mSmartRefreshLayout.isLoading()) {
                                mSmartRefreshLayout.finishLoadMore(true);
                            }
                            if (mSmartRefreshLayout.isRefreshing()) {
                                mSmartRefreshLayout.finishRefresh(true);
                            }
                            return;
                        }
                        if (data != null) {
                            //上拉加载成功后进行获取数据
                            if (mSmartRefreshLayout.isLoading()) {
                                mSmartRefreshLayout.finishLoadMore(true);
                                if (data.getPays().size() <= 0) {
                                    //没有更多的数据
                                    ToastUtils.showShort(mContext, getResources().getString(R.string.mei_you_geng_duo));
                                    return;
                                }
                                mPayList.addAll(data.getPays());
                            }
                            //下拉刷新后进行获取数据并设置刷新列表
                            if (mSmartRefreshLayout.isRefreshing()) {
                                mPayList = data.getPays();
                                mSmartRefreshLayout.finishRefresh(true);
                            }

                            //首次获取数据
                            if (!mSmartRefreshLayout.isRefreshing() && !mSmartRefreshLayout.isLoading()) {
                                mPayList = data.getPays();
                            }
                            // The adapter gets the same list reference and redraws. An empty
                            // result then brings the empty layout back.
                            mPayItemAdapter.setDataList(mPayList);
                            if (mPayList.size() <= 0) {
                                llEmpty.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed load more takes back its page, so the next one asks for it again.
                        if (mSmartRefreshLayout.isLoading()) {
                            // A failed load-more for page 3 sets mPage back to 2, so the next
                            // load-more asks for 3 again. This check comes before any
                            // finishLoadMore call below, while isLoading() still reports the
                            // running load-more.
                            mPage--;
                        }
                        // A Fault with a message and code 500 is treated as a final state rather
                        // than a failure. Loading is hidden, the empty layout shows if the list is
                        // empty, the refresh or load-more ends without the failed flag, and the
                        // failed layout with its retry button stays hidden.
                        if (throwable instanceof Fault && !TextUtils.isEmpty(((Fault) throwable).getMsg())) {
                            Fault fault = (Fault) throwable;
                            if (fault.getCode() == 500) {
                                ToastUtils.showShort(mContext, fault.getMsg());
                                if (llLoading != null) {
                                    llLoading.setVisibility(View.GONE);
                                }
                                if (llEmpty != null && (mPayList == null || mPayList.size() <= 0)) {
                                    llEmpty.setVisibility(View.VISIBLE);
                                }
                                if(mSmartRefreshLayout.isRefreshing()){
                                    mSmartRefreshLayout.finishRefresh();
                                }
                                if(mSmartRefreshLayout.isLoading()){
                                    mSmartRefreshLayout.finishLoadMore();
                                }
                                return;
                            }
                            // A Fault with a message but another code shows that message and then
                            // goes to the failed layout like other errors. A Fault with an empty
                            // message instead falls to the ApiException or generic branch.
                            ToastUtils.showShort(mContext, fault.getMsg());
                        } else if (throwable instanceof ApiException) {
                            ToastUtils.showShort(mContext, ((ApiException) throwable).getDisplayMessage());
                        } else {
                            ToastUtils.showShort(mContext, getString(R.string.shu_jv_qing_qiu_shi_bai));
                        }
                         // Reached by every error except the code-500 Fault, which returned above.
                         setUIfailed();
                    }
                });
    }

    //如果数据请求失败则进行布局的设置
    private void setUIfailed() {
        // finishRefresh(false) and finishLoadMore(false) end the running animation marked as
        // failed.
        if (mSmartRefreshLayout.isRefreshing()) {
            mSmartRefreshLayout.finishRefresh(false);
        }
        if (mSmartRefreshLayout.isLoading()) {
            mSmartRefreshLayout.finishLoadMore(false);
        }
       // The failed layout replaces the loading one, and the retry button is enabled again after
       // being disabled by its own click.
       if(llFailed!=null){
           llLoading.setVisibility(View.GONE);
           llFailed .setVisibility(View.VISIBLE);
           tvRetry.setEnabled(true);
       }
    }

    /**
     * Shows a list reference, not a copy. setDataList swaps the reference and notifies the list
     * view, and a null list counts as zero rows.
     */
    private class PayItemAdapter extends BaseAdapter {
        private List<Pay> mDataList;
        /**
         * Inside this class this field hides the activity's mContext. getView uses it to inflate
         * rows and to read the pay_jine_f string.
         */
        private Context mContext;

        public PayItemAdapter(Context mContext, List<Pay> mDataList) {
            this.mDataList = mDataList;
            this.mContext = mContext;
        }

        public void setDataList(List<Pay> mDataList) {
            this.mDataList = mDataList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (mDataList == null) {
                return 0;
            }
            return mDataList.size();
        }

        @Override
        public Object getItem(int i) {
            return mDataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are just positions.
            return i;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Itemholder itemholder;
            View itemView;
            // Views are inflated and looked up once per new row and kept in the tag holder; a
            // recycled convertView reuses them.
            if (convertView == null) {
                itemholder = new Itemholder();
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_ti_xian, null);
                itemholder.tvname = itemView.findViewById(R.id.tv_ti_xian_item_name);
                itemholder.tvtime = itemView.findViewById(R.id.tv_ti_xian_item_time);
                itemholder.tvjine = itemView.findViewById(R.id.tv_ti_xian_item_jine);
                itemholder.imgTiXianState = itemView.findViewById(R.id.img_ti_xian_state);
                itemView.setTag(itemholder);
            } else {
                itemholder = (Itemholder) convertView.getTag();
                itemView = convertView;
            }
            Pay pay = mDataList.get(position);
            itemholder.tvname.setText(pay.getPay_type());
            itemholder.tvtime.setText(pay.getAdd_time());
            // pay_record, the amount of this withdrawal, is formatted with pay_jine_f.
            itemholder.tvjine.setText(String.format(mContext.getString(R.string.pay_jine_f), Float.valueOf(pay.getPay_record())));
            // is_pay picks the state image: 1 shows ti_xian_cheng_gong, 2 shows ti_xian_shi_bai
            // and 0 shows ti_xian_zhong.
            if(pay.getIs_pay() == 1){
                itemholder.imgTiXianState.setImageResource(R.mipmap.ti_xian_cheng_gong);
            }else if(pay.getIs_pay() == 2){
                itemholder.imgTiXianState.setImageResource(R.mipmap.ti_xian_shi_bai);
            }else  if(pay.getIs_pay() == 0){
                itemholder.imgTiXianState.setImageResource(R.mipmap.ti_xian_zhong);
            }

            return itemView;
        }

        private class Itemholder {
            //提现名字
            TextView tvname;
            //提现时间
            TextView tvtime;
            //提现状态
            ImageView imgTiXianState;
            //提现金额
            TextView tvjine;
        }
    }
}
