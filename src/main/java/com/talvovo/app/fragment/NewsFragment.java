/*
 * Shows one news class as a paged list with pull-to-refresh and load-more, and opens a tapped item
 * in a web view. The class id arrives through the arguments bundle built by newInstance and is
 * read in onCreate. onCreateView builds the list, wires the listeners and requests the first page.
 * Refresh, load-more and retry all go through getNews, which shares the mPage counter and
 * mNewsList with the adapter. Its requests are held in mSubscriptions until onDestroyView cancels
 * them.
 */
package com.talvovo.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talvovo.app.R;
import com.talvovo.app.activity.WebViewActivity;
import com.talvovo.app.adapter.SpotListAdapter;
import com.talvovo.app.bean.Data;
import com.talvovo.app.bean.Fault;
import com.talvovo.app.bean.News;
import com.talvovo.app.httputils.exceptionbean.ApiException;
import com.talvovo.app.httputils.loader.DataLoader;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class NewsFragment extends Fragment {
    private static final String ARG_NEWS_CLASS_ID = "newsClassId";
    private static final String ARG_PARAM2 = "param2";
    private Activity mContext;
    private Long mNewsClassId;
    private ListView listViewContent;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Page of the last request: 1 for the first load, refresh and retry, incremented before each
     * load-more and decremented again when that load fails.
     */
    private int mPage = 1;
    /**
     * Rows shown in the list; getNews replaces it for a first page and appends to it on load-more,
     * then hands the current reference to the adapter.
     */
    private List<News> mNewsList = new ArrayList<>();
    private SpotListAdapter mSpotListAdapter;
    //错误布局和加载布局
    private LinearLayout llFailed,llLoading;
    private TextView tvFailed;
    /**
     * News requests, cancelled when the view is destroyed.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_retry) {
                // Disabling the retry text blocks repeated taps from starting parallel requests
                // until the failure handler enables it again.
                tvFailed.setEnabled(false);
                llLoading.setVisibility(View.VISIBLE);
                llFailed.setVisibility(View.GONE);
                mPage = 1;
                getNews(mPage);
            }
        }
    };

    private OnLoadMoreListener mLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // Incremented before the call, so with page 3 shown the request asks for 4; if that
            // request fails, the failure handler brings the counter back to 3.
            mPage++;
            getNews(mPage);
        }
    };

    private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            mPage = 1;
            getNews(mPage);
        }
    };

    public NewsFragment() {
    }

    /**
     * putLong takes a primitive long, so a null newsClassId throws NullPointerException when it is
     * unboxed.
     */
    public static NewsFragment newInstance(Long newsClassId) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_NEWS_CLASS_ID, newsClassId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getLong gives 0 when the key is absent; with no arguments at all the field
            // stays null, and String.valueOf in getNews then sends the text "null".
            mNewsClassId = getArguments().getLong(ARG_NEWS_CLASS_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is kept for the adapter, toasts and intents, so it is only available once
        // the view has been created.
        mContext = getActivity();
        View view = inflater.inflate(R.layout.popular_vp_content, container, false);
        listViewContent = (ListView) view.findViewById(R.id.lv_content);
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh_layout);
        llFailed = (LinearLayout) view.findViewById(R.id.ll_retry);
        tvFailed = (TextView) view.findViewById(R.id.tv_retry);
        llLoading = (LinearLayout) view.findViewById(R.id.ll_loading);
        llLoading.setVisibility(View.VISIBLE);
        tvFailed.setOnClickListener(mOnClickListener);
        mSpotListAdapter = new SpotListAdapter(mContext, mNewsList);
        mSpotListAdapter.setShowTime(true);
        listViewContent.setAdapter(mSpotListAdapter);
        mSmartRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        mSmartRefreshLayout.setOnLoadMoreListener(mLoadMoreListener);
        // The view can be rebuilt while this instance and its counter survive, so each new view
        // starts again from page 1.
        mPage = 1;
        getNews(mPage);
        listViewContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mNewsList directly, which matches the rows on screen
                // because getNews always passes that same list to setDataList.
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // The item's id becomes the query parameter of the page to open; the whole News is
                // also passed, cast to Serializable, so News must implement it or the cast throws
                // ClassCastException.
                intent.putExtra("URL", "https://api.queue-app.example/api/newsShowOpen.html"+"?id="+mNewsList.get(position).getId());
                intent.putExtra("web_tag", "nei_rong_xiang_qing");
                intent.putExtra(Constants.NEWS, (Serializable) mNewsList.get(position));
                startActivity(intent);
            }
        });
        return view;
    }

    private void getNews(int page) {
        // The class id and the page are both sent as strings; adding the subscription to
        // mSubscriptions lets onDestroyView cancel it.
        mSubscriptions.add(DataLoader.getInstance().getNewsClassAndList(String.valueOf(mNewsClassId), String.valueOf(page)).subscribe(new Action1<Data>() {
            @Override
            public void call(Data data) {
                if (llLoading != null) {
                    llLoading.setVisibility(View.GONE);
                }
                // A null response or null list leaves the current rows as they are and only ends
                // the indicators.
                if(data != null && data.getNewsClassList() != null){
                    // The layout's state at delivery picks the branch: refreshing replaces the
                    // list, loading appends to it, and neither (first load or retry) replaces it.
                    if(mSmartRefreshLayout.isRefreshing()){
                        mSmartRefreshLayout.finishRefresh();
                        mNewsList = data.getNewsClassList();
                    }
                    if(mSmartRefreshLayout.isLoading()){
                        // An empty page marks the end of the data: rows stay as they are, a toast
                        // says so, and mPage keeps the empty page's number.
                        if(data.getNewsClassList().size()>0){
                            mNewsList.addAll(data.getNewsClassList());
                        }else {
                            ToastUtils.showShort(mContext,getString(R.string.mei_you_geng_duo));
                        }
                        mSmartRefreshLayout.finishLoadMore();
                    }
                    if(!mSmartRefreshLayout.isRefreshing() && !mSmartRefreshLayout.isLoading()){
                        mNewsList = data.getNewsClassList();
                    }
                    // The adapter gets the current reference, since the refresh and first-load
                    // branches swap mNewsList for the response's list.
                    mSpotListAdapter.setDataList(mNewsList);
                } else {
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Ends whichever indicator is active; a failed load-more steps the page back so
                // the next load-more asks for the same page again.
                if (mSmartRefreshLayout.isLoading()) {
                    mPage--;
                    mSmartRefreshLayout.finishLoadMore();
                }
                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                }
                if (llFailed != null) {
                    // The failed layout carries the retry text, which is re-enabled here so the
                    // click handler accepts a new tap.
                    llFailed.setVisibility(View.VISIBLE);
                    tvFailed.setEnabled(true);
                }
                // A Fault with a non-empty message shows that message and stops; with an empty one
                // it falls through to the checks below.
                if (throwable instanceof Fault) {
                    Fault apiFault = (Fault) throwable;
                    if (!TextUtils.isEmpty(apiFault.getMsg())) {
                        ToastUtils.showShort(mContext, apiFault.getMsg());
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
        }));

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() unsubscribes every pending request but leaves the composite usable, so a rebuilt
        // view can add new ones; without it a late response would still update the views of the
        // destroyed layout.
        mSubscriptions.clear();
    }

}
