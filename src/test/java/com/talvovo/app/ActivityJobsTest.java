/*
 * Exercises the activities tab of MainActivity, the daily share flow, and the period and
 * red-packet screens through their views, against the test server whose store the tests read and
 * edit directly. Shared helpers read list rows as the user sees them and build JSON records. Each
 * section has an opener that logs in, starts a screen and waits until its list holds the expected
 * number of rows. The share tests wrap Constants.api in a recording proxy and replay WeChat's
 * answer into WXEntryActivity, so the whole path from the share button to the credited reward
 * runs.
 */
package com.talvovo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talvovo.app.ImageUtils.GlideUtils;
import com.talvovo.app.activity.HongBaoActivity;
import com.talvovo.app.activity.HuoDongActivity;
import com.talvovo.app.activity.ProfitActivity;
import com.talvovo.app.activity.SignInActivity;
import com.talvovo.app.activity.WebViewActivity;
import com.talvovo.app.bean.HuoDong;
import com.talvovo.app.bean.HuoDongZhouQi;
import com.talvovo.app.fragment.HuoDongFragment;
import com.talvovo.app.util.Constants;
import com.talvovo.app.wxapi.WXEntryActivity;
import com.talvovo.stub.Store;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * J30–J34 (activities tab), J75–J77 (daily share with WeChat) and J78–J81 (periods and red packets), through
 * the app's screens against the server.
 */
public class ActivityJobsTest extends AppTestBase {

    /**
     * The resource id the ImageView's drawable was created from, as recorded by the Robolectric
     * shadow.
     */
    private static int image(View v, int id) {
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Row i as the list shows it; a row off screen is drawn by the list's own adapter. */
    private View row(AbsListView list, int i) {
        // Running pending main-thread work first lets adapter updates and layout land before the
        // row is read.
        shadowOf(Looper.getMainLooper()).idle();
        int shown = i - list.getFirstVisiblePosition();
        // An adapter position maps to a child index by subtracting the first visible position; a
        // row outside the shown children is built fresh from the adapter with no view to reuse.
        return shown >= 0 && shown < list.getChildCount() ? list.getChildAt(shown) : list.getAdapter().getView(i, null, list);
    }

    private int count(AbsListView list) {
        // Zero before an adapter is set, so waitUntil can poll a list that has not loaded yet.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /**
     * Takes alternating keys and values, e.g. json("user_id", 2, "huodong_id", 8) gives
     * {"user_id":2,"huodong_id":8}; each value goes through Gson's toJsonTree, and each key must
     * be a String.
     */
    private static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], new Gson().toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private JsonObject user(String phone) {
        return server.store().user(phone);
    }

    // ---- Activities tab (HuoDongFragment, tab 2 of MainActivity)

    private View activitiesTab(MainActivity main) {
        // The tab's fragment is found by type among the fragments MainActivity has added; if none
        // is there yet, the test fails at once.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HuoDongFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no activities tab");
    }

    /** Logs in, opens MainActivity and taps the activities tab; answers the tab once its list is shown. */
    private View openActivities(String phone) {
        loginAs(phone);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.radio_huo_dong);
        // The activities radio button must switch the pager to page 2.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager_main)).getCurrentItem());
        View tab = activitiesTab(main);
        AbsListView list = tab.findViewById(R.id.listview_post);
        // The seeded data has three activities, and the loading panel must be gone once they show.
        waitUntil(() -> count(list) == 3);
        assertEquals(View.GONE, tab.findViewById(R.id.ll_loading).getVisibility());
        return tab;
    }

