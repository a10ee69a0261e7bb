/*
 * Shows a paged list of Profit bill entries for the source id given to newInstance. initData asks
 * getMyBillList for the token, the source id and mPage. The success handler reads the
 * SmartRefreshLayout state to choose what to do: during load-more it appends, during refresh it
 * replaces the list, and when neither is active (the first load or a retry) it also replaces the
 * list. mPage and mJiFenList are shared by the gesture listeners, the retry button and both reply
 * handlers. The requests are cancelled when the view is destroyed.
 */
package com.talvovo.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talvovo.app.R;
import com.talvovo.app.bean.Data;
import com.talvovo.app.bean.Fault;
import com.talvovo.app.bean.Profit;
import com.talvovo.app.httputils.exceptionbean.ApiException;
import com.talvovo.app.httputils.loader.DataLoader;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class JifenFragment extends Fragment {
    private static final String ARG_SOURCE_ID = "param1";

    private String mSourceid;
    private Activity mContext;
    private SmartRefreshLayout mSmartRefreshLayout;
    private LinearLayout llLoading;
    private LinearLayout llEmpty;
    private TextView tvEmpty;
    private LinearLayout llFailed;
    private TextView tvFailed;
    private ProfitItemAdapter mProfitItemAdapter;
    /**
     * The bill requests of the current view, cancelled when the view is destroyed.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    /**
     * The source id is stored in the arguments so it is still there when the system recreates the
     * fragment. onCreate reads it back.
     */
    public static JifenFragment newInstance(String sourceId) {
        JifenFragment fragment = new JifenFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SOURCE_ID, sourceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mSourceid stays null and is sent to the request as null.
        if (getArguments() != null) {
            mSourceid = getArguments().getString(ARG_SOURCE_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Each new view starts a request right away with the current mPage.
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_jifen, container,false);
        ListView lvProfitShowItem = view.findViewById(R.id.lv_show_profit_item);
        llEmpty = view.findViewById(R.id.empty);
        tvEmpty = view.findViewById(R.id.tv_empty);
        llFailed = view.findViewById(R.id.ll_retry);
        tvFailed = view.findViewById(R.id.tv_retry);
        llLoading = view.findViewById(R.id.ll_loading);
        mSmartRefreshLayout = view.findViewById(R.id.smart_refresh_show_ru);

        llLoading.setVisibility(View.VISIBLE);

        // The adapter starts with the same list object as mJiFenList. Later replies pass their
        // list in through setDataList.
        mProfitItemAdapter = new ProfitItemAdapter(mContext,mJiFenList);
        lvProfitShowItem.setAdapter(mProfitItemAdapter);

        mSmartRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        mSmartRefreshLayout.setOnLoadMoreListener(mOnLoadMoreListener);


        initData();
        return view;
    }

    /**
     * This listener is attached to the retry button only inside the error handler, so the button
     * does nothing before the first failure.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_retry:
                    // The retry's reply replaces the whole list, so it starts again from page 1.
                    mPage = 1;
                    tvFailed.setEnabled(false);
                    llFailed.setVisibility(View.GONE);
                    llLoading.setVisibility(View.VISIBLE);
                    initData();
                    break;
            }
        }
    };

    /**
     * Starts at 1. Load-more increments it, a failed load-more steps it back, and refresh and retry
     * reset it to 1 before each request.
     */
    private int mPage = 1;

    /**
     * Starts as an empty list but can be replaced by the server's list, which may be null, after a
     * refresh, a first load or a retry.
     */
    private List<Profit> mJiFenList = new ArrayList<>();

    @Override
    public void onDestroyView() {
        // Pending requests are cancelled before the view goes away, so their callbacks do not
        // update views that no longer exist.
        mSubscriptions.clear();
        super.onDestroyView();
    }

    private void initData() {
        mSubscriptions.add(DataLoader.getInstance().getMyBillList(Constants.getInstance().getToken(),mSourceid,
                String.valueOf(mPage)).subscribe(new Action1<Data>() {
            @Override
            public void call(Data data) {
                if (llLoading != null){
                    llLoading.setVisibility(View.GONE);
                }

                if (llEmpty != null){
                    llEmpty.setVisibility(View.GONE);
                }
                if (llFailed != null){
                    llFailed.setVisibility(View.GONE);
                }
                // A null Data only hides the panels and leaves the list and the adapter as they
                // were.
                if (data != null){
                    // During load-more, a non-empty page is appended. An empty or missing page
                    // shows a toast that there is no more data. In both cases the indicator is
                    // finished as a success.
                    if (mSmartRefreshLayout.isLoading()){
                        if (data.getMyBillList() != null && data.getMyBillList().size() > 0){
                            // A response without a list may have left mJiFenList null.
                            if (mJiFenList == null){
                                mJiFenList = new ArrayList<>();
                            }
                            mJiFenList.addAll(data.getMyBillList());
                        }else {
                            ToastUtils.showShort(mContext,getString(R.string.mei_you_geng_duo));
                        }
                        mSmartRefreshLayout.finishLoadMore(true);
                    }
                    // A refresh replaces the whole list with the reply's list, because mPage was
                    // reset to 1 before the request.
                    if (mSmartRefreshLayout.isRefreshing()){
                        mJiFenList = data.getMyBillList();
                        mSmartRefreshLayout.finishRefresh(true);
                    }
                    // The first load and a retry arrive with no gesture active, and they also
                    // replace the list.
                    if (!mSmartRefreshLayout.isLoading() && !mSmartRefreshLayout.isRefreshing()){
                        mJiFenList = data.getMyBillList();
                    }
                    // The empty panel appears only when the resulting list is null or empty. The
                    // adapter is given the new list either way.
                    if (mJiFenList != null && mJiFenList.size() > 0){
                        mProfitItemAdapter.setDataList(mJiFenList);

                    }else {
                        mProfitItemAdapter.setDataList(mJiFenList);
                        llEmpty.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Whichever gesture is in progress is finished with false so the indicator shows
                // failure. A failed load-more steps the page back.
                if (mSmartRefreshLayout.isLoading()){
                    mPage--;
                    mSmartRefreshLayout.finishLoadMore(false);
                }
                if (mSmartRefreshLayout.isRefreshing()){
                    mSmartRefreshLayout.finishRefresh(false);
                }
                if (llLoading != null){
                    llLoading.setVisibility(View.GONE);
                }
                // Re-enables the retry button that a retry tap disabled, and attaches its click
                // listener.
                if (llFailed != null){
                    tvFailed.setEnabled(true);
                    llFailed.setVisibility(View.VISIBLE);
                    tvFailed.setOnClickListener(mOnClickListener);
                }

                // The toast is the Fault's msg when it is non-empty, then the ApiException's
                // display message, and otherwise a generic failure text.
                if (throwable instanceof Fault){
                    Fault fault = (Fault) throwable;
                    if (!TextUtils.isEmpty(fault.getMsg())){
                        ToastUtils.showShort(mContext,fault.getMsg());
                        return;
                    }
                }

                if (throwable instanceof  ApiException) {
                    ToastUtils.showShort(mContext,((ApiException)throwable).getDisplayMessage());
                } else {
                    ToastUtils.showShort(mContext,getString(R.string.shu_jv_qing_qiu_shi_bai));
                }
            }
        }));
    }

    private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // The page goes back to 1 so the reply replaces the list instead of being added to it.
            mPage = 1;
            initData();
        }
    };

    private OnLoadMoreListener mOnLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // The page is raised before the request. For example, after page 2 a load-more asks
            // for page 3, and if that fails the error handler steps it back to 2.
            mPage++;
            initData();
        }
    };

    /**
     * setDataList accepts null, and getCount then reports zero rows.
     */
    private class ProfitItemAdapter extends BaseAdapter{
        private List<Profit> mDataList;
        private Context mContext;

        public ProfitItemAdapter(Context mContext,List<Profit> mDataList) {
            this.mDataList = mDataList;
            this.mContext = mContext;
        }

        public void setDataList(List<Profit> dataList){
            this.mDataList = dataList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDataList == null?0:mDataList.size();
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
            final Itemholder itemholder;
            if (convertView ==null){
                itemholder = new Itemholder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_profit,null);
                itemholder.tvClass = (TextView) convertView.findViewById(R.id.tv_profit_class);
                itemholder.tvname = (TextView) convertView.findViewById(R.id.tv_profit_item_name);
                itemholder.tvtime = (TextView) convertView.findViewById(R.id.tv_profit_item_time);
                itemholder.tvjine = (TextView) convertView.findViewById(R.id.tv_profit_item_jine);
                convertView.setTag(itemholder);
            }else {
                itemholder= (Itemholder) convertView.getTag();
            }
            // Entries whose source id matches Constants.PROFIT_TYPE_TEAM_FEN_RUI show their name
            // followed by the exchange suffix string. All others show their source text.
            if (Constants.PROFIT_TYPE_TEAM_FEN_RUI.equals(mDataList.get(position).getSourceId())){
                itemholder.tvClass.setText(mDataList.get(position).getName() +
                        getString(R.string .ji_fen_dui_huan_fen_rui));
            }else {
                itemholder.tvClass.setText(mDataList.get(position).getSource());
            }

            // Only source id "1" shows the bank and product line. Other ids hide it explicitly,
            // since a recycled row may have shown it before.
            if ("1".equals(mDataList.get(position).getSourceId())){
                itemholder.tvname.setVisibility(View.VISIBLE);
                itemholder.tvname.setText(mDataList.get(position).getBank_name() + " (" + mDataList
                        .get(position).getProduct_name() + ")");
            }else {
                itemholder.tvname.setVisibility(View.GONE);
            }

            itemholder.tvtime.setText(mDataList.get(position).getAdd_time());
            // The converted amount is put into the profit_jine_f format string.
            itemholder.tvjine.setText(String.format(mContext.getString(R.string
                    .profit_jine_f),mDataList.get(position).getConversion_money()));

            return convertView;
        }

        private class Itemholder{
            TextView tvname;
            TextView tvtime;
            TextView tvClass;
            TextView tvjine;
        }
    }
}
