/*
 * Shows the account page: name and avatar, member level, total earnings, wallet balance, three
 * review-status counts, a horizontally scrolling two-row tool strip with its own scroll thumb, and
 * rows that open other screens. Everything is rendered from the shared Data held by the Constants
 * singleton. onCreateView binds the views and calls initUI and then initData, and onResume and
 * pull-to-refresh call initData again. initData fetches fresh user data through DataLoader; a
 * successful fetch writes the user back into the shared Data and re-renders. One click listener
 * routes every tap by view id and sends signed-out users to login first. The logout confirm dialog
 * and the avatar screen's result also feed back through that listener and getUserMsg.
 */
package com.talvovo.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.internal.LinkedTreeMap;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talvovo.app.ImageUtils.GlideUtils;
import com.talvovo.app.LoginActivity;
import com.talvovo.app.R;
import com.talvovo.app.activity.AboutUsActivity;
import com.talvovo.app.activity.BaoDanActivity;
import com.talvovo.app.activity.ErWeiMaActivity;
import com.talvovo.app.activity.JiGouJiaGeActivity;
import com.talvovo.app.activity.KeFuActivity;
import com.talvovo.app.activity.PasswordResetActivity;
import com.talvovo.app.activity.ProfitActivity;
import com.talvovo.app.activity.ShangWuHeZuoActivity;
import com.talvovo.app.activity.ShiMingActivity;
import com.talvovo.app.activity.TeamActivity;
import com.talvovo.app.activity.UpdateTouXiangActivity;
import com.talvovo.app.activity.WalletActivity;
import com.talvovo.app.activity.WuLiaoChaoShiActivity;
import com.talvovo.app.adapter.RecyclerToolAdatper;
import com.talvovo.app.bean.Data;
import com.talvovo.app.bean.Fault;
import com.talvovo.app.bean.ItemTools;
import com.talvovo.app.bean.User;
import com.talvovo.app.httputils.exceptionbean.ApiException;
import com.talvovo.app.httputils.loader.DataLoader;
import com.talvovo.app.listener.ScrollViewListener;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.DialogUtils;
import com.talvovo.app.util.ScreenCalcUtils;
import com.talvovo.app.util.ToastUtils;
import com.talvovo.app.view.ObservableScrollView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * View fields are filled in onCreateView and stay null before it runs, which is why onResume and
 * initData check them for null before use.
 */
public class MineFragment extends Fragment {

    private SmartRefreshLayout smartRefreshLayout;
    private TextView tvTitle;
    private ObservableScrollView scrollContent;
    private RecyclerView recycleTools;
    private RelativeLayout rlJiGouJiaGe;
    private RelativeLayout rlOrder;
    private RelativeLayout rlQianBao;
    private RelativeLayout rlShiming;
    private RelativeLayout rlTeam;
    private RelativeLayout rlKefu;
    private RelativeLayout rlShangWuHeZuo;
    private RelativeLayout rlPwReset;
    private RelativeLayout rlCheckout;

    private LinearLayout llYingLi;
    private LinearLayout llYue;
    private LinearLayout llYiShenHe;
    private LinearLayout llShenHeZhong;
    private LinearLayout llShenHeShiBai;

    private ImageView imgTouXiang;

    private RelativeLayout rlTeamPuTong;
    private TextView tvYingLi;
    private TextView tvYue;
    private TextView tvYiShenHe;
    private TextView tvShenHeZhong;
    private TextView tvShenHeShiBai;

    private TextView tvHuiyuandengji;
    private TextView tvName;
    private GridView gridTool;
    private ImageView imgScrollBarBg;
    private ImageView imgScrollBar;

    /**
     * Set from getActivity() in onCreateView and used for intents, toasts, image loading, the
     * dialog and the screen width in the scroll-thumb maths.
     */
    private Activity mContext;

    /**
     * Last user taken from the shared Data or from a successful fetch; the earnings row reads its
     * total from here.
     */
    private User user;

