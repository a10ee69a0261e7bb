/*
 * Shows one news class as a paged list of text-and-picture items with pull-to-refresh and
 * load-more, opens a tapped item's picture in an image viewer, and lets a logged-in user share an
 * item from a bottom dialog. The class id comes from newInstance's bundle; onCreateView wires the
 * list, the inner adapter and the listeners, then calls initData for page 1. Refresh, load-more
 * and retry all reach initData, which reads the shared mPage field and replaces or extends
 * mNewsList. A row's share button stores its item in mSelectNew, which the dialog buttons handled
 * by mOnClickListener then read.
 */
package com.talvovo.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talvovo.app.ImageUtils.GlideUtils;
import com.talvovo.app.LoginActivity;
import com.talvovo.app.R;
import com.talvovo.app.activity.ShowImageActivity;
import com.talvovo.app.bean.Data;
import com.talvovo.app.bean.Fault;
import com.talvovo.app.bean.News;
import com.talvovo.app.httputils.exceptionbean.ApiException;
import com.talvovo.app.httputils.loader.DataLoader;
import com.talvovo.app.util.BitmapUtils;
import com.talvovo.app.util.CommonUtils;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.DialogUtils;
import com.talvovo.app.util.ToastUtils;
import com.talvovo.app.wxapi.WXShareUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class NewsWenAnFragment extends Fragment {
    private static final String ARG_NEWS_CLASS_ID = "newsClassId";
    private Activity mContext;
    private Long newsClassId;
    private ListView lvNews;
    private SmartRefreshLayout mSmartRefreshLayout;
    private int mPage = 1;
    /**
     * Starts as the same object the adapter holds; later responses may replace it, and the new
     * reference is passed back through setDataList.
     */
    private List<News> mNewsList = new ArrayList<>();
    private SpotListAdapter mSpotListAdapter;
    private TextView tvFailed;   //错误布局
    private LinearLayout llFailed, llLoading;
    //选择分享的新闻
    private News mSelectNew;
    /**
     * News requests, cancelled when the view is destroyed.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    public NewsWenAnFragment() {
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    public static NewsWenAnFragment newInstance(Long newsClassId) {
        NewsWenAnFragment fragment = new NewsWenAnFragment();
        Bundle args = new Bundle();
        // putLong takes a primitive, so a null newsClassId is unboxed here and throws
        // NullPointerException.
        args.putLong(ARG_NEWS_CLASS_ID, newsClassId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getLong gives 0 for a missing key; with no arguments the field stays null and
            // String.valueOf in initData sends "null".
            newsClassId = getArguments().getLong(ARG_NEWS_CLASS_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_news_wen_an, container, false);
        lvNews = (ListView) view.findViewById(R.id.lv_news);
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh_news);
        llFailed = (LinearLayout) view.findViewById(R.id.ll_retry);
        tvFailed = (TextView) view.findViewById(R.id.tv_retry);
        llLoading = (LinearLayout) view.findViewById(R.id.ll_loading);
        llLoading.setVisibility(View.VISIBLE);

        //首先设置刷新监听
        mSmartRefreshLayout.setEnableLoadMore(true);
        // Both gestures are switched on before attaching the listeners that drive initData.
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        mSmartRefreshLayout.setOnLoadMoreListener(mOnLoadMoreListener);

        // This is the inner SpotListAdapter declared below, which starts out sharing the mNewsList
        // object.
        mSpotListAdapter = new SpotListAdapter(mContext, mNewsList);
        lvNews.setAdapter(mSpotListAdapter);
        lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opening an item needs a logged-in user; when Constants holds no data, the login
                // screen opens instead.
                if (Constants.getInstance().getData() == null) {
                    //需要跳转登陆
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                Intent intent = new Intent(mContext, ShowImageActivity.class);
                String litpic = mNewsList.get(position).getLitpic();
                // Two characters are cut from each end of litpic: a 12-character value keeps
                // characters 2 to 9, eight in all. Values of four characters or fewer are used
                // unchanged.
                if (!TextUtils.isEmpty(litpic) && litpic.length() > 4) {
                    litpic = litpic.substring(2, litpic.length() - 2);
                }
                // The image address is the talvovo.server system property, or the built-in base
                // when that property is unset, followed by the trimmed path.
                intent.putExtra("IMAGE_URL", System.getProperty("talvovo.server", "https://api.queue-app.example") + litpic);
                intent.putExtra("IMAGE_TITLE", getString(R.string.nei_rong_xiang_qing));
                // The cast requires News to implement Serializable, or it throws
                // ClassCastException.
                intent.putExtra(Constants.NEWS, (Serializable) mNewsList.get(position));
                intent.putExtra("IMAGE_TAG", "IMAGE_WEN_AN");
                startActivity(intent);
            }
        });
        // Reset because the view can be rebuilt while this instance and its page counter survive.
        mPage = 1;
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() cancels pending requests but keeps the composite usable for a rebuilt view.
        mSubscriptions.clear();
    }

    /**
     * 获取数据
     */
    private void initData() {
        // Reads the mPage field, so callers set it first: the view's first load and refresh set 1,
        // load-more increments it, and retry keeps the current value.
        mSubscriptions.add(DataLoader.getInstance().getNewsClassAndList(String.valueOf(newsClassId), String.valueOf(mPage)).subscribe(new Action1<Data>() {
            @Override
            public void call(Data data) {
                if (llLoading != null) {
                    llLoading.setVisibility(View.GONE);
                }
                // The layout's state at delivery picks the branch: refreshing replaces the list,
                // loading appends, and neither (first load or retry) replaces.
                if (data != null && data.getNewsClassList() != null) {
                    if (mSmartRefreshLayout.isRefreshing()) {
                        mSmartRefreshLayout.finishRefresh();
                        mNewsList = data.getNewsClassList();
                    }
                    if (mSmartRefreshLayout.isLoading()) {
                        // An empty page leaves the rows unchanged and shows a toast; mPage keeps
                        // the empty page's number.
                        if (data.getNewsClassList().size() > 0) {
                            mNewsList.addAll(data.getNewsClassList());
                        } else {
                            ToastUtils.showShort(mContext, getString(R.string.mei_you_geng_duo));
                        }
                        mSmartRefreshLayout.finishLoadMore();
                    }
                    if (!mSmartRefreshLayout.isRefreshing() && !mSmartRefreshLayout.isLoading()) {
                        mNewsList = data.getNewsClassList();
                    }
                    // Ends the refresh indicator for every non-null response, whatever branch ran
                    // above.
                    mSmartRefreshLayout.finishRefresh();
                    // Passes the current reference, since the refresh and first-load branches swap
                    // mNewsList for the response's list.
                    mSpotListAdapter.setDataList(mNewsList);
                } else {
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Ends whichever indicator is active, so a failed request does not leave it in
                // progress. A failed load-more steps the page back, so the next one asks for it
                // again.
                if (mSmartRefreshLayout.isLoading()) {
                    mPage--;
                    mSmartRefreshLayout.finishLoadMore();
                }

                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                }

                if (llFailed != null) {
                    llFailed.setVisibility(View.VISIBLE);
                    tvFailed.setEnabled(true);
                    // The retry listener is attached only here, so the retry text responds only
                    // after a request has failed.
                    tvFailed.setOnClickListener(mOnClickListener);
                }
                // A Fault with a non-empty message shows it and returns; with an empty one it
                // falls through to the checks below.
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

    /**
     * Non-static inner class, so it can use the fragment's getString, mSelectNew and
     * mOnClickListener; each instance keeps a reference to the fragment.
     */
    public class SpotListAdapter extends BaseAdapter {
        private Activity mContext;
        private List<News> mDataList;
        private boolean showTime = false;

        public SpotListAdapter(Activity mContext, List<News> mDataList) {
            this.mContext = mContext;
            this.mDataList = mDataList;
        }

        /**
         * Replaces the list reference and redraws; the fragment calls it after each successful
         * response.
         */
        public void setDataList(List<News> mDataList) {
            this.mDataList = mDataList;
            notifyDataSetChanged();
        }

        public void setShowTime(boolean showTime) {
            this.showTime = showTime;
        }

        public List<News> getDataList() {
            return mDataList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList == null ? null : mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so an item's id changes when rows shift after a refresh or
            // load-more.
            return (long) position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            final ViewHolder viewHolder; // view lookup cache stored in tag
            // Only new rows are inflated and searched for their children; recycled rows reuse the
            // ViewHolder stored in the tag.
            if (null == convertView) {
                viewHolder = new ViewHolder();
                rowView = LayoutInflater.from(mContext).inflate(R.layout.item_news_wenan, null);
                viewHolder.imgTouXiang = (ImageView) rowView.findViewById(R.id.img_news_touxiang);
                viewHolder.tvName = (TextView) rowView.findViewById(R.id.tv_news_name);
                viewHolder.tvDate = (TextView) rowView.findViewById(R.id.tv_news_time);
                viewHolder.tvShare = (TextView) rowView.findViewById(R.id.tv_news_share);
                viewHolder.tvContent = (TextView) rowView.findViewById(R.id.tv_news_content);
                viewHolder.imgContent = (ImageView) rowView.findViewById(R.id.img_news_content);
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            News news = mDataList.get(position);
            // The untrimmed litpic is loaded as the avatar, with default_logo_portrait as the
            // placeholder.
            GlideUtils.loadToxiang(mContext, news.getLitpic(), viewHolder.imgTouXiang, R.mipmap.default_logo_portrait);
            viewHolder.tvDate.setText(mDataList.get(position).getAdd_time());
            // The share count is formatted into the share_num string resource.
            viewHolder.tvShare.setText(String.format(getString(R.string.share_num), news.getShare_num()));
            viewHolder.tvContent.setText(news.getContent());
            String litpic = news.getLitpic();
            // Same trimming rule as the item click: only values longer than four characters lose
            // two characters at each end and get a picture.
            if (!TextUtils.isEmpty(litpic) && litpic.length() > 4) {
                litpic = litpic.substring(2, litpic.length() - 2);
                GlideUtils.loadImageCenterCropRadius(mContext, litpic, viewHolder.imgContent, R.mipmap.jie_tu_gray, R.dimen.dp_four);
            } else {
                // A recycled row may still show, or be loading, the previous item's picture.
                Glide.with(mContext).clear(viewHolder.imgContent);
                viewHolder.imgContent.setImageDrawable(null);
            }
            // A new listener is created on each bind and captures this position, so a recycled
            // view always shares the item it currently shows.
            viewHolder.tvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user who is not logged in gets Constants.exit(false) instead of the
                    // dialog.
                    if (Constants.getInstance().isNotLogin()) {
                        Constants.getInstance().exit(false);
                        return;
                    }
                    // Stored in the fragment because the dialog buttons only receive their own
                    // view, not the row.
                    mSelectNew = mDataList.get(position);
                    View view = LayoutInflater.from(mContext).inflate(R.layout.layout_share_news, null);
                    // The dialog's three buttons share mOnClickListener with the retry text and
                    // are told apart by view id.
                    view.findViewById(R.id.img_share_wx).setOnClickListener(mOnClickListener);
                    view.findViewById(R.id.img_share_pyq).setOnClickListener(mOnClickListener);
                    view.findViewById(R.id.tv_cancle_share).setOnClickListener(mOnClickListener);
                    DialogUtils.getInstance().showBottomDialog(mContext, view, true);
                }
            });
            return rowView;
        }

        private class ViewHolder {
            ImageView imgTouXiang, imgContent;
            TextView tvName, tvDate, tvShare, tvContent;
        }
    }


    /**
     * One listener for the retry text and the share dialog's buttons, dispatched by view id. Field
     * initializers run at construction, so it exists before onCreateView or any failure callback
     * uses it.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_retry:
                    // mPage is left as it is: the failure handler has already stepped back a
                    // failed load-more, so the same page is requested again.
                    tvFailed.setEnabled(false);
                    llLoading.setVisibility(View.VISIBLE);
                    llFailed.setVisibility(View.GONE);
                    initData();
                    break;
                case R.id.img_share_wx:
                    // Sharing needs a logged-in user; without one, the login screen opens and the
                    // dialog stays up.
                    if (Constants.getInstance().getData() == null) {
                        //需要跳转登陆
                        startActivity(new Intent(mContext, LoginActivity.class));
                        return;
                    }
                    // Bumps the share count, closes the dialog, copies the text, then builds the
                    // image. As in the list, only a litpic longer than four characters is trimmed
                    // to a picture; a shorter or null one has none, and nothing is shared.
                    DataLoader.getInstance().shareNumUp(String.valueOf(mSelectNew.getId()));
                    DialogUtils.getInstance().dismiss();
                    CommonUtils.copyText(mContext, mSelectNew.getContent());
                    String wxLitpic = mSelectNew.getLitpic();
                    Bitmap wxBitmap = TextUtils.isEmpty(wxLitpic) || wxLitpic.length() <= 4 ? null
                            : BitmapUtils.initShareImg(mContext, wxLitpic.substring(2, wxLitpic.length() - 2));
                    // The bitmap is null when there is no picture; the two share buttons differ
                    // only in the 0 or 1 passed here.
                    WXShareUtils.getInstance().shareWXImg(mContext, 0, wxBitmap);
                    break;
                case R.id.img_share_pyq:
                    if (Constants.getInstance().getData() == null) {
                        //需要跳转登陆
                        startActivity(new Intent(mContext, LoginActivity.class));
                        return;
                    }
                    // Same steps as the img_share_wx case, except that 1 is passed to shareWXImg.
                    DataLoader.getInstance().shareNumUp(String.valueOf(mSelectNew.getId()));
                    DialogUtils.getInstance().dismiss();
                    CommonUtils.copyText(mContext, mSelectNew.getContent());
                    String pyqLitpic = mSelectNew.getLitpic();
                    Bitmap pyqBitmap = TextUtils.isEmpty(pyqLitpic) || pyqLitpic.length() <= 4 ? null
                            : BitmapUtils.initShareImg(mContext, pyqLitpic.substring(2, pyqLitpic.length() - 2));
                    WXShareUtils.getInstance().shareWXImg(mContext, 1, pyqBitmap);
                    break;
                case R.id.tv_cancle_share:
                    // Cancelling only closes the dialog; mSelectNew keeps the last chosen item
                    // until another share tap replaces it.
                    DialogUtils.getInstance().dismiss();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 下拉刷新和上啦加载的操作
     */
    private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // A refresh always starts again from the first page, which replaces the list once it
            // arrives.
            mPage = 1;
            initData();
        }
    };
    private OnLoadMoreListener mOnLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // Incremented before the request; a failed load-more decrements it again in initData's
            // failure handler.
            mPage++;
            initData();
        }
    };

}
