/*
 * Builds a scrolling home-style page with an image slideshow, a text ticker, two paged grids of
 * Bank entries, three fixed Bank shortcuts, a news list and an optional popup dialog. initData
 * fires four DataLoader requests that all report to the same three callbacks. mAction1Response
 * copies the non-null parts of each Data into fields, and the shared counters call initUI once all
 * four have finished, which rebuilds every adapter from those fields. mHandler drives the
 * slideshow and ticker with messages that re-post themselves, and it is handed to MainActivity so
 * that activity can trigger a reload. onAttach must run before onCreateView, because mContext is
 * set there and used throughout.
 */
package com.talvovo.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.internal.LinkedTreeMap;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talvovo.app.ImageUtils.DownloadTarget;
import com.talvovo.app.ImageUtils.GlideUtils;
import com.talvovo.app.MainActivity;
import com.talvovo.app.R;
import com.talvovo.app.activity.BankInfoActivity;
import com.talvovo.app.activity.KeFuActivity;
import com.talvovo.app.activity.SignInActivity;
import com.talvovo.app.activity.WebViewActivity;
import com.talvovo.app.adapter.BanklistPagerAdapter;
import com.talvovo.app.adapter.GridAdapter;
import com.talvovo.app.adapter.HomeNotifyPagerAdapter;
import com.talvovo.app.adapter.SpotListAdapter;
import com.talvovo.app.bean.Bank;
import com.talvovo.app.bean.Data;
import com.talvovo.app.bean.Fault;
import com.talvovo.app.bean.Image;
import com.talvovo.app.bean.News;
import com.talvovo.app.bean.OfficialAccount;
import com.talvovo.app.httputils.exceptionbean.ApiException;
import com.talvovo.app.httputils.loader.DataLoader;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.DialogUtils;
import com.talvovo.app.util.LogUtils;
import com.talvovo.app.util.SharePrefrenceUtils;
import com.talvovo.app.util.TimeUtils;
import com.talvovo.app.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Must be hosted by MainActivity, since mContext is cast to it in onAttach and in the popup click
 * branch.
 */
public class IntegralFragment extends Fragment {
    private RelativeLayout rlBankYeWu;
    private LinearLayout llLoading;
    private LinearLayout llFailed;
    private TextView tvFailed;
    private TextSwitcher textScroll;
    private ViewPager mLunboImgViewpager;
    private LinearLayout llDotContainer;
    private ImageView imgShare;
    private ImageView imgKeFu;
    private ImageView imgGongZhongHao;
    /**
     * Filled from the official account part of a response, then passed as the URL extra when
     * img_gong_zhong_hao is tapped; it stays null until such a response arrives.
     */
    private String mGongZhongHaoUrl;
    private SpotListAdapter mSpotListAdapter;

    private BanklistPagerAdapter mBankPagerAdapter;
    private ViewPager mViewPagerBanklist;
    private LinearLayout llBankDotContainer;
    private AlertDialog mUpdateDialog;
    private String remark;
    private String versionName;
    private String versionCode;
    private JSONObject version;
    //连名卡相关
    private ViewPager mVpLianMingKa;
    private BanklistPagerAdapter mLianMingKaAdapter;
    private LinearLayout llLianMingKaDotContainer;
    private String apkFilePath;
    private ListView listViewShare;
    private GridView mGridPhoneJiFen;
    /**
     * Ticker entries, replaced only when a response carries non-null profits, so a response
     * without them keeps the previous text.
     */
    private String[] textList;
    /**
     * Set from getActivity() in onAttach rather than from the context argument.
     */
    private Activity mContext;
    /**
     * Read from the launching intent's START_APP_TAG extra. When true, the loading panel shows at
     * first and initData also requests the popup; initUI clears it once Constants holds data, so
     * later refreshes skip the popup.
     */
    private boolean mStartAppTag;
    private HomeNotifyPagerAdapter mLunboImgPagerAdapter;
    /**
     * Pages of at most 8 Banks each, built by initBankList; the same holds for mLianMingKaList.
     */
    private List<List<Bank>> mBanklist = new ArrayList<>();
    private List<List<Bank>> mLianMingKaList = new ArrayList<>();
    private List<Image> mImageLunboList = new ArrayList<>();
    /**
     * Only indices 0, 1 and 2 are used, one for each of the three fixed image shortcuts.
     */
    private List<Bank> mPhonJiFenList = new ArrayList<>();
    private List<News> mNewsList = new ArrayList<>();
    /**
     * Adapter index that the next slideshow tick moves to; initLunboImage sets it and each
     * HOME_LUNBO_RESULT tick increments it.
     */
    private int position;
    /**
     * Each of these three holds the index of the dot now enabled in its indicator, so the next
     * page change can disable that dot before enabling the new one.
     */
    private int previousDotPosition;
    private int bankpreviousDotPosition;
    private int lianMingKapreviousDotPosition;
    private GridAdapter mPhoneJiFenAdapter;
    private final int HOME_AD_RESULT = 1;
    private final int HOME_LUNBO_RESULT = 0;