    @Override
    public void onResume() {
        super.onResume();
        if (Constants.getInstance().getData() != null) {
            if (rlCheckout != null) {
                rlCheckout.setVisibility(View.VISIBLE);
                rlCheckout.setOnClickListener(mOnClickListener);
            }
        }
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be assigned before the header colour and initUI run, because both read resources or
        // load images through it.
        mContext = getActivity();
        View result = inflater.inflate(R.layout.mine_layout, container, false);
        tvTitle = result.findViewById(R.id.tv_temp_title);
        scrollContent = result.findViewById(R.id.scroll_content);
        // Makes the title bar fade in and out with the scroll position.
        scrollContent.setScrollViewListener(mScrollViewListener);
        smartRefreshLayout = result.findViewById(R.id.smart_refresh_mine);
        ClassicsHeader classicsHeader = result.findViewById(R.id.refresh_classic_header);
        classicsHeader.setAccentColor(mContext.getResources().getColor(R.color.colorWhite));
        // Only pull-down refresh is used; load-more is off, so the only refresh callback is
        // mOnRefreshListener.
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableFooterTranslationContent(false);
        smartRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        imgTouXiang = result.findViewById(R.id.img_touxiang);
        imgTouXiang.setOnClickListener(mOnClickListener);
        rlJiGouJiaGe = result.findViewById(R.id.rl_ji_gou_jia_ge);
        rlOrder = result.findViewById(R.id.rl_order);
        rlQianBao = result.findViewById(R.id.rl_qianbao);
        rlShiming = result.findViewById(R.id.rl_shiming);
        rlTeam = result.findViewById(R.id.rl_team);
        rlTeamPuTong = result.findViewById(R.id.rl_team_pu_tong);
        rlKefu = result.findViewById(R.id.rl_kefu);
        rlShangWuHeZuo = result.findViewById(R.id.rl_shangwuhezuo);
        rlPwReset = result.findViewById(R.id.rl_pw_set);
        rlCheckout = result.findViewById(R.id.rl_checkout);
        //初始化二维码
        ImageView imgErweima = result.findViewById(R.id.img_erweima);

        //初始化活动奖励
        ImageView imgHuoDongReward = result.findViewById(R.id.img_huo_dong_reward);

        // All of these views share mOnClickListener, which tells them apart by view id.
        rlJiGouJiaGe.setOnClickListener(mOnClickListener);
        rlOrder.setOnClickListener(mOnClickListener);
        rlQianBao.setOnClickListener(mOnClickListener);
        rlShiming.setOnClickListener(mOnClickListener);
        rlTeam.setOnClickListener(mOnClickListener);
        rlTeamPuTong.setOnClickListener(mOnClickListener);
        rlKefu.setOnClickListener(mOnClickListener);
        rlShangWuHeZuo.setOnClickListener(mOnClickListener);
        rlPwReset.setOnClickListener(mOnClickListener);
        imgErweima.setOnClickListener(mOnClickListener);
        imgHuoDongReward.setOnClickListener(mOnClickListener);

        llYingLi = result.findViewById(R.id.ll_yingli);
        llYue = result.findViewById(R.id.ll_qianbao);
        llYiShenHe = result.findViewById(R.id.ll_yishenhe);
        llShenHeZhong = result.findViewById(R.id.ll_shenhezhong);
        llShenHeShiBai = result.findViewById(R.id.ll_shenheshibai);

        llYingLi.setOnClickListener(mOnClickListener);
        llYue.setOnClickListener(mOnClickListener);
        llYiShenHe.setOnClickListener(mOnClickListener);
        llShenHeZhong.setOnClickListener(mOnClickListener);
        llShenHeShiBai.setOnClickListener(mOnClickListener);

        tvYingLi = result.findViewById(R.id.tv_yingli);
        tvYue = result.findViewById(R.id.tv_yue);
        tvYiShenHe = result.findViewById(R.id.tv_yishenhe);
        tvShenHeZhong = result.findViewById(R.id.tv_shenhezhong);
        tvShenHeShiBai = result.findViewById(R.id.tv_shenheshibai);
        tvName = result.findViewById(R.id.tv_name);
        tvHuiyuandengji = result.findViewById(R.id.tv_huiyuandengji);
        gridTool = result.findViewById(R.id.mine_item_tools);
        recycleTools = result.findViewById(R.id.recycle_tools);
        imgScrollBarBg = result.findViewById(R.id.img_scroll_bar_bg);
        imgScrollBar = result.findViewById(R.id.img_scroll_bar);
        tvName.setOnClickListener(mOnClickListener);
        // initUI has to run after every findViewById above because it writes into those fields.
        // initData may then replace what it shows with fetched values.
        initUI();

        initData();
        return result;
    }

