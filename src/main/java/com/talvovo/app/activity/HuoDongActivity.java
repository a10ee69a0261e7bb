/*
 * Lists the periods of one activity and opens HongBaoActivity for the period the user picks.
 * initData requests the periods for huodongId and, on a non-null reply, replaces both the
 * activity's list and the adapter's list with the reply's list. Pull-to-refresh runs the same
 * request again; load-more is turned off. Each row shows the date range and counts, a badge and a
 * star fill computed from max_players against userTotal, and an image that starts HongBaoActivity
 * with that period as the intent extra HongBaoActivity reads in onCreate.
 */
package com.talvovo.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talvovo.app.BaseActivity;
import com.talvovo.app.R;
import com.talvovo.app.bean.Data;
import com.talvovo.app.bean.Fault;
import com.talvovo.app.bean.HuoDongZhouQi;
import com.talvovo.app.httputils.exceptionbean.ApiException;
import com.talvovo.app.httputils.loader.DataLoader;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.TimeUtils;
import com.talvovo.app.util.ToastUtils;
import com.talvovo.app.view.StarsView;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class HuoDongActivity extends BaseActivity {
    private Activity mContext = this;

    private SmartRefreshLayout mSmartRefreshLayout;
    private HuoDongZhouQiAdapter mHuoDongZhouQiAdapter;

    /**
     * Sent as a string; it is the same value HongBaoActivity sends as huodong_id.
     */
    private int huodongId = 6;

    /**
     * Replaced on each non-null reply rather than appended to, so a refresh shows only the newest
     * reply.
     */
    private List<HuoDongZhouQi> mHuoDongZhouQiList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huo_dong);

        ImageView imgBack = (ImageView) findViewById(R.id.img_content_back);
        TextView tvTitle = (TextView) findViewById(R.id.main_title);
        ListView lvZhouqi = (ListView) findViewById(R.id.lv_huodong_zhouqi);

        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_huo_dong);
        // This list has no paging; only pull-to-refresh is turned on.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setOnRefreshListener(mOnRefreshListener);

        tvTitle.setText(getString(R.string.huodong_zhouqi));
        imgBack.setOnClickListener(mOnClickListener);

        mHuoDongZhouQiAdapter = new HuoDongZhouQiAdapter(mContext, mHuoDongZhouQiList);
        lvZhouqi.setAdapter(mHuoDongZhouQiAdapter);

        initData();
    }

    private void initData() {
        DataLoader.getInstance().getHuoDongZhouQiList(Constants.getInstance().getToken(), String.valueOf(huodongId))
                .subscribe(new Action1<Data>() {
                    @Override
                    public void call(Data data) {
                        // The indicator is ended before the data is checked, so a null reply still
                        // stops the refresh.
                        if (mSmartRefreshLayout.isRefreshing()) {
                            mSmartRefreshLayout.finishRefresh();
                        }
                        if (data != null) {
                            // A null Data leaves the old rows in place. A null list from the reply
                            // draws no rows, because getCount returns 0 for null.
                            mHuoDongZhouQiList = data.getListR();
                            mHuoDongZhouQiAdapter.setDataList(mHuoDongZhouQiList);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed refresh ends its indicator too.
                        if (mSmartRefreshLayout.isRefreshing()) {
                            mSmartRefreshLayout.finishRefresh();
                        }
                        // A Fault with a non-empty message wins; otherwise an ApiException's
                        // display message is shown, or else the generic failure string.
                        if (throwable instanceof Fault) {
                            Fault fault = (Fault) throwable;
                            if (!TextUtils.isEmpty(fault.getMsg())) {
                                ToastUtils.showShort(mContext, fault.getMsg());
                                return;
                            }
                        }

                        if (throwable instanceof ApiException) {
                            ApiException apiException = (ApiException) throwable;
                            ToastUtils.showShort(mContext, apiException.getDisplayMessage());
                        } else {
                            ToastUtils.showShort(mContext, getString(R.string.shu_jv_qing_qiu_shi_bai));
                        }
                    }
                });
    }


    private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // Reuses initData; its reply or error ends the refresh indicator.
            initData();
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_content_back:
                    finishCurrentActivity();
                    break;
            }
        }
    };

    private class HuoDongZhouQiAdapter extends BaseAdapter {
        private Context context;
        private List<HuoDongZhouQi> mDataList;

        public HuoDongZhouQiAdapter(Context context, List<HuoDongZhouQi> mDataList) {
            this.context = context;
            this.mDataList = mDataList;
        }

        @Override
        public int getCount() {
            if (mDataList == null) {
                return 0;
            }
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_huodong_zhouqi, null);
                viewHolder.tvQiZhiRiQi = (TextView) convertView.findViewById(R.id.tv_qizhi_riqi);
                viewHolder.tvYaoQing = (TextView) convertView.findViewById(R.id.tv_yiyaoqing);
                viewHolder.tvYouXiao = (TextView) convertView.findViewById(R.id.tv_youxiao_huiyuan);
                viewHolder.tvHongBaoshu = (TextView) convertView.findViewById(R.id.tv_wei_ling_hongbao);
                viewHolder.imgChaKanHongBao = (ImageView) convertView.findViewById(R.id.img_chan_kan_hongbao);
                viewHolder.imgDaRen = (ImageView) convertView.findViewById(R.id.img_daren);
                viewHolder.starsView = (StarsView) convertView.findViewById(R.id.starsview_dengji);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            HuoDongZhouQi huoDongZhouQi = mDataList.get(position);

            // A date that fails to parse is only logged; the counts below are still filled in.
            try {
                viewHolder.tvQiZhiRiQi.setText(String.format(getString(R.string.zhouqi_qizhi), TimeUtils.formatDate(huoDongZhouQi.getApplyTime(), true), TimeUtils.formatDate(huoDongZhouQi.getEndTime(), false)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            viewHolder.tvYaoQing.setText("" + huoDongZhouQi.getUserTotal());
            viewHolder.tvYouXiao.setText("" + huoDongZhouQi.getTotalNum());
            viewHolder.tvHongBaoshu.setText("" + huoDongZhouQi.getUnReceivedNum());
            // The badge depends on how userTotal compares with max_players. For example, max 5 and
            // total 4 shows bu_shi_da_ren, while a total of 5 or more shows tui_guang_da_ren.
            if (huoDongZhouQi.getMax_players() > huoDongZhouQi.getUserTotal()) {
                viewHolder.imgDaRen.setImageResource(R.mipmap.bu_shi_da_ren);
            } else {
                viewHolder.imgDaRen.setImageResource(R.mipmap.tui_guang_da_ren);
            }

            // The star fill is capped at 1. For example, total 3 of max 5 gives 0.6F, and total 7
            // of max 5 gives 1.0F. The cast makes the division float, not integer.
            if (huoDongZhouQi.getUserTotal() > huoDongZhouQi.getMax_players()) {
                viewHolder.starsView.setPercent(1.0F);
            } else {
                viewHolder.starsView.setPercent((float) huoDongZhouQi.getUserTotal() / huoDongZhouQi.getMax_players());
            }

            viewHolder.imgChaKanHongBao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HongBaoActivity.class);
                    // The row is read from mDataList at click time and cast to Serializable for
                    // the extra. HongBaoActivity reads it under the same key and takes its times
                    // and max_players from it.
                    intent.putExtra(Constants.HUO_DONG_ZHOU_QI, (Serializable) mDataList.get(position));
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Replaces the list reference and redraws. initData always passes the activity's current
         * list here.
         */
        public void setDataList(List<HuoDongZhouQi> mDataList) {
            this.mDataList = mDataList;
            notifyDataSetChanged();
        }

        private class ViewHolder {
            TextView tvQiZhiRiQi;
            TextView tvYaoQing;
            TextView tvYouXiao;
            TextView tvHongBaoshu;
            ImageView imgChaKanHongBao;
            ImageView imgDaRen;
            StarsView starsView;
        }
    }

}