    private SmartRefreshLayout refreshLayout;
    private Drawable mPopupImg;
    /**
     * Counts ticker steps and is never reset; the modulo against textList.length turns it into an
     * index.
     */
    private int mSwitcherCount = 0;
    /**
     * Set true when the popup image finishes downloading while isVisible is false, and cleared
     * each time showNotifyDialog runs.
     */
    private boolean imgIsReady = false;
    /**
     * These four popup fields are overwritten by each getHomePopups response; type picks the
     * action taken when the dialog image is tapped.
     */
    private String imgUrl;
    private String type;
    private String url;
    private String amount;
    /**
     * Checked when the popup image is ready: true shows the dialog at once, false only marks
     * imgIsReady.
     */
    boolean isVisible = true;
    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * constructs the fragment.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HOME_LUNBO_RESULT:// 首页轮播图
                    // Post-increment shows page position and then advances it. For example,
                    // starting at 498 the pages go 498, 499, 500, one every 3 seconds, until the
                    // messages are removed.
                    mLunboImgViewpager.setCurrentItem(position++);
                    mHandler.sendEmptyMessageDelayed(HOME_LUNBO_RESULT, 3000);
                    break;
                // Drives the text ticker started by initScrollText(). The modulo cycles through
                // textList, and the message re-posts every 3 seconds even while textList is empty.
                case HOME_AD_RESULT:
                    // 滚动
                    if (textList != null && textList.length > 0) {
                        textScroll.setText(textList[mSwitcherCount % textList.length]);
                        mSwitcherCount++;
                    }
                    mHandler.sendEmptyMessageDelayed(HOME_AD_RESULT, 3000);
                    break;
                // The handler is handed to MainActivity in onAttach(), so the activity can post
                // this to reload the page.
                case REFRESH_DATA:
                    initData();
                    break;
            }

        }
    };
    private static final int REFRESH_DATA = 2;
    /**
     * Shared by the header icons, the three shortcut images, the retry text and the popup dialog
     * image; each branch except retry first requires a login.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.img_share:

                    // When not logged in, Constants exit(false) is called and the click ends
                    // without opening anything.
                    if (Constants.getInstance().isNotLogin()) {
                        Constants.getInstance().exit( false );
                        return;
                    }

                    startActivity(new Intent(mContext, SignInActivity.class));


                    break;
                case R.id.img_message://客服
                    if (Constants.getInstance().isNotLogin()) {
                        Constants.getInstance().exit( false);
                        return;
                    }
                    startActivity(new Intent(mContext, KeFuActivity.class));

                    break;
                case R.id.img_gong_zhong_hao:
                    if (Constants.getInstance().isNotLogin()) {
                        Constants.getInstance().exit( false);
                        return;
                    }
                    final Intent gongZhongHaoIntent = new Intent(mContext, WebViewActivity.class);
                    gongZhongHaoIntent.putExtra("URL", mGongZhongHaoUrl);
                    gongZhongHaoIntent.putExtra("web_tag", "gong_zhong_hao");
                    startActivity(gongZhongHaoIntent);

                    break;
                case R.id.img_yi_dong:
                    if (Constants.getInstance().isNotLogin()) {
                        Constants.getInstance().exit( false );
                        return;
                    }
                    // Each shortcut opens the Bank at its fixed index; nothing happens until the
                    // list holds that many entries.
                    if (mPhonJiFenList.size() > 0) {
                        Intent i = new Intent(mContext, BankInfoActivity.class);
                        i.putExtra(Constants.BANK_TAG, (Serializable) mPhonJiFenList.get(0));
                        startActivity(i);
                    }
                    break;
                case R.id.img_lian_tong:
                    if (Constants.getInstance().isNotLogin()) {
                        Constants.getInstance().exit( false );
                        return;
                    }
                    if (mPhonJiFenList.size() > 1) {
                        Intent i = new Intent(mContext, BankInfoActivity.class);
                        i.putExtra(Constants.BANK_TAG, (Serializable) mPhonJiFenList.get(1));
                        startActivity(i);
                    }
                    break;
                case R.id.img_dian_xin:
                    if (Constants.getInstance().isNotLogin()) {
                        Constants.getInstance().exit( false );
                        return;
                    }
                    if (mPhonJiFenList.size() > 2) {
                        Intent i = new Intent(mContext, BankInfoActivity.class);
                        i.putExtra(Constants.BANK_TAG, (Serializable) mPhonJiFenList.get(2));
                        startActivity(i);
                    }
                    break;
                case R.id.tv_retry:
                    // The retry text stays disabled during the reload; only dataLoadFailed enables
                    // it again.
                    tvFailed.setEnabled(false);
                    llLoading.setVisibility(View.VISIBLE);
                    llFailed.setVisibility(View.GONE);
                    initData();
                    break;
                case R.id.img_show_dialog:
                    if (Constants.getInstance().isNotLogin()) {
                        Constants.getInstance().exit( false );
                        return;
                    }
                    LogUtils.getInstance().log("type : " + type);

                    // Type "0" stores today's date under "DATE", which getNewHuoDong later
                    // compares to choose its check value, and opens url only if it is non-null.
                    // Type "1" opens SignInActivity and type "2" switches MainActivity to page 2.
                    // Any type then dismisses the dialog.
                    if ("0".equals(type)) {
                        LogUtils.getInstance().log("SP_DATE : " + TimeUtils.getToday());
                        SharePrefrenceUtils.put(mContext, "DATE", TimeUtils.getToday());
                        if (url != null) {
                            final Intent notifyIntent = new Intent(mContext, WebViewActivity.class);
                            notifyIntent.putExtra("web_tag", "notify_content");
                            notifyIntent.putExtra("URL", url);
                            startActivity(notifyIntent);
                        }
                    } else if ("1".equals(type)) {
                        startActivity(new Intent(mContext, SignInActivity.class));
                    } else if ("2".equals(type)) {
                        ((MainActivity) mContext).setCurrentPage(2);
                    }

                    DialogUtils.getInstance().dismiss();
                    break;
            }
        }
    };


    /**
     * Uses mContext from onAttach for inflation. Each time the view is recreated, the ticker is
     * started again and a full load runs through initData.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;

        view = LayoutInflater.from(mContext).inflate(R.layout.integral_layout, container, false);
        apkFilePath = mContext.getExternalCacheDir().getAbsolutePath() + "/talvovo.apk";
        rlBankYeWu = (RelativeLayout) view.findViewById( R.id.rl_bank_yewu );
        llLoading = (LinearLayout) view.findViewById(R.id.ll_loading);//加载框
        llFailed = (LinearLayout) view.findViewById(R.id.ll_retry);//加载失败
        tvFailed = (TextView) view.findViewById(R.id.tv_retry);//加载失败
        imgShare = (ImageView) view.findViewById(R.id.img_share);
        imgKeFu = (ImageView) view.findViewById(R.id.img_message);
        imgGongZhongHao = (ImageView) view.findViewById(R.id.img_gong_zhong_hao);
        ImageView imgYiDong = (ImageView) view.findViewById(R.id.img_yi_dong);
        ImageView imgLianTong = (ImageView) view.findViewById(R.id.img_lian_tong);
        ImageView imgDianXin = (ImageView) view.findViewById(R.id.img_dian_xin);

        imgGongZhongHao.setOnClickListener(mOnClickListener);
        tvFailed.setOnClickListener( mOnClickListener );
        imgKeFu.setOnClickListener(mOnClickListener);
        imgShare.setOnClickListener(mOnClickListener);
        imgYiDong.setOnClickListener(mOnClickListener);
        imgLianTong.setOnClickListener(mOnClickListener);
        imgDianXin.setOnClickListener(mOnClickListener);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        ClassicsHeader classicsHeader = view.findViewById(R.id.refresh_classic_header);
        // Only pull-to-refresh is used: load-more, overscroll bounce and footer translation are
        // all turned off, and a pull reruns initData.
        classicsHeader.setAccentColorId(R.color.colorD8D8D8);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableFooterTranslationContent(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });
        // The loading panel is shown only on a launch that carried START_APP_TAG; otherwise the
        // old layout stays visible until initUI.
        if (mStartAppTag) {
            llLoading.setVisibility(View.VISIBLE);
        } else {
            llLoading.setVisibility(View.GONE);
        }

        textScroll = (TextSwitcher) view.findViewById(R.id.text_scroll);
        mLunboImgViewpager = (ViewPager) view.findViewById(R.id.home_page_notify);
        llDotContainer = (LinearLayout) view.findViewById(R.id.ll_dot_container);
        mViewPagerBanklist = (ViewPager) view.findViewById(R.id.viewpager_banklist);
        // This limit holds only until initBankViewpager sets it to the page count.
        mViewPagerBanklist.setOffscreenPageLimit(3);
        llBankDotContainer = (LinearLayout) view.findViewById(R.id.ll_bank_dot_container);
        llLianMingKaDotContainer = view.findViewById(R.id.ll_lian_ming_ka_dot_container);
        mVpLianMingKa = view.findViewById(R.id.vp_jointcard);
        listViewShare = view.findViewById(R.id.listview_homepage_share);
        // Keeps the news list from taking focus.
        listViewShare.setFocusable(false);
        // The ticker starts before any data exists; while textList is null each tick only re-posts
        // itself.
        initScrollText();
        initData();
        return view;
    }

    /**
     * Builds the popup from the fields set by getNewHuoDong. The amount row is hidden when amount
     * is empty. Tapping the image goes to the img_show_dialog branch of mOnClickListener, which
     * acts on type and then dismisses the dialog through DialogUtils.
     */
    private void showNotifyDialog() {
        imgIsReady = false;
        final View dialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_just_image, null);
        ImageView imageView = dialog.findViewById(R.id.img_show_dialog);
        LinearLayout linearLayout = dialog.findViewById(R.id.ll_share);
        if (TextUtils.isEmpty(amount)) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            TextView amountTextView = dialog.findViewById(R.id.tv_show_share_money);
            amountTextView.setText(amount);
        }
        GlideUtils.loadImage(mContext, imgUrl, imageView);
        imageView.setOnClickListener(mOnClickListener);
        DialogUtils.getInstance().showCentermDialogCustom(mContext, dialog, true);

    }

    @Override
    public void onDestroyView() {
        // Stops the self-reposting slideshow and ticker messages; onCreateView starts them again.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getActivity() can be null here, so the handler hand-off and the intent read are skipped
        // in that case.
        mContext = getActivity();
        if (mContext != null) {
            ((MainActivity) mContext).setmHandler(mHandler);
            // Read once per attach, so a later intent change is not seen until the next attach.
            mStartAppTag = mContext.getIntent().getBooleanExtra(Constants.START_APP_TAG, false);
        }
    }

    /**
     * All four requests deliver here, each carrying a different part of Data. Only non-null parts
     * overwrite fields, so the order of arrival does not matter. Nothing is drawn here; the views
     * change only when the counters call initUI.
     */
    private Action1<? super Data> mAction1Response = new Action1<Data>() {
        @Override
        public void call(Data data) {
            // The first response of a pull ends the refresh animation, even though the other
            // requests may still be pending.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh(true);
            }

            if (data != null && data.getProfits() != null) {
                textList = data.getProfits();
            }

            if (data != null && data.getOfficialAccount() != null) {
                OfficialAccount officialAccount = data.getOfficialAccount();
                mGongZhongHaoUrl = officialAccount.getUrl();
                GlideUtils.loadImg(mContext, officialAccount.getImage_path(), imgGongZhongHao);
            }

            if (data != null && data.getImageList() != null) {
                mImageLunboList.clear();
                // The carousel shown still holds the cleared list until initUI gives it the new
                // one; it is told, so a layout before then finds what it expects.
                if (mLunboImgPagerAdapter != null) {
                    mLunboImgPagerAdapter.notifyDataSetChanged();
                }
                // The field now points at the response's own list; the adapter receives it only
                // when initUI builds a new one.
                mImageLunboList = data.getImageList();
            }
            if (data != null) {
                // A bank list whose toString() is empty is ignored, keeping the previous pages.
                if (data.getBankList() != null && !TextUtils.isEmpty(data.getBankList().toString())) {
                    mBanklist = initBankList(data.getBankList());
                }
                if (data.getPhonejifenList() != null) {
                    mPhonJiFenList = data.getPhonejifenList();
                }
                if (data.getLianmingkaList() != null) {
                    mLianMingKaList = initBankList(data.getLianmingkaList());
                }
            }
            if (data != null && data.getNewsList() != null) {
                mNewsList = data.getNewsList();
            }
        }
    };

    /**
     * Splits the list into pages of 8 using subList, so each page is a view over the input list,
     * not a copy. For example, 17 banks give pageCount 3 and pages [0,8), [8,16) and [16,17). An
     * empty list gives no pages.
     */
    private List<List<Bank>> initBankList(List<Bank> bank) {
        // Ceiling division: 16 gives 2, and 17 gives 2 + 1 = 3.
        int pageCount = bank.size() % 8 > 0 ? bank.size() / 8 + 1 : bank.size() / 8;
        final List<List<Bank>> banklist = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            // When exactly 16 remain, i = 1 fails 16 > 16 and takes subList(8, 16), which is the
            // same full page.
            if (bank.size() > (i + 1) * 8) {
                banklist.add(bank.subList(i * 8, (i + 1) * 8));
            } else {
                banklist.add(bank.subList(i * 8, bank.size()));
            }
        }
        return banklist;
    }

    /**
     * Subscribes the four counted requests: bulletin, slideshow, bank list and news. The popup
     * request goes through getNewHuoDong with its own callbacks and is not counted. Calling this
     * again while a round is pending adds to the same counters.
     */
    private void initData() {
        final DataLoader dataLoader = new DataLoader();
        dataLoader.getGetBulletinlist().subscribe(mAction1Response, mAction1Throwable, mAction0Complete);
        if (Constants.getInstance().getData() != null && mStartAppTag) {
            getNewHuoDong();
        }
        // The string argument is passed to getLunboImg as written.
        dataLoader.getLunboImg("首页幻灯").subscribe(mAction1Response, mAction1Throwable, mAction0Complete);
        // The count limit is passed as the string "100".
        dataLoader.getBankList(String.valueOf(100)).subscribe(mAction1Response, mAction1Throwable, mAction0Complete);
        // Both numbers are passed to getOpenNews as strings, "1" and "10".
        dataLoader.getOpenNews(String.valueOf(1), String.valueOf(10)).subscribe(mAction1Response, mAction1Throwable, mAction0Complete);

    }

    /**
     * A new adapter is built on each initUI over the current mNewsList, and the item listener is
     * attached again.
     */
    private void initshareList() {
        mSpotListAdapter = new SpotListAdapter(mContext, mNewsList);
        listViewShare.setAdapter(mSpotListAdapter);
        listViewShare.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * Does nothing when there are no pages, so the old dots stay in place. Otherwise the offscreen
     * limit equals the page count, which keeps every page alive, and dot 0 is enabled to match
     * item 0.
     */
    private void initBankViewpager() {
        if (mBanklist.size() > 0) {
            initDot(llBankDotContainer, mBanklist);
            mViewPagerBanklist.setOffscreenPageLimit(mBanklist.size());
            mViewPagerBanklist.setCurrentItem(0);
            // Relies on initDot having just added one dot per page.
            llBankDotContainer.getChildAt(0).setEnabled(true);
            bankpreviousDotPosition = 0;
            mViewPagerBanklist.setOnPageChangeListener(bankPageChangeListener);
        }
    }


    /**
     * Each view in the switcher is a 12sp white TextView centred vertically. Text enters from the
     * bottom and leaves at the top, and the first tick is posted immediately.
     */
    private void initScrollText() {
        textScroll.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView t = new TextView(mContext);
                t.setGravity(Gravity.CENTER_VERTICAL);
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                t.setTextColor(getResources().getColor(R.color.colorWhite));
                return t;
            }
        });
        textScroll.setInAnimation(mContext.getApplicationContext(), R.anim.enter_bottom);
        textScroll.setOutAnimation(mContext.getApplicationContext(), R.anim.leave_top);
        mHandler.sendEmptyMessage(HOME_AD_RESULT);
    }

    /**
     * Starts near the middle of the adapter's count, rounded down to a multiple of the image count
     * so that the first page shown is image 0. For example, with a count of 1000 and 3 images,
     * item is 500, offset 500 % 3 = 2, and currentItem 498 maps to dot 0.
     */
    private void initLunboImage() {

        if (mImageLunboList.size() > 0) {
            mLunboImgViewpager.setOffscreenPageLimit(3);
            initDot(llDotContainer, mImageLunboList);
            int item = mLunboImgPagerAdapter.getCount() / 2;
            int offset = item % mImageLunboList.size();
            int currentItem = item - offset;
            mLunboImgViewpager.setCurrentItem(currentItem);
            llDotContainer.getChildAt(0).setEnabled(true);
            // The first tick posted below calls setCurrentItem(498) on the page already shown, so
            // the first visible advance comes 3 seconds later.
            position = currentItem;
            previousDotPosition = 0;
            mLunboImgViewpager.setOnPageChangeListener(notifypageChangeListener);
            // 避免刷新后重复启动轮播
            mHandler.removeMessages(HOME_LUNBO_RESULT);
            mHandler.sendEmptyMessage(HOME_LUNBO_RESULT);
        }
    }

    ViewPager.OnPageChangeListener notifypageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int i) {
            // Reduces the adapter index to a dot index; for example, with 3 images, page 499
            // lights dot 1.
            int currentPage = i % mImageLunboList.size();
            llDotContainer.getChildAt(previousDotPosition).setEnabled(false);
            llDotContainer.getChildAt(currentPage).setEnabled(true);
            previousDotPosition = currentPage;
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    private ViewPager.OnPageChangeListener lianMingKaPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Uses the page index directly, because this pager's pages and dots match one to one.
            llLianMingKaDotContainer.getChildAt(lianMingKapreviousDotPosition).setEnabled(false);
            llLianMingKaDotContainer.getChildAt(i).setEnabled(true);
            lianMingKapreviousDotPosition = i;
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    ViewPager.OnPageChangeListener bankPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int i) {
            llBankDotContainer.getChildAt(bankpreviousDotPosition).setEnabled(false);
            llBankDotContainer.getChildAt(i).setEnabled(true);
            bankpreviousDotPosition = i;
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Clears any dots from a previous build so a refresh does not add more. It then adds one dot
     * per list entry, all disabled; the caller enables the first. Every dot but the first gets a
     * 10-pixel left margin.
     */
    private void initDot(LinearLayout llDotContainer, List<? extends Object> list_image) {
        if (llDotContainer != null && llDotContainer.getChildCount() > 0) {
            llDotContainer.removeAllViews();
        }

        for (int i = 0; i < list_image.size(); i++) {
            ImageView point = new ImageView(mContext);

            point.setImageResource(R.drawable.bg_dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                params.leftMargin = 10;// 给左面添加10个像素的外边距
            }
            point.setEnabled(false);// 都设置为灰色
            llDotContainer.addView(point, params);
        }

    }

    /**
     * Failures share the counters with mAction0Complete, as a failed request never completes. The
     * fourth failure resets them and shows the retry panel before the toast; a failure that ends
     * the fourth request otherwise builds the page. A Fault with a non-empty message shows only
     * that message and returns early.
     */
    private Action1<Throwable> mAction1Throwable = new Action1<Throwable>() {
        @Override
        public void call(Throwable e) {
            failedCount++;
            if (failedCount >= 4) {
                failedCount = 0;
                dataLoadFailed();
            } else if (completecount + failedCount >= 4) {
                completecount = 0;
                failedCount = 0;
                initUI();
            }
            if (e instanceof Fault) {
                Fault fault = (Fault) e;
                if (!TextUtils.isEmpty(fault.getMsg())) {
                    ToastUtils.showShort(mContext, fault.getMsg());
                    return;
                }
            }
            if (e instanceof ApiException) {
                ToastUtils.showShort(mContext, ((ApiException) e).getDisplayMessage());
            } else {
                ToastUtils.showShort(mContext, getString(R.string.shu_jv_qing_qiu_shi_bai));
            }
        }
    };

    private int completecount = 0;
    private int failedCount = 0;

    /**
     * Each initData() pass subscribes four requests to these shared callbacks: bulletin,
     * slideshow, bank list and news. The UI is built once all four have completed or failed, with
     * fewer than four failures. Both counters are then reset so the next refresh starts from zero.
     */
    private Action0 mAction0Complete = new Action0() {
        @Override
        public void call() {
            completecount++;
            if (completecount + failedCount >= 4 && failedCount < 4) {
                completecount = 0;
                failedCount = 0;
                initUI();
            } else if (failedCount >= 4) {
                completecount = 0;
                failedCount = 0;
                dataLoadFailed();
            }

        }
    };

    private void showUpdateDialog(View view, boolean isCancelable) {
        mUpdateDialog = new AlertDialog.Builder(mContext)
                .setView(view)
                .setCancelable(isCancelable)
                .create();
        mUpdateDialog.show();
        Window window = mUpdateDialog.getWindow();
        window.setBackgroundDrawable(null);
    }

    /**
     * Ends early unless Constants holds data with a user. check is "1" when the stored "DATE"
     * equals today and "0" otherwise; "DATE" is written only when a type "0" popup is tapped.
     * Errors from the request are discarded.
     */
    private void getNewHuoDong() {
        LogUtils.getInstance().log(" getNewHuoDong : start");

        if (Constants.getInstance().getData() == null) {
            return;
        }

        if (Constants.getInstance().getData().getUser() == null) {
            return;
        }

        //活动
        final String check;
        final String date = SharePrefrenceUtils.get(mContext, "DATE");
        if (!TimeUtils.getToday().equals(date)) {
            check = "0";
        } else {
            check = "1";
        }

        LogUtils.getInstance().log(" getHomePopups : start");
        LogUtils.getInstance().log(" getHomePopups : check " + check);
        DataLoader.getInstance().getHomePopups(Constants.getInstance().getToken(), check).
                subscribe(new Action1<LinkedTreeMap<String, String>>() {
                    @Override
                    public void call(LinkedTreeMap<String, String> stringStringLinkedTreeMap) {
                        // These fields are overwritten before the type check below, so a popup
                        // that is suppressed still replaces the values used by the click branch.
                        imgUrl = stringStringLinkedTreeMap.get("img");
                        type = stringStringLinkedTreeMap.get("type");
                        url = stringStringLinkedTreeMap.get("url");
                        amount = stringStringLinkedTreeMap.get("amount");
                        // A type "1" popup is skipped when the preference stored under key "1"
                        // equals today.
                        if ("1".equals(type) && TimeUtils.getToday().equals(SharePrefrenceUtils.get(mContext, "1"))) {
                            return;
                        }

                        LogUtils.getInstance().log(" down img : start " + imgUrl);
                        // The dialog waits for the image download, so it opens only after the
                        // image is ready.
                        GlideUtils.downImg(mContext, imgUrl, new DownloadTarget() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                super.onResourceReady(resource, transition);
                                LogUtils.getInstance().log(" down img : success   ");
                                if (isVisible) {
                                    showNotifyDialog();
                                } else {
                                    imgIsReady = true;
                                }
                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * Runs once per finished load round, called from the counters. It rebuilds every adapter from
     * the latest fields and clears mStartAppTag once Constants holds data, which stops later
     * refreshes from requesting the popup.
     */
    private void initUI() {
        if (Constants.getInstance().getData() != null) {
            mStartAppTag = false;
        }
        if (llLoading != null)
            llLoading.setVisibility(View.GONE);
        if(llFailed != null){
            llFailed.setVisibility(View.GONE);
        }
        // Created before initLunboImage, which reads its count to choose the starting page.
        mLunboImgPagerAdapter = new HomeNotifyPagerAdapter(mContext, mImageLunboList);
        mLunboImgViewpager.setAdapter(mLunboImgPagerAdapter);
        initLunboImage();

        mBankPagerAdapter = new BanklistPagerAdapter(mContext, mBanklist);
        mViewPagerBanklist.setAdapter(mBankPagerAdapter);
        initBankViewpager();
        //连名卡
        mLianMingKaAdapter = new BanklistPagerAdapter(mContext, mLianMingKaList);
        mVpLianMingKa.setAdapter(mLianMingKaAdapter);

        // Dots appear only when there are two or more pages; one page or none hides the indicator.
        if (mLianMingKaList != null && mLianMingKaList.size() > 1) {
            initDot(llLianMingKaDotContainer, mLianMingKaList);
            llLianMingKaDotContainer.getChildAt(0).setEnabled(true);
            lianMingKapreviousDotPosition = 0;
            llLianMingKaDotContainer.setVisibility(View.VISIBLE);
        } else {
            llLianMingKaDotContainer.setVisibility(View.GONE);
        }

        // Attached even when the indicator is hidden; with fewer than two pages no page change can
        // select another index.
        mVpLianMingKa.setOnPageChangeListener(lianMingKaPageChangeListener);
        mVpLianMingKa.setCurrentItem(0);

        initshareList();
        dataLoadSuccess();
    }

    /**
     * Uses the tapped position to index mNewsList. The page URL is a fixed address with the item's
     * id appended, and the News object is sent as the NEWS extra.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            switch (parent.getId()) {
                case R.id.listview_homepage_share:
                    if (mNewsList != null && mNewsList.size() > 0) {
                        Intent i = new Intent(mContext, WebViewActivity.class);
                        i.putExtra("URL", "https://api.newsportal.example/api/newsShowOpen.html?id=" + mNewsList.get(position).getId());
                        i.putExtra("web_tag", "nei_rong_xiang_qing");
                        i.putExtra(Constants.NEWS, (Serializable) mNewsList.get(position));
                        startActivity(i);
                    }
                    break;
            }
        }
    };

    /**
     * llFailed is set together with llLoading in onCreateView, so the single null check covers
     * both.
     */
    public void dataLoadSuccess() {
        if (llLoading != null) {
            llLoading.setVisibility(View.GONE);
            llFailed.setVisibility(View.GONE);
        }

    }

    /**
     * 数据加载失败
     */
    public void dataLoadFailed() {
        // Enables the retry text again, which the tv_retry branch disabled, and sets its listener
        // again before showing the panel.
        if (llLoading != null) {
            llLoading.setVisibility(View.GONE);
        }
        if (llFailed != null) {
            llFailed.setVisibility(View.VISIBLE);
            tvFailed.setEnabled(true);
            tvFailed.setOnClickListener( mOnClickListener );
        }

    }

}