    /**
     * Renders the page from the shared Data, and runs again after both success and failure of
     * getUserMsg. If Data exists but holds no user, only the tool strip is rebuilt and the rest
     * keeps its earlier text.
     */
    private void initUI() {
        Data data = Constants.getInstance().getData();
        // The tool list is rebuilt first, even when signed out, because the agent-only item
        // depends on the current user.
        initTools();
        //此处应该根据用户信息来做显示
        if (data != null) {
            user = data.getUser();
            if (user != null) {
                tvName.setText(user.getName());
                GlideUtils.loadToxiang(mContext, user.getHeader_img(), imgTouXiang, R.mipmap.default_portrait);

                // The agent label takes priority over grade. A grade that is neither PUTONG,
                // ZUANSHI nor OLD_ZUANSHI leaves the level text as it was.
                if (user.getDaili() == Constants.IS_JI_GOU_DAI_LI) {
                    tvHuiyuandengji.setText(getString(R.string.ji_gou_dai_li));
                } else {
                    if (user.getGrade() == Constants.PUTONG) {
                        tvHuiyuandengji.setText(getString(R.string.string_putonghuiyuan));
                    } else if (user.getGrade() == Constants.ZUANSHI || user.getGrade() == Constants.OLD_ZUANSHI) {
                        tvHuiyuandengji.setText(getString(R.string.string_zuanshihuiyuan));
                    }
                }
                // Earnings and balance come from the user, but the three counts below are read
                // from the shared Data object, not from the user.
                tvYingLi.setText(String.valueOf(user.getTotal()));
                tvYue.setText(String.valueOf(user.getWallet()));
                tvYiShenHe.setText("" + Constants.getInstance().getData().getYishenhe());
                tvShenHeZhong.setText("" + Constants.getInstance().getData().getDaishenhe());
                tvShenHeShiBai.setText("" + Constants.getInstance().getData().getYijujue());
            }
        } else {
            // Signed-out layout: the agent price row and the team row are hidden, the plain team
            // row is shown, and every figure shows "--". Nothing in the signed-in branch sets
            // these visibilities back; onResume shows the checkout row again once Data exists.
            rlJiGouJiaGe.setVisibility(View.GONE);
            rlTeamPuTong.setVisibility(View.VISIBLE);
            rlTeam.setVisibility(View.GONE);
            tvName.setText("点击登录");
            imgTouXiang.setImageResource(R.mipmap.default_portrait);
            tvHuiyuandengji.setText("");
            tvYingLi.setText("--");
            tvYue.setText("--");
            tvYiShenHe.setText("--");
            tvShenHeZhong.setText("--");
            tvShenHeShiBai.setText("--");
            rlCheckout.setVisibility(View.GONE);
        }

    }