    @Test
    public void browseActivities() { // J30
        View tab = openActivities(DIAMOND);
        AbsListView list = tab.findViewById(R.id.listview_post);
        String[] names = {"邀请好友赢红包", "春节分享季", "积分兑换狂欢周"};
        String[] labels = {"已参加", "参加活动", "参加活动"};
        for (int i = 0; i < 3; i++) {
            // The logged-in account has already joined only the first activity.
            assertEquals(names[i], text(row(list, i), R.id.tv_huo_dong_name));
            assertEquals(labels[i], text(row(list, i), R.id.tv_canjia_huodong));
        }
        assertEquals("开始时间：2025-01-20 00:00:00", text(row(list, 1), R.id.tv_kai_shi_shi_jian));
        assertEquals("结束时间：2025-02-10 23:59:59", text(row(list, 1), R.id.tv_jie_shu_shi_jian));
        assertEquals(View.GONE, tab.findViewById(R.id.rl_unlogin).getVisibility());

        // pull to refresh shows what the server holds now
        server.store().insert("joins", json("user_id", 2, "huodong_id", 8));
        ((SmartRefreshLayout) tab.findViewById(R.id.smart_refresh_huo_dong_list)).autoRefresh(0);
        waitUntil(() -> "已参加".equals(text(row(list, 2), R.id.tv_canjia_huodong)));
    }

