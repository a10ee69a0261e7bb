/*
 * Shows a paged list of entries for one state value, fetched through DataLoader with the stored
 * token, and lets the user refresh, load more or retry. newInstance puts the state in the
 * arguments, onCreate reads it, and onCreateView builds the views, gives the adapter the
 * fragment's list and starts the first request. Pull-to-refresh resets mPage to 1 and load-more
 * increments it before each call to initData. The reply handler checks the refresh layout's
 * current gesture to decide whether to replace the list or extend it. Requests are held in
 * mSubscriptions and cleared with the view, so a late reply is not delivered to a destroyed
 * layout.
 */
package com.talvovo.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talvovo.app.R;
import com.talvovo.app.adapter.BaoDanListAdapter;
import com.talvovo.app.bean.Data;
import com.talvovo.app.bean.Fault;
import com.talvovo.app.httputils.exceptionbean.ApiException;
import com.talvovo.app.httputils.loader.DataLoader;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class BaoDanListFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the state and onCreate reads it back.
     */
    private static String ARG_STATE = "sourceId";

    private Activity mContext;
    private ListView lvBaodan;
    private BaoDanListAdapter mBaoDanListAdapter;
    private LinearLayout llEmpty, llFailed, llLoading;
    private TextView tvFailed;
    private SmartRefreshLayout mSmartRefresh;
    /**
     * Row list shared with the adapter. It is reassigned to the reply's list on refresh or first
     * load, and extended in place on load-more.
     */
    private List mBaodanlist = new ArrayList();
    /**
     * Kept only when the fragment has no arguments; with arguments it becomes whatever was stored
     * under ARG_STATE, which may be null.
     */
    private String mState = "0";
    /**
     * Page number sent with each request, starting at 1. The listeners set or advance it before
     * initData, and a failed load-more steps it back.
     */
    private int mPage = 1;
    /**
     * The list requests of the current view, cancelled when the view is destroyed.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param state list state sent with the request
     * @return A new instance of fragment BaoDanListFragment.
     */
    public static BaoDanListFragment newInstance(String state) {
        BaoDanListFragment fragment = new BaoDanListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STATE, state);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        if (getArguments() != null) {
            // The state is read once here and reused for every page request of this fragment.
            mState = getArguments().getString(ARG_STATE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bao_danwsh, container, false);
        mContext = getActivity();
        lvBaodan = view.findViewById(R.id.lv_baodan_list);
        llEmpty = view.findViewById(R.id.empty);
        llLoading = view.findViewById(R.id.ll_loading);
        llFailed = view.findViewById(R.id.ll_retry);
        tvFailed = view.findViewById(R.id.tv_retry);
        mSmartRefresh = view.findViewById(R.id.smart_refresh);
        mSmartRefresh.setOnRefreshListener(mOnRefreshListener);
        mSmartRefresh.setOnLoadMoreListener(mOnLoadMoreRefresh);
        //加载失败
        if (llFailed != null && (mBaodanlist == null || mBaodanlist.size() <= 0)) {
            llFailed.setVisibility(View.VISIBLE);
            tvFailed.setEnabled(true);
            tvFailed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvFailed.setEnabled(false);
                    llFailed.setVisibility(View.GONE);
                    llLoading.setVisibility(View.VISIBLE);
                    initData();
                }
            });
        }
        llLoading.setVisibility(View.VISIBLE);
        // The adapter gets the same list object the fragment holds, and the first request starts
        // only after every view it touches has been found.
        mBaoDanListAdapter = new BaoDanListAdapter(mContext, mBaodanlist);
        lvBaodan.setAdapter(mBaoDanListAdapter);
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing before super unsubscribes the outstanding requests. Unlike unsubscribe, clear
        // leaves the composite usable for requests made by the next view.
        mSubscriptions.clear();
        super.onDestroyView();
    }

    /**
     * Requests page mPage for mState and adds the subscription to mSubscriptions. Both handlers
     * read the refresh layout's gesture state at the moment the reply arrives.
     */
    private void initData() {
        mSubscriptions.add(DataLoader.getInstance().getBaodanList(Constants.getInstance().getToken(),
                mState, String.valueOf(mPage))
                .subscribe(new Action1<Data>() {
                    @Override
                    public void call(Data data) {
                        if (llLoading != null) {
                            llLoading.setVisibility(View.GONE);
                        }
                        if (llFailed != null) {
                            llFailed.setVisibility(View.GONE);
                        }
                        if (llEmpty != null) {
                            llEmpty.setVisibility(View.GONE);
                        }
                        // The gesture in progress picks the merge. Refresh replaces the list,
                        // load-more appends the new page, and a reply with no gesture, such as the
                        // first load or a retry, replaces it. For example, ten rows plus a ten-row
                        // page on load-more give twenty rows.
                        if (data != null && data.getBaodanList() != null) {
                            if (mSmartRefresh.isRefreshing()) {
                                mBaodanlist = data.getBaodanList();
                                mSmartRefresh.finishRefresh(true);
                            }
                            if (mSmartRefresh.isLoading()) {
                                mBaodanlist.addAll(data.getBaodanList());
                                mSmartRefresh.finishLoadMore(true);
                            }
                            if (!mSmartRefresh.isLoading() && !mSmartRefresh.isRefreshing()) {
                                mBaodanlist = data.getBaodanList();
                            }
                            // The empty panel follows the size of the merged list, not of the page
                            // just received.
                            if (mBaodanlist.size() > 0) {
                                if (llEmpty != null) {
                                    llEmpty.setVisibility(View.GONE);
                                }
                            } else {
                                if (llEmpty != null) {
                                    llEmpty.setVisibility(View.VISIBLE);
                                }
                            }
                            // The adapter is handed the list again because the field may now point
                            // to a different object.
                            mBaoDanListAdapter.setDataList(mBaodanlist);
                        } else {
                            // A null reply or null list still ends the active gesture as
                            // successful and leaves the rows as they were, with all three panels
                            // hidden.
                            if (mSmartRefresh.isRefreshing()) {
                                mSmartRefresh.finishRefresh(true);
                            }
                            if (mSmartRefresh.isLoading()) {
                                mSmartRefresh.finishLoadMore(true);
                            }
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The active gesture ends as failed; a failed load-more steps the page back
                        // so the next one asks for the same page again.
                        if (mSmartRefresh.isRefreshing()) {
                            mSmartRefresh.finishRefresh(false);
                        }
                        if (mSmartRefresh.isLoading()) {
                            mPage--;
                            mSmartRefresh.finishLoadMore(false);
                        }
                        // The retry panel and toast show only while nothing is listed. With entries
                        // on screen the list stays and the indicator above shows the failure.
                        if (llFailed != null && (mBaodanlist == null || mBaodanlist.size() <= 0)) {
                            llFailed.setVisibility(View.VISIBLE);
                            tvFailed.setEnabled(true);
                        } else {
                            return;
                        }
                        // A Fault with a non-empty message shows that message. Otherwise an
                        // ApiException shows its display message, and any other error shows the
                        // generic request-failed string.
                        if (throwable instanceof Fault) {
                            Fault fault = (Fault) throwable;
                            if (!TextUtils.isEmpty(fault.getMsg())) {
                                ToastUtils.showShort(mContext, fault.getMsg());
                                return;
                            }
                        }
                        if (throwable instanceof ApiException) {
                            ToastUtils.showShort(mContext, ((ApiException) throwable).getDisplayMessage());
                        } else {
                            ToastUtils.showShort(mContext,
                                    getString(R.string.shu_jv_qing_qiu_shi_bai));
                        }
                    }
                }));
    }

    /**
     * Refresh restarts from page 1, and the reply replaces the whole list.
     */
    private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            mPage = 1;
            initData();
        }
    };
    /**
     * Load-more asks for the next page. After pages 1 and 2, mPage becomes 3, and if that request
     * fails the error handler returns it to 2.
     */
    private OnLoadMoreListener mOnLoadMoreRefresh = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            mPage++;
            initData();
        }
    };
}