    /**
     * On the first call this sets up the layout manager, the scroll-thumb listener and the
     * adapter. Later calls only swap the adapter's list and notify it. The width is measured again
     * every time because the item count changes with agent status.
     */
    private void initTools() {
        List<ItemTools> dataList = initToolList();
        if (recycleTools.getAdapter() != null) {
            ((RecyclerToolAdatper) recycleTools.getAdapter()).setDataList(dataList);
            recycleTools.getAdapter().notifyDataSetChanged();
        } else {
            // Two spans laid out horizontally give two rows. Items alternate between the rows, so
            // item i*2 normally sits on top of column i, which getTotalwidthofRcyclerView relies
            // on.
            recycleTools.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
            recycleTools.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // dx is divided by the scrollable distance: the measured content width minus
                    // the visible width (screen width less twice R.dimen.dp_ten). Example: content
                    // 1500, screen 1080, dp_ten 30 gives a visible width of 1020 and a range of
                    // 480, so dx 48 gives 0.1.
                    float percent = (float) dx / (recycleWidth - (ScreenCalcUtils.getScreenWidth(mContext) - getResources().getDimensionPixelOffset(R.dimen.dp_ten) * 2));
                    // The thumb's free travel is the track width minus the thumb width. With a 300
                    // px track and a 100 px thumb, a percent of 0.1 moves it 20 px. A negative dx
                    // moves it left.
                    float moveX = (imgScrollBarBg.getWidth() - imgScrollBar.getWidth()) * percent;
                    // The new left edge is the current left shifted by moveX in the scroll's
                    // direction, kept between 0 and the end of the track.
                    float thumbLeft = imgScrollBar.getLeft() + moveX;
                    // Example of the clamp: a thumb at 190 moved by 20 would reach 210, so it is
                    // held at 300 - 100 = 200.
                    if (thumbLeft < 0) {
                        thumbLeft = 0;
                    }
                    if (thumbLeft > imgScrollBarBg.getWidth() - imgScrollBar.getWidth()) {
                        thumbLeft = imgScrollBarBg.getWidth() - imgScrollBar.getWidth();
                    }
                    // Places the thumb directly with layout(), keeping its current top and its own
                    // width and height, so only its horizontal position changes.
                    imgScrollBar.layout((int) thumbLeft, (int) imgScrollBar.getY(), (int) thumbLeft + imgScrollBar.getWidth(),
                            (int) imgScrollBar.getY() + imgScrollBar.getHeight());

                }
            });


            // The adapter is attached last, after the layout manager and the listener are in
            // place.
            recycleTools.setAdapter(new RecyclerToolAdatper<>(mContext,dataList));
        }
        // Must follow setAdapter, because the measuring method returns 0 while the RecyclerView
        // has no adapter.
        recycleWidth = getTotalwidthofRcyclerView(recycleTools);
    }

    /**
     * Total width of all tool columns, used as part of the divisor in onScrolled. It is 0 until
     * initTools has run.
     */
    int recycleWidth;


    /**
     * Builds the tool strip's items in display order. The agent price item comes first, and only
     * when the signed-in user's daili equals IS_JI_GOU_DAI_LI. The nine others follow in fixed
     * order. The number passed first to each ItemTools does not match its position; welfare is 8
     * but sits first, or second for agents.
     */
    private List<ItemTools> initToolList() {
        List<ItemTools> dataList = new ArrayList<>();
        Data data = Constants.getInstance().getData();
        if (data!=null&&data.getUser() != null && data.getUser().getDaili() == Constants.IS_JI_GOU_DAI_LI) {
            ItemTools itemTools = new ItemTools(0, "机构价格", R.mipmap.ji_gou_jia_ge);
            dataList.add(itemTools);
        }
        ItemTools welfare = new ItemTools(8, "我的福利", R.mipmap.ka_bao);
        ItemTools order = new ItemTools(2, "我的订单", R.mipmap.order);
        ItemTools wallet = new ItemTools(4, "我的钱包", R.mipmap.qian_bao);
        ItemTools authentication = new ItemTools(6, "实名认证", R.mipmap.authentication);
        ItemTools team = new ItemTools(1, "我的团队", R.mipmap.team);
        ItemTools custom = new ItemTools(3, "在线客服", R.mipmap.ke_fu_mine);
        ItemTools coporation = new ItemTools(5, "商务合作", R.mipmap.cooperation);
        ItemTools pwManager = new ItemTools(7, "我的密码", R.mipmap.password);
        ItemTools about = new ItemTools(9, "关于我们", R.mipmap.about);


        dataList.add(welfare);
        dataList.add(order);
        dataList.add(wallet);
        dataList.add(authentication);
        dataList.add(team);
        dataList.add(custom);
        dataList.add(coporation);
        dataList.add(pwManager);
        dataList.add(about);
        return dataList;
    }

    /**
     * Fades the title bar's background in over the first title-height of scroll. Example: a height
     * of 150 and y of 75 give an alpha of 75 * 255 / 150 = 127. Below that height the text is
     * cleared. Past it the alpha is 255 and the tab title is shown. At exactly the height the
     * alpha is 255 and the text is left unchanged. At y <= 0 the alpha is reset to 255 and the
     * text is left as is.
     */
    private ScrollViewListener mScrollViewListener = new ScrollViewListener() {
        @Override
        public void onScrollChanged(NestedScrollView scrollView, int x, int y, int oldx, int oldy) {
            if (tvTitle.getHeight() >= y && y > 0) {
                if (tvTitle.getHeight() > y) {
                    tvTitle.setText("");
                }
                // mutate() gives this view its own drawable state, so changing the alpha does not
                // affect other views that share the same background drawable.
                tvTitle.getBackground().mutate().setAlpha((y * 255 / tvTitle.getHeight()));
            } else if (y > tvTitle.getHeight()) {
                tvTitle.getBackground().setAlpha(255);
                tvTitle.setText(getString(R.string.tab_mine));
            } else if (y <= 0) {
                tvTitle.getBackground().setAlpha(255);
            }

        }
    };

    /**
     * Pull-down refresh reuses initData. The spinner is stopped either inside getUserMsg's
     * callbacks or straight away when nothing can be fetched.
     */
    private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            initData();
        }
    };

    /**
     * A fetch needs both shared Data and a non-empty token. Otherwise an active refresh is
     * finished here so the spinner does not hang.
     */
    private void initData() {
        if (Constants.getInstance().getData() != null && !TextUtils.isEmpty(Constants.getInstance().getToken())) {
            getUserMsg();
        } else {
            if (smartRefreshLayout != null) {
                if (smartRefreshLayout.isRefreshing()) {
                    smartRefreshLayout.finishRefresh();
                }
            }
        }
    }

    /**
     * Handles taps on the page rows, the stat blocks, the avatar, and the logout dialog's buttons.
     * While isNotLogin() is true, every tap, dialog buttons included, opens LoginActivity and
     * stops. Data is read before the switch for use by the real-name branch.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Data data = Constants.getInstance().getData();
            if (Constants.getInstance().isNotLogin()) {
                startActivity(new Intent(mContext, LoginActivity.class));
                return;
            }

            switch (v.getId()) {
                case R.id.rl_pw_set:
                    startActivity(new Intent(mContext, PasswordResetActivity.class));
                    break;
                case R.id.rl_team:
                    startActivity(new Intent(mContext, TeamActivity.class));
                    break;
                case R.id.rl_ji_gou_jia_ge:
                    startActivity(new Intent(mContext, JiGouJiaGeActivity.class));
                    break;
                case R.id.rl_kefu:
                    startActivity(new Intent(mContext, KeFuActivity.class));
                    break;
                // The rejected, approved and pending count blocks and the order row all open the
                // same order screen.
                case R.id.ll_shenheshibai:
                case R.id.rl_order:
                case R.id.ll_yishenhe:
                case R.id.ll_shenhezhong:
                    //我的订单
                    startActivity(new Intent(mContext, BaoDanActivity.class));
                    break;

                case R.id.ll_yingli:
                    //我的收入
                    Intent intent = new Intent(mContext, ProfitActivity.class);
                    // The total comes from the user field, which initUI or getUserMsg sets.
                    intent.putExtra("total_shou_ru", user.getTotal());
                    startActivity(intent);
                    break;
                case R.id.ll_qianbao:
                case R.id.rl_qianbao:
                    //我的钱包
                    startActivity(new Intent(mContext, WalletActivity.class));
                    break;
                case R.id.rl_shiming:
                    //实名认证
                    User user = data.getUser();
                    Intent shiMingIntent = new Intent(mContext, ShiMingActivity.class);
                    shiMingIntent.putExtra("user", user);
                    startActivity(shiMingIntent);
                    break;
                case R.id.rl_team_pu_tong:
                    startActivity(new Intent(mContext, TeamActivity.class));
                    break;
                case R.id.rl_shangwuhezuo:
                    //商务合作
                    startActivity(new Intent(mContext, ShangWuHeZuoActivity.class));
                    break;
                case R.id.img_erweima:
                    startActivity(new Intent(mContext, ErWeiMaActivity.class));
                    break;
                case R.id.img_huo_dong_reward:
                    startActivity(new Intent(mContext, WuLiaoChaoShiActivity.class));
                    break;
                case R.id.rl_checkout:
                    // The confirm dialog is inflated fresh on each tap. Its two buttons reuse this
                    // listener, so their ids are handled by the tv_cancle and tv_confirm cases
                    // below.
                    final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm_message, null);
                    TextView tvCancle = view.findViewById(R.id.tv_cancle);
                    TextView tvConfirm = view.findViewById(R.id.tv_confirm);
                    tvCancle.setOnClickListener(mOnClickListener);
                    tvConfirm.setOnClickListener(mOnClickListener);
                    DialogUtils.getInstance().showCentermDialogCustom(mContext, view, false);
                    break;
                case R.id.img_touxiang:
                    Intent touXiangIntent = new Intent(mContext, UpdateTouXiangActivity.class);
                    if (Constants.getInstance().getData() != null && Constants.getInstance().getData().getUser() != null) {
                        touXiangIntent.putExtra("IMAGE_URL", Constants.getInstance().getData().getUser().getHeader_img());
                        touXiangIntent.putExtra("USER_NAME", Constants.getInstance().getData().getUser().getName());
                    }
                    // The result comes back through onActivityResult under REQUEST_CODE_TOUXIANG.
                    // The image and name extras are added only when a user is present.
                    startActivityForResult(touXiangIntent, REQUEST_CODE_TOUXIANG);
                    break;

                case R.id.tv_cancle:
                    DialogUtils.getInstance().dismiss();
                    break;
                case R.id.tv_confirm:
                    DialogUtils.getInstance().dismiss();
                    // Sends the current token to the logout call. On success it shows the server's
                    // msg if it is present and non-empty, or a default success text, and then
                    // calls Constants.exit(false). On failure the local session is not cleared.
                    DataLoader.getInstance().exitLogin(Constants.getInstance().getToken()).subscribe(new Action1<LinkedTreeMap<String, String>>() {
                        @Override
                        public void call(LinkedTreeMap<String, String> stringStringLinkedTreeMap) {
                            if (stringStringLinkedTreeMap.containsKey("msg") && !TextUtils.isEmpty(stringStringLinkedTreeMap.get("msg"))) {
                                ToastUtils.showShort(mContext, stringStringLinkedTreeMap.get("msg"));
                            } else {
                                ToastUtils.showShort(mContext, getString(R.string.exit_current_count_success));
                            }
                            Constants.getInstance().exit(false);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Errors are reported in this order: a Fault with a non-empty message,
                            // then an ApiException's display message, then a generic failure
                            // string. getUserMsg uses the same order.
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
                                ToastUtils.showShort(mContext, getString(R.string.exit_current_count_failed));
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Request code that matches the avatar screen's result to this fragment.
     */
    private final static int REQUEST_CODE_TOUXIANG = 0;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the avatar screen triggers a refetch, so the new avatar and name
        // appear. super runs afterwards in every case.
        if (requestCode == REQUEST_CODE_TOUXIANG && resultCode == Activity.RESULT_OK) {
            getUserMsg();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the user with the stored token. On success it stops any refresh and re-renders. On
     * failure it still re-renders from the cached shared Data, then stops the refresh and shows a
     * toast.
     */
    private void getUserMsg() {
        DataLoader.getInstance().getUserMsg(Constants.getInstance().getToken()).subscribe(new Action1<Data>() {
            @Override
            public void call(Data data) {
                if (smartRefreshLayout != null) {
                    if (smartRefreshLayout.isRefreshing()) {
                        smartRefreshLayout.finishRefresh();
                    }
                }
                //刷新成功
                if (data != null && data.getUser() != null) {
                    user = data.getUser();
                    // Only the user is copied into the shared Data. initUI therefore shows the old
                    // counts, and the three setText calls below overwrite them with the fetched
                    // ones.
                    Constants.getInstance().getData().setUser(user);
                    initUI();

                    tvShenHeShiBai.setText(data.getYijujue() + "");
                    tvYiShenHe.setText(data.getYishenhe() + "");
                    tvShenHeZhong.setText(data.getDaishenhe() + "");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

                initUI();
                if (smartRefreshLayout != null) {
                    if (smartRefreshLayout.isRefreshing()) {
                        smartRefreshLayout.finishRefresh();
                    }
                }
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
                    ToastUtils.showShort(mContext, getString(R.string.shu_jv_qing_qiu_shi_bai));
                }
            }
        });
    }

    /**
     * List adapter that maps integer codes 0 to 8 to an icon, a label and a target screen. A code
     * outside 0 to 8 keeps the item layout's defaults and does nothing when tapped.
     */
    private class ToolsAdapter extends BaseAdapter {

        private Context context;

        private List<Integer> mDataList;

        public ToolsAdapter(Activity mContext, List<Integer> mDataList) {
            this.context = mContext;
            this.mDataList = mDataList;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the grid shows no items instead of failing.
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public Object getItem(int i) {
            return mDataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new item view is inflated on every call; the recycled view passed in is not
            // reused.
            final View result = LayoutInflater.from(context).inflate(R.layout.item_tool, null);
            ImageView imgIcon = result.findViewById(R.id.img_tool_item);
            TextView tvLabel = result.findViewById(R.id.tv_tool_item);

            if (mDataList.get(i) == 0) {
                imgIcon.setImageResource(R.mipmap.ji_gou_jia_ge);
                tvLabel.setText("机构价格");
            } else if (mDataList.get(i) == 1) {
                imgIcon.setImageResource(R.mipmap.order);
                tvLabel.setText("我的订单");
            } else if (mDataList.get(i) == 2) {
                imgIcon.setImageResource(R.mipmap.qian_bao);
                tvLabel.setText("我的钱包");
            } else if (mDataList.get(i) == 3) {
                imgIcon.setImageResource(R.mipmap.authentication);
                tvLabel.setText("实名认证");
            } else if (mDataList.get(i) == 4) {
                imgIcon.setImageResource(R.mipmap.team);
                tvLabel.setText("我的团队");
            } else if (mDataList.get(i) == 5) {
                imgIcon.setImageResource(R.mipmap.ke_fu_mine);
                tvLabel.setText("在线客服");
            } else if (mDataList.get(i) == 6) {
                imgIcon.setImageResource(R.mipmap.cooperation);
                tvLabel.setText("商务合作");
            } else if (mDataList.get(i) == 7) {
                imgIcon.setImageResource(R.mipmap.password);
                tvLabel.setText("密码设置");
            } else if (mDataList.get(i) == 8) {
                imgIcon.setImageResource(R.mipmap.about);
                tvLabel.setText("关于我们");
            }


            result.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Data data = Constants.getInstance().getData();
                    // Here signed-in means Data exists and Data's own token is non-null. initData
                    // instead checks Constants' token for being non-empty.
                    if (data != null && data.getToken() != null) {
                        if (mDataList.get(i) == 0) {
                            //机构价格
                            startActivity(new Intent(context, JiGouJiaGeActivity.class));
                        } else if (mDataList.get(i) == 1) {
                            //我的订单
                            startActivity(new Intent(context, BaoDanActivity.class));
                        } else if (mDataList.get(i) == 2) {
                            //我的钱包
                            startActivity(new Intent(context, WalletActivity.class));
                        } else if (mDataList.get(i) == 3) {
                            User user = data.getUser();
                            Intent intent = new Intent(context, ShiMingActivity.class);
                            intent.putExtra("user", user);
                            startActivity(intent);

                        } else if (mDataList.get(i) == 4) {
                            //我的团队
                            startActivity(new Intent(context, TeamActivity.class));
                        } else if (mDataList.get(i) == 5) {
                            //在线客服
                            startActivity(new Intent(context, KeFuActivity.class));
                        } else if (mDataList.get(i) == 6) {
                            //商务合作
                            startActivity(new Intent(context, ShangWuHeZuoActivity.class));
                        } else if (mDataList.get(i) == 7) {
                            //密码设置
                            startActivity(new Intent(context, PasswordResetActivity.class));
                        } else if (mDataList.get(i) == 8) {
                            //关于我们
                            startActivity(new Intent(context, AboutUsActivity.class));
                        }
                    } else {
                        //未登录
                        startActivity(new Intent(context, LoginActivity.class));
                        return;
                    }
                }
            });
            return result;
        }
    }

    /**
     * RecyclerView里面所有item在宽度上的总值
     */
    public int getTotalwidthofRcyclerView(RecyclerView recyclerView) {
        // Returns the summed width of the strip's columns. With two rows, the column count is the
        // item count halved and rounded up: 9 items give 5 columns and 10 give 5. It returns 0
        // when there is no adapter or no item.
        RecyclerToolAdatper adapter = (RecyclerToolAdatper) recyclerView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int count = adapter.getItemCount();
        int width = 0;
        // 两行排列，列数为item数量的一半（向上取整）
        int max = 0;
        if (count % 2 == 0) {
            max = count / 2;
        } else {
            max = count / 2 + 1;
        }
        // Only the item at index i*2, the top of column i, is measured for each column. With 9
        // items that is indices 0, 2, 4, 6 and 8.
        for (int i = 0; i < max; i++) {
            // Each pass binds the top item of column i to a new row view, measures it
            // unconstrained and adds its width.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, 0);
            adapter.bindViewHolder(holder, i * 2);
            View itemView = holder.itemView;
            // UNSPECIFIED in both directions lets the item report its natural size, unaffected by
            // the parent's bounds.
            itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width += itemView.getMeasuredWidth();
        }
        return width;
    }
}