    @Test
    public void joinActivity() { // J31
        View tab = openActivities(ORDINARY);
        AbsListView list = tab.findViewById(R.id.listview_post);
        // Joining the first open activity stores exactly one join for user 1, on activity 6.
        tapUntilShown(row(list, 0).findViewById(R.id.tv_canjia_huodong), "报名成功");
        waitUntil(() -> "已参加".equals(text(row(list, 0), R.id.tv_canjia_huodong)));
        assertEquals(1, server.store().where("joins", "user_id", 1).size());
        assertEquals("6", Store.str(server.store().find("joins", "user_id", 1), "huodong_id"));

        // an ended activity: the server refuses, the retry panel shows, and retry loads the list again
        tapUntilShown(row(list, 1).findViewById(R.id.tv_canjia_huodong), "活动已结束");
        assertEquals(1, server.store().where("joins", "user_id", 1).size());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_retry).getVisibility());
        tab.findViewById(R.id.tv_retry).performClick();
        waitUntil(() -> tab.findViewById(R.id.ll_retry).getVisibility() == View.GONE
                && tab.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
        // After the retry reloads the list, the ended activity still offers to join.
        assertEquals("参加活动", text(row(list, 1), R.id.tv_canjia_huodong));
    }

    @Test
    public void recycledActivityRows() { // J30, J31: a row shown again for another activity shows and does that one's own
        View tab = openActivities(DIAMOND);
        AbsListView list = tab.findViewById(R.id.listview_post);
        Adapter rows = list.getAdapter();
        // Row 1 drawn into the reused view of a joined row must get the same text color as a
        // freshly built row 1, so the joined styling is reset.
        TextView open = rows.getView(1, rows.getView(0, null, list), list).findViewById(R.id.tv_canjia_huodong);
        assertEquals(((TextView) rows.getView(1, null, list).findViewById(R.id.tv_canjia_huodong)).getCurrentTextColor(),
                open.getCurrentTextColor());
        int joins = server.store().where("joins", "user_id", 2).size();
        // Row 0, which is joined, drawn into the view of an unjoined row must keep the joined
        // behavior.
        View joined = rows.getView(0, rows.getView(2, null, list), list).findViewById(R.id.tv_canjia_huodong);
        ShadowToast.reset();
        joined.performClick(); // already joined: nothing is sent
        settle();
        assertNull(toast());
        // The click sent no request: there is no toast and no new join.
        assertEquals(joins, server.store().where("joins", "user_id", 2).size());
    }

    @Test
    public void leaveWhileJoining() { // J31: the join's failure comes back after the user has left
        loginAs(ORDINARY);
        // Built directly instead of through start, so the test can take the screen through pause,
        // stop and destroy itself.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        click(screen.get(), R.id.radio_huo_dong);
        AbsListView list = activitiesTab(screen.get()).findViewById(R.id.listview_post);
        waitUntil(() -> count(list) == 3);
        View join = row(list, 0).findViewById(R.id.tv_canjia_huodong);
        // Takes down the join endpoint, so the reply that arrives is a failure.
        server.down("/api/v2/huodongBao");
        noCrash(() -> {
            synchronized (server) { // the server answers once the screen is gone
                join.performClick();
                screen.pause().stop().destroy();
            }
            settle();
        });
    }

    @Test
    public void activityRules() { // J32
        View tab = openActivities(ORDINARY);
        AbsListView list = tab.findViewById(R.id.listview_post);
        MainActivity main = (MainActivity) tab.getContext();
        // The rules icon of rows 0 and 1 opens WebViewActivity for activities 6 and 7.
        for (int i = 0; i < 2; i++) {
            row(list, i).findViewById(R.id.img_gui_ze).performClick();
            Intent intent = nextStarted(main, WebViewActivity.class);
            String id = i == 0 ? "6" : "7";
            assertTrue(intent.getStringExtra("URL").endsWith("/api/HuodongInfoShow.html?id=" + id));
            assertEquals("huo_dong_gui_ze", intent.getStringExtra("web_tag"));
            assertEquals(Integer.parseInt(id), ((HuoDong) intent.getSerializableExtra(Constants.HUO_DONG)).getId());
            WebViewActivity page = start(WebViewActivity.class, intent);
            assertEquals("活动规则", text(page.getWindow().getDecorView(), R.id.main_title));
            assertEquals(View.VISIBLE, page.findViewById(R.id.img_title_right).getVisibility());
            // The page loads exactly the URL it was handed.
            assertEquals(intent.getStringExtra("URL"),
                    shadowOf((WebView) page.findViewById(R.id.webview_protocol)).getLastLoadedUrl());
        }
    }

    @Test
    public void openRewards() { // J33
        View tab = openActivities(ORDINARY);
        tab.findViewById(R.id.tv_huo_dong_jiang_li).performClick();
        Intent intent = nextStarted((MainActivity) tab.getContext(), HuoDongActivity.class);
        // The rewards link passes no extras at all.
        assertNull(intent.getExtras());
        HuoDongActivity periods = start(HuoDongActivity.class, intent);
        assertEquals("活动周期", text(periods.getWindow().getDecorView(), R.id.main_title));
    }

    @Test
    public void rewardsAfterTheSessionExpired() { // J33, J78: the periods' loader meets code 1000 off the main thread
        View tab = openActivities(ORDINARY);
        // Clearing the server's tokens makes the app's saved session unknown to the server.
        server.store().tokens.clear();
        tab.findViewById(R.id.tv_huo_dong_jiang_li).performClick();
        start(HuoDongActivity.class, nextStarted((MainActivity) tab.getContext(), HuoDongActivity.class));
        waitUntil(() -> "登录已失效，请重新登录".equals(toast()));
        assertLoginOpened();
    }

    @Test
    public void logInFromPlaceholder() { // J34
        MainActivity main = start(MainActivity.class);
        // Logged out, switching to page 2 opens the login screen.
        main.setCurrentPage(2); // logged out: the tab's gate opens the login screen, the tab shows its placeholder
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        View tab = activitiesTab(main);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_unlogin).getVisibility());
        settle();
        // The list stays empty after pending work runs, so nothing was loaded while logged out.
        assertEquals(0, count((AbsListView) tab.findViewById(R.id.listview_post)));

        tab.findViewById(R.id.tv_unlogin).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The bottom bar is left on the integral tab, not the activities tab.
        assertEquals(R.id.radio_integral, ((RadioGroup) main.findViewById(R.id.main_root)).getCheckedRadioButtonId());
    }

    // ---- Daily share (SignInActivity, WXShareUtils, WXEntryActivity)

    /** Day 3 of the streak is due: the user shared yesterday and the day before. */
    private SignInActivity openSignIn() {
        // Two days shared with the last one yesterday keeps the streak alive, so today is day 3.
        user(DIAMOND).addProperty("signDays", 2);
        user(DIAMOND).addProperty("signDate", Store.yesterday());
        loginAs(DIAMOND);
        SignInActivity a = start(SignInActivity.class);
        AbsListView grid = a.findViewById(R.id.grid_sign_in_list);
        // The calendar always has seven days, and the loading dialog must have closed.
        waitUntil(() -> count(grid) == 7 && !ShadowDialog.getLatestDialog().isShowing());
        return a;
    }

    /** The newest share copy: the day's content. */
    private JsonObject todaysNews() {
        JsonObject newest = null;
        for (JsonObject n : server.store().where("news", "news_classId", 1)) {
            // add_time values are compared as strings, which orders dates written year first; the
            // result is null when no news of class 1 exists.
            newest = newest == null || Store.str(n, "add_time").compareTo(Store.str(newest, "add_time")) > 0 ? n : newest;
        }
        return newest;
    }

    @Test
    public void shareCalendar() { // J75
        SignInActivity a = openSignIn();
        AbsListView grid = a.findViewById(R.id.grid_sign_in_list);
        String[] days = {"1天", "2天", "今天", "4天", "5天", "6天", "7天"};
        String[] amounts = {"+0.10", "+0.10", "+0.10", "+0.20", "+0.20", "+0.20", "+1.00"};
        for (int i = 0; i < 7; i++) {
            assertEquals(days[i], text(row(grid, i), R.id.tv_days));
            assertEquals(amounts[i], text(row(grid, i), R.id.tv_sign_in_jin_e));
            // Days already shared show the gray icon, and today and later days show the colored
            // one.
            assertEquals(i < 2 ? R.mipmap.qian_dao_gray : R.mipmap.qian_dao, image(row(grid, i), R.id.img_sign_in));
        }
        assertEquals("已连续分享2天", text(a.getWindow().getDecorView(), R.id.tv_continuous_share));
        assertEquals("18", text(a.getWindow().getDecorView(), R.id.tv_share_jin_e));
        JsonObject news = todaysNews();
        assertEquals(Store.str(news, "title"), text(a.getWindow().getDecorView(), R.id.tv_author));
        assertEquals(Store.str(news, "content"), text(a.getWindow().getDecorView(), R.id.tv_content));

        // the calendar fails to load: there is no news, so share offers nothing to share
        server.down("/api/v2/queryDayMoney");
        SignInActivity failed = start(SignInActivity.class);
        settle();
        click(failed, R.id.tv_share);
        // The share dialog then lacks the WeChat button.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.img_share_wx));
    }

    /** Requests the app hands the WeChat SDK, and the SDK's answers: the real Constants.api is kept and asked. */
    private final List<SendMessageToWX.Req> sent = new ArrayList<>();
    /**
     * Return values of sendReq, in the same order as the requests in sent.
     */
    private final List<Object> answers = new ArrayList<>();

    private void watchWeChat() {
        final IWXAPI sdk = Constants.api;
        // Each call is passed on to the real API unchanged, and only sendReq's request and result
        // are recorded.
        Constants.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    Object answer = method.invoke(sdk, args);
                    if ("sendReq".equals(method.getName())) {
                        sent.add((SendMessageToWX.Req) args[0]);
                        answers.add(answer);
                    }
                    return answer;
                });
    }

    private void share(SignInActivity a, int target) {
        click(a, R.id.tv_share);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(target).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a target closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareToWeChat() { // J76
        SignInActivity a = openSignIn();
        // Strips brackets and quotes from the stored value, e.g. ["/a.jpg"] becomes /a.jpg, before
        // making it a full URL.
        String litpic = GlideUtils.getCompleteUrl(Store.str(todaysNews(), "litpic").replaceAll("[\\[\\]\"]", ""));
        // shareWXImg sends nothing without a bitmap, so the share must wait until the image has
        // loaded.
        waitUntil(() -> GlideUtils.getCacheFile(a, litpic) != null); // the news image has been shown
        // Installed after the screen loads, so only the two shares are recorded.
        watchWeChat();

        share(a, R.id.img_share_wx);
        share(a, R.id.img_share_pyq);
        assertEquals(2, sent.size());
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.get(0).scene);
        // The chat button maps to the session scene and the Moments button to the timeline scene.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.get(1).scene);
        for (SendMessageToWX.Req req : sent) {
            WXImageObject image = (WXImageObject) req.message.mediaObject;
            assertTrue(image.imageData.length > 0 && req.message.thumbData.length > 0);
        }
        assertEquals(false, answers.get(0)); // WeChat is not installed here
        String content = Store.str(todaysNews(), "content");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The share also copies the day's text to the clipboard.
        assertEquals(content, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // the session is gone: the share opens the login screen and hands WeChat nothing
        Constants.getInstance().setData(null);
        share(a, R.id.img_share_wx);
        nextStarted(a, LoginActivity.class);
        // Without a session, nothing new reaches the API.
        assertEquals(2, sent.size());
    }

    /** WeChat's part: its answer to the share reaches WXEntryActivity as WeChat sends it. */
    private void weChatAnswers(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        // The response is written into the same extras a real WeChat reply carries, along with the
        // message token, content, SDK version, sender package and checksum.
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=WECHAT_APP_ID";
        Intent intent = new Intent(app, WXEntryActivity.class).putExtras(extras)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm")
                .putExtra(ConstantsAPI.CHECK_SUM, // WeChat's checksum, by the SDK's own routine
                        com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
        WXEntryActivity entry = start(WXEntryActivity.class, intent);
        // WXEntryActivity finishes as soon as it has handled the reply.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void claimShareReward() { // J77
        SignInActivity a = openSignIn();
        // a sign-in screen opened and closed: only the open one answers the share
        Robolectric.buildActivity(SignInActivity.class).setup().destroy();
        // The destroyed screen must have unregistered its receiver, so exactly one is left.
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("sign_in_share_success")).size());
        ShadowToast.reset();
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL); // not shared: nothing claimed
        settle();
        // A cancelled share leaves the wallet at 128.8.
        assertEquals(128.8, Store.num(user(DIAMOND), "wallet"), 0.001);

        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_li_ji_cha_kan) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("0.10元", text(dialog.getWindow().getDecorView(), R.id.tv_center));
        JsonObject u = user(DIAMOND);
        // 128.8 + 0.2 = 129.0, while the dialog shows the day's base amount of 0.10.
        assertEquals(129.0, Store.num(u, "wallet"), 0.001); // day 3 doubles 0.10
        assertEquals(3, u.get("signDays").getAsInt());
        assertEquals(Store.today(), Store.str(u, "signDate"));
        List<JsonObject> bills = server.store().where("bills", "user_id", 2);
        JsonObject bill = bills.get(bills.size() - 1);
        // The bill is the user's newest one and records 0.2.
        assertEquals("2", Store.str(bill, "sourceId"));
        assertEquals(0.2, Store.num(bill, "conversion_money"), 0.001);
        assertEquals("已连续分享3天", text(a.getWindow().getDecorView(), R.id.tv_continuous_share));
        // The streak and the shared total update on screen without a reload.
        assertEquals("18.2", text(a.getWindow().getDecorView(), R.id.tv_share_jin_e));

        dialog.findViewById(R.id.tv_li_ji_cha_kan).performClick();
        // The view button opens the profit screen on its page 2.
        assertEquals(2, nextStarted(a, ProfitActivity.class).getIntExtra("TAG_PROFIT_PAGE", -1));

        weChatAnswers(BaseResp.ErrCode.ERR_OK); // a second share today
        waitUntil(() -> "今日已分享".equals(toast()));
        settle();
        // A second reward on the same day is refused, and the wallet stays at 129.0.
        assertEquals(129.0, Store.num(user(DIAMOND), "wallet"), 0.001);
    }

    // ---- Periods and red packets (HuoDongActivity, HongBaoActivity)

    private HuoDongActivity openPeriods() {
        loginAs(DIAMOND);
        HuoDongActivity a = start(HuoDongActivity.class);
        AbsListView list = a.findViewById(R.id.lv_huodong_zhouqi);
        // The logged-in account has two periods.
        waitUntil(() -> count(list) == 2);
        return a;
    }

    /** Opens the red packets of period i from the periods screen. */
    private HongBaoActivity openPeriod(int i, int rows) {
        HuoDongActivity periods = openPeriods();
        // The view icon on a period row opens its red packets, and the opener waits for the
        // expected row count.
        row((AbsListView) periods.findViewById(R.id.lv_huodong_zhouqi), i).findViewById(R.id.img_chan_kan_hongbao).performClick();
        HongBaoActivity a = follow(periods, HongBaoActivity.class);
        AbsListView list = a.findViewById(R.id.lv_hongbao_list);
        waitUntil(() -> count(list) == rows);
        return a;
    }

    @Test
    public void myPeriods() { // J78
        HuoDongActivity a = openPeriods();
        AbsListView list = a.findViewById(R.id.lv_huodong_zhouqi);
        // Each period row shows its date range, invited count, valid members and unclaimed
        // packets.
        String[][] shown = {{"周期：2025.01.01 - 01.31", "3", "2", "1"}, {"周期：2025.02.01 - 02.28", "1", "1", "1"}};
        int[] ids = {R.id.tv_qizhi_riqi, R.id.tv_yiyaoqing, R.id.tv_youxiao_huiyuan, R.id.tv_wei_ling_hongbao};
        for (int i = 0; i < 2; i++) {
            for (int k = 0; k < 4; k++) {
                assertEquals(shown[i][k], text(row(list, i), ids[k]));
            }
            assertEquals(R.mipmap.bu_shi_da_ren, image(row(list, i), R.id.img_daren));
        }
        // pull to refresh shows what the server holds now
        server.store().find("rewards", "id", 1001).addProperty("reward_type", 1);
        ((SmartRefreshLayout) a.findViewById(R.id.smart_refresh_huo_dong)).autoRefresh(0);
        waitUntil(() -> "0".equals(text(row(list, 0), R.id.tv_wei_ling_hongbao)));
    }

    @Test
    public void periodRedPackets() { // J79
        HongBaoActivity a = openPeriod(1, 2);
        HuoDongZhouQi period = (HuoDongZhouQi) a.getIntent().getSerializableExtra(Constants.HUO_DONG_ZHOU_QI);
        assertEquals("2025-02-01 00:00:00", period.getApplyTime());
        assertEquals("2025-02-28 23:59:59", period.getEndTime());
        AbsListView list = a.findViewById(R.id.lv_hongbao_list);
        // The first row is the marker with a question mark for its amount; the second is a 10
        // reward that can be claimed.
        assertEquals("?", text(row(list, 0), R.id.tv_hong_bao_jin_e));
        assertEquals("期末惊喜大回馈", text(row(list, 0), R.id.tv_huo_dong_is_success));
        assertEquals("10", text(row(list, 1), R.id.tv_hong_bao_jin_e));
        assertEquals("推荐会员成功", text(row(list, 1), R.id.tv_huo_dong_is_success));
        assertEquals("点击领取", text(row(list, 1), R.id.tv_ling_qu_hong_bao));
        // a row drawn into the view of the "?" marker shows its target text again
        View recycled = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        // A normal row drawn into the marker's view must show its target text again.
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.tv_huo_dong_target).getVisibility());
    }

    @Test
    public void redPacketPages() { // J80
        // Ten more rewards on Jan 10 to 19 make 13 for the period. The first reply holds ten of
        // them plus the marker row: 11 rows.
        for (int d = 10; d < 20; d++) { // ten more invitations in January: two pages
            server.store().insert("rewards", json("user_id", 2, "huodong_id", 6, "t_amount", 5, "reward_type", 0,
                    "invited_person", "139****00" + d, "add_time", "2025-01-" + d + " 08:00:00"));
        }
        HongBaoActivity a = openPeriod(0, 11);
        AbsListView list = a.findViewById(R.id.lv_hongbao_list);
        assertEquals("0", text(row(list, 1), R.id.tv_hong_bao_jin_e)); // newest first
        assertEquals("不可领取", text(row(list, 1), R.id.tv_ling_qu_hong_bao));
        assertEquals("点击领取", text(row(list, 10), R.id.tv_ling_qu_hong_bao));
        SmartRefreshLayout refresh = a.findViewById(R.id.smart_refresh_hong_bao);

        refresh.autoLoadMore(0);
        // The second page adds the last three: 14 rows.
        waitUntil(() -> count(list) == 14);
        String[] claim = {"点击领取", "已领取", "点击领取"};
        for (int i = 0; i < 3; i++) {
            assertEquals(claim[i], text(row(list, 11 + i), R.id.tv_ling_qu_hong_bao));
        }
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS); // the footer closes

        ShadowToast.reset();
        refresh.autoLoadMore(0); // past the end
        // Loading past the end adds nothing and reports that there is no more.
        waitUntil(() -> "没有更多了".equals(shown()));
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(14, count(list));

        refresh.autoRefresh(0); // back to page 1: the server's first ten (the marker row comes with the first reply only)
        // A refresh asks for page 1 again and gets ten rows without the marker.
        waitUntil(() -> count(list) == 10);
        assertEquals("不可领取", text(row(list, 0), R.id.tv_ling_qu_hong_bao));
    }

    @Test
    public void claimRedPacket() { // J81
        // Period 0 shows the marker and three rewards, and only the last of them can be claimed.
        HongBaoActivity a = openPeriod(0, 4);
        AbsListView list = a.findViewById(R.id.lv_hongbao_list);
        assertEquals("不可领取", text(row(list, 1), R.id.tv_ling_qu_hong_bao));
        assertEquals("已领取", text(row(list, 2), R.id.tv_ling_qu_hong_bao));
        View claim = row(list, 3).findViewById(R.id.tv_ling_qu_hong_bao);
        assertEquals("点击领取", ((TextView) claim).getText().toString());

        claim.performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.img_show_dialog) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(R.mipmap.ling_qu_success, image(dialog.getWindow().getDecorView(), R.id.img_show_dialog));
        assertEquals("已领取", text(row(list, 3), R.id.tv_ling_qu_hong_bao));
        // Claiming marks reward 1001 as claimed and adds 5.0 to the wallet: 128.8 becomes 133.8.
        assertEquals(1, server.store().find("rewards", "id", 1001).get("reward_type").getAsInt());
        assertEquals(133.8, Store.num(user(DIAMOND), "wallet"), 0.001);
        dialog.findViewById(R.id.img_close).performClick();
        assertFalse(dialog.isShowing());

        // a second tap on the claimed packet asks nothing more
        ShadowToast.reset();
        row(list, 3).findViewById(R.id.tv_ling_qu_hong_bao).performClick();
        settle();
        // A claimed row sends nothing: there is no toast and the wallet stays the same.
        assertNull(toast());
        assertEquals(133.8, Store.num(user(DIAMOND), "wallet"), 0.001);
    }

    /** Waits until the pull that is running has failed with a toast and the layout is back at rest. */
    private void failedPull(SmartRefreshLayout refresh) {
        waitUntil(() -> toast() != null);
        // Two seconds let the layout's header or footer finish closing.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertFalse(refresh.isRefreshing() || refresh.isLoading());
    }

    @Test
    public void failedRedPacketPages() { // J80: the server fails a page or a refresh
        for (int d = 10; d < 20; d++) {
            server.store().insert("rewards", json("user_id", 2, "huodong_id", 6, "t_amount", 5, "reward_type", 0,
                    "invited_person", "139****00" + d, "add_time", "2025-01-" + d + " 08:00:00"));
        }
        HongBaoActivity a = openPeriod(0, 11);
        AbsListView list = a.findViewById(R.id.lv_hongbao_list);
        SmartRefreshLayout refresh = a.findViewById(R.id.smart_refresh_hong_bao);
        ShadowToast.reset();
        server.down("/api/v2/huodongTrade");
        refresh.autoLoadMore(0);
        // A failed page leaves the page number where it was, so the next load more fetches the
        // same page and reaches 14 rows.
        failedPull(refresh);
        server.up("/api/v2/huodongTrade");
        refresh.autoLoadMore(0); // the failed page again
        waitUntil(() -> count(list) == 14);

        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        ShadowToast.reset();
        server.down("/api/v2/huodongTrade");
        refresh.autoRefresh(0);
        failedPull(refresh);
        // A failed refresh leaves no rows. Child views only change on layout, so the list is
        // measured and laid out by hand before counting them.
        list.requestLayout(); // the emptied list lays out
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void failedRefreshOfPeriods() { // J78: the server fails a refresh
        HuoDongActivity periods = openPeriods();
        ShadowToast.reset();
        server.down("/api/v2/huodongTypeList");
        SmartRefreshLayout pull = periods.findViewById(R.id.smart_refresh_huo_dong);
        // A failed refresh of the periods ends with a toast and the layout back at rest.
        pull.autoRefresh(0);
        failedPull(pull);
    }
}
