/*
 * Lists bill entries for one source id page by page, with pull-to-refresh, load-more and a retry
 * button, and draws each entry through the inner ProfitItemAdapter. newInstance puts the source id
 * in the arguments, onCreate reads it into mSourceid, and onCreateView finds the views, wires the
 * listeners, shows the loading panel, attaches the adapter and sends the first request. Refresh,
 * retry and load-more set mPage and then call initData. Its success handler uses the refresh
 * layout's gesture state to append to mFenRuiList or replace it, then pushes the result to the
 * adapter. mSourceid also decides which figure each row shows, and pending requests in
 * mSubscriptions are cleared with the view.
 */
package com.talvovo.app.fragment;

import android.app.Activity;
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

import androidx.fragment.app.Fragment;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talvovo.app.ImageUtils.GlideUtils;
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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FenRuiFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FenRuiFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the source id and onCreate reads it back.
     */
    private static final String ARG_SOURCE_ID = "param1";

    private SmartRefreshLayout mSmartRefreshLayout;
    private LinearLayout llEmpty, llFailed, llLoading;
    private ListView lsFenRui;
    private ProfitItemAdapter mFenRuiAdapter;
    /**
     * Starts as null, which the adapter counts as zero rows. It is replaced by the reply's list on
     * refresh or first load, and created on demand before a load-more append.
     */
    private List<Profit> mFenRuiList;
    /**
     * Page number sent with each request, starting at 1. Refresh and retry reset it, load-more
     * advances it, and a failed load-more steps it back.
     */
    private int mPage = 1;
    private Activity mContext;
    private TextView tvFailed;
    /**
     * Sent with each request and compared with PROFIT_TYPE_TEAM_FEN_RUI in getView to choose which
     * figure a row shows. It stays null when no arguments were set.
     */
    private String mSourceid;
    /**
     * The bill requests of the current view, cancelled when the view is destroyed.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param sourceId source id of the bills listed
     * @return A new instance of fragment FenRuiFragment.
     */
    public static FenRuiFragment newInstance(String sourceId) {
        FenRuiFragment fragment = new FenRuiFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SOURCE_ID, sourceId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through this no-argument constructor, so the source id must
     * travel in the arguments rather than through a constructor parameter.
     */
    public FenRuiFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if (getArguments() != null) {
            mSourceid = getArguments().getString(ARG_SOURCE_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fen_rui, container, false);
        lsFenRui = view.findViewById(R.id.list_fen_rui);
        llLoading = view.findViewById(R.id.ll_loading);
        llEmpty = view.findViewById(R.id.ll_empty);
        llFailed = view.findViewById(R.id.ll_retry);
        tvFailed = view.findViewById(R.id.tv_retry);
        mSmartRefreshLayout = view.findViewById(R.id.smart_refresh_fen_rui);
        // The retry button is wired once here. Its listener disables it during a request, and the
        // error handler enables it again.
        tvFailed.setOnClickListener(mOnClickListener);
        mSmartRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        mSmartRefreshLayout.setOnLoadMoreListener(mOnLoadMoreListener);
        // initUI runs before initData because both reply handlers use the panels and the adapter
        // it prepares.
        initUI();
        initData();
        return view;
    }

    /**
     * Puts the view in its loading state and attaches the adapter to the current list, which is
     * still null on the first view.
     */
    private void initUI() {
        llLoading.setVisibility(View.VISIBLE);
        llEmpty.setVisibility(View.GONE);
        llFailed.setVisibility(View.GONE);
        mFenRuiAdapter = new ProfitItemAdapter(mContext, mFenRuiList);
        lsFenRui.setAdapter(mFenRuiAdapter);
    }

    @Override
    public void onDestroyView() {
        // Unsubscribes the pending bill requests before the view is torn down. clear keeps the
        // composite usable for the next view.
        mSubscriptions.clear();
        super.onDestroyView();
    }

    /**
     * Requests page mPage of bills for mSourceid with the current token. What the handlers do
     * depends on which gesture the layout reports when the reply arrives.
     */
    private void initData() {
        mSubscriptions.add(DataLoader.getInstance().getMyBillList(
                Constants.getInstance().getToken(), mSourceid,
                String.valueOf(mPage))
                .subscribe(new Action1<Data>() {
                    @Override
                    public void call(Data data) {
                        // All panels are hidden first, and the empty panel may be shown again
                        // below once the list is known.
                        if (llFailed != null) {
                            llFailed.setVisibility(View.GONE);
                        }
                        if (llLoading != null) {
                            llLoading.setVisibility(View.GONE);
                        }
                        if (llEmpty != null) {
                            llEmpty.setVisibility(View.GONE);
                        }
                        // A null reply changes nothing beyond hiding the panels.
                        if (data != null) {
                            // Load-more appends a non-empty page to the current list, which is
                            // made first if no list came before. A null or empty page leaves the
                            // list unchanged and shows the "no more" toast, while mPage stays
                            // advanced.
                            if (mSmartRefreshLayout.isLoading()) {
                                if (data.getMyBillList() != null && data.getMyBillList().size() > 0) {
                                    if (mFenRuiList == null) {
                                        mFenRuiList = new ArrayList<>();
                                    }
                                    mFenRuiList.addAll(data.getMyBillList());
                                } else {
                                    ToastUtils.showShort(mContext, getString(R.string.mei_you_geng_duo));
                                }
                                mSmartRefreshLayout.finishLoadMore(true);
                            }
                            // Refresh, like the case with no gesture below, replaces the list
                            // object with the reply's list, which may be null.
                            if (mSmartRefreshLayout.isRefreshing()) {
                                mFenRuiList = data.getMyBillList();
                                mSmartRefreshLayout.finishRefresh(true);
                            }
                            if (!mSmartRefreshLayout.isRefreshing() && !mSmartRefreshLayout.isLoading()) {
                                mFenRuiList = data.getMyBillList();
                            }
                            // The adapter always gets the current list. A null or empty list also
                            // shows the empty panel.
                            if (null != mFenRuiList && mFenRuiList.size() > 0) {
                                mFenRuiAdapter.setDataList(mFenRuiList);
                            } else {
                                mFenRuiAdapter.setDataList(mFenRuiList);
                                llEmpty.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Load-more is closed with a failure flag and steps the page back, while a
                        // refresh is closed with a success flag.
                        if (mSmartRefreshLayout.isLoading()) {
                            mPage -= 1;
                            mSmartRefreshLayout.finishLoadMore(false);
                        }
                        if (mSmartRefreshLayout.isRefreshing()) {
                            mSmartRefreshLayout.finishRefresh(true);
                        }
                        // After the gestures close, the loading panel is hidden and the retry
                        // panel shown, even while earlier entries are still listed.
                        if (llLoading != null) {
                            llLoading.setVisibility(View.GONE);
                        }
                        if (llFailed != null) {
                            llFailed.setVisibility(View.VISIBLE);
                            tvFailed.setEnabled(true);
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
                            ApiException apiException = (ApiException) throwable;
                            ToastUtils.showShort(mContext, apiException.getDisplayMessage());
                        } else {
                            ToastUtils.showShort(mContext, getString(R.string.shu_jv_qing_qiu_shi_bai));
                        }
                    }
                }));
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only tv_retry uses this listener. Disabling it blocks repeat taps while the request
            // is running. A retry loads the list again from the first page, since its reply
            // replaces the whole list.
            switch (v.getId()) {
                case R.id.tv_retry:
                    mPage = 1;
                    tvFailed.setEnabled(false);
                    llLoading.setVisibility(View.VISIBLE);
                    llFailed.setVisibility(View.GONE);
                    llEmpty.setVisibility(View.GONE);
                    initData();
                    break;
            }
        }
    };
    /**
     * Refresh restarts from page 1, and its reply replaces the whole list.
     */
    private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            mPage = 1;
            initData();
        }
    };
    /**
     * Load-more asks for the next page, for example moving mPage from 2 to 3. A failure returns it
     * to 2, while an empty page keeps it at 3 and shows the "no more" toast.
     */
    private OnLoadMoreListener mOnLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            mPage += 1;
            initData();
        }
    };

    /**
     * Draws one row per Profit entry from the list reference it is given, without making a copy.
     * As an inner class, it reads the fragment's mSourceid to choose each row's figure.
     */
    private class ProfitItemAdapter extends BaseAdapter {
        private List<Profit> mDataList;
        private Activity mContext;

        public ProfitItemAdapter(Activity context, List<Profit> dataList) {
            this.mDataList = dataList;
            this.mContext = context;
        }

        /**
         * Swaps the list reference and redraws. A null list shows no rows because getCount returns
         * 0.
         */
        public void setDataList(List<Profit> dataList) {
            this.mDataList = dataList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (null == mDataList) {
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
            // The row position serves as the id, so ids follow the order of the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated and their child views cached in the tag once, while recycled
            // rows reuse that holder and skip the view lookups.
            Itemholder itemholder = null;
            if (convertView == null) {
                itemholder = new Itemholder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fen_rui, null);
                itemholder.imgportrait = (ImageView) convertView.findViewById(R.id.img_portrait);
                itemholder.tvname = (TextView) convertView.findViewById(R.id.tv_name);
                itemholder.tvgrade = (TextView) convertView.findViewById(R.id.tv_grade);
                itemholder.tvtime = (TextView) convertView.findViewById(R.id.tv_time);
                itemholder.tvShowRu = (TextView) convertView.findViewById(R.id.tv_show_ru);
                itemholder.tvfenrui = (TextView) convertView.findViewById(R.id.tv_fen_rui);
                convertView.setTag(itemholder);
            } else {
                itemholder = (Itemholder) convertView.getTag();
            }
            // Every field of the holder is set again below, because a recycled row still shows the
            // previous entry's values.
            Profit profitBean = mDataList.get(position);
            // Grade 3 hides the badge, and 0 shows the ordinary badge. ZUANSHI and OLD_ZUANSHI
            // share the diamond badge. The badge is shown first, as a recycled row may have hidden
            // it.
            itemholder.tvgrade.setVisibility(View.VISIBLE);
            if (profitBean.getGrade() == 3) {
                itemholder.tvgrade.setVisibility(View.GONE);
            } else if (profitBean.getGrade() == Constants.PUTONG) {
                itemholder.tvgrade.setText(mContext.getString(R.string.pu_tong));
                itemholder.tvgrade.setBackground(mContext.getResources().
                        getDrawable(R.drawable.grade_pt_bg));
            } else if (profitBean.getGrade() == Constants.ZUANSHI ||
                    profitBean.getGrade() == Constants.OLD_ZUANSHI) {
                itemholder.tvgrade.setText(mContext.getString(R.string.zuan_shi));
                itemholder.tvgrade.setBackground(mContext.getResources().
                        getDrawable(R.drawable.grade_zs_bg));
            }
            // The avatar is loaded through GlideUtils from the entry's header image, with
            // default_portrait passed as the fallback drawable.
            GlideUtils.loadToxiang(mContext, profitBean.getHeader_img(),
                    itemholder.imgportrait, R.mipmap.default_portrait);
            itemholder.tvname.setText(profitBean.getName());
            itemholder.tvtime.setText(profitBean.getAdd_time());
            // The team-profit source shows the entry's integral, and any other source, including a
            // null one, shows the superior conversion money. Calling equals on the constant keeps
            // a null mSourceid on the else branch.
            if (Constants.PROFIT_TYPE_TEAM_FEN_RUI.equals(mSourceid)) {
                itemholder.tvShowRu.setText(String.format(mContext.getString(R.string.ji_fen_shu),
                        profitBean.getBaodan_integral()));
            } else {
                itemholder.tvShowRu.setText(String.format(
                        mContext.getString(R.string.shou_ru), profitBean.getSuperiorConversionMoney()));
            }
            // The conversion money is formatted into the fen_rui_jin_e pattern on every row,
            // whatever the source.
            itemholder.tvfenrui.setText(String.format(mContext.getString(R.string.fen_rui_jin_e),
                    profitBean.getConversion_money()));
            return convertView;
        }

        /**
         * Child views of one row, looked up once when the row is inflated and kept in its tag.
         */
        private class Itemholder {
            public ImageView imgportrait;
            TextView tvname, tvjine, tvtime, tvShowRu;
            public TextView tvgrade, tvfenrui;
        }
    }
}
