/*
 * Robolectric tests that drive the income, wallet, withdrawal, withdrawal-history, real-name
 * verification and team screens against a test server whose store each test seeds beforehand and
 * inspects afterwards. Each test logs in as a seeded user, starts an activity, waits for the
 * replies to reach the adapters, then checks drawn rows, toasts, started intents and the store.
 * Paged lists are pulled through SmartRefreshLayout's autoLoadMore and autoRefresh. server.down
 * and server.up make one endpoint fail for a while so that the retry and repeated-page paths run.
 * The income pages are told apart by the "param1" argument of their fragments, which page and view
 * look up.
 */
package com.talvovo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talvovo.app.activity.KeFuActivity;
import com.talvovo.app.activity.ProfitActivity;
import com.talvovo.app.activity.ShiMingActivity;
import com.talvovo.app.activity.TeamActivity;
import com.talvovo.app.activity.TeamDetailActivity;
import com.talvovo.app.activity.TiXianActivity;
import com.talvovo.app.activity.TiXianMingXiActivity;
import com.talvovo.app.activity.WalletActivity;
import com.talvovo.app.activity.WebViewActivity;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.SharePrefrenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Income (J48), wallet and withdrawals (J49–J55), verification (J56–J58) and the team (J59–J61). */
public class WalletJobsTest extends AppTestBase {

    /** The texts {@code id} of a list's rows, as its adapter draws them. */
    private static List<String> rows(ListView list, int id) {
        List<String> rows = new ArrayList<>();
        // Each position gets a fresh view (null convertView), so the texts are what the adapter
        // binds for that index, not what a recycled row happens to show.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(text(list.getAdapter().getView(i, null, list), id));
        }
        return rows;
    }

    /** Pulls up for the next page until the list holds {@code rows} or the app says there are no more. */
    private void loadMore(ListView list, int rows) {
        // autoLoadMore returns false when it starts no load, so a pull that did nothing fails here
        // instead of timing out in the wait below.
        assertTrue(((SmartRefreshLayout) list.getParent()).autoLoadMore(0));
        // Either end stops the wait. A caller that asks for more rows than the server has, such as
        // 14 after 13 in j48, relies on the no-more toast branch.
        waitUntil(() -> list.getAdapter().getCount() == rows || "没有更多了".equals(toast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the footer closes
    }

    private WalletActivity wallet(String phone) {
        loginAs(phone);
        WalletActivity wallet = start(WalletActivity.class);
        // Lets the balance reply be drawn before callers read tv_yue or the button state.
        settle();
        return wallet;
    }

    @Test
    public void j48_incomeTotalAndBillsByCategory() {
        // DIAMOND gets five credits of 1 each. The extra below says 520.8, yet 525.8 is expected
        // (520.8 + 5 × 1), so the shown total has to follow the credits and not only the extra.
        loginAs(DIAMOND);
        JsonObject me = server.store().user(DIAMOND);
        for (int i = 0; i < 5; i++) {
            server.store().credit(me, 1, "2", "每日分享");
        }
        ProfitActivity profit = start(ProfitActivity.class, new Intent(app, ProfitActivity.class).putExtra("total_shou_ru", 520.8));
        waitUntil(() -> "525.8".equals(text(profit.getWindow().getDecorView(), R.id.tv_yingli)));
        ListView all = page(profit, "0");
        // The first page is 10 rows; the newest bill, one of the credits just added, is row 0.
        waitUntil(() -> all.getAdapter().getCount() == 10);
        assertEquals("每日分享", rows(all, R.id.tv_profit_class).get(0));
        assertEquals("+1.00", rows(all, R.id.tv_profit_item_jine).get(0));
        // 13 rows in all: the 5 credits plus 8 seeded bills. The second page brings the last 3,
        // and index 12 is the oldest.
        loadMore(all, 13);
        assertEquals("新人福利", rows(all, R.id.tv_profit_class).get(12));
        // Row 14 never comes, so this pull ends on the toast, and the count must stay at 13.
        loadMore(all, 14);
        assertEquals("没有更多了", toast());
        assertEquals(13, all.getAdapter().getCount());

        ListView points = page(profit, "1");
        assertEquals(Arrays.asList("中国移动 (10元话费券)", "招商银行 (积分兑现)"), rows(points, R.id.tv_profit_item_name));
        // The pager must follow the menu, to item 3, the same index as the team-share page "3".
        click(profit, R.id.tv_profit_menu_3);
        assertEquals(3, ((ViewPager) profit.findViewById(R.id.vp_profit_detail)).getCurrentItem());
        ListView team = page(profit, "3");
        assertEquals(Arrays.asList("钱黄金"), rows(team, R.id.tv_name));
        assertEquals("积分数：20000", rows(team, R.id.tv_show_ru).get(0));
        assertEquals("分润6.00元", rows(team, R.id.tv_fen_rui).get(0));
        // Page "6" is reached through the fallback in page(), since it is read with the tv_show_ru
        // row id like page "3".
        assertEquals("收入108元", rows(page(profit, "6"), R.id.tv_show_ru).get(0));
    }

    /** The bill list of the income page for {@code sourceId}. */
    private static ListView page(ProfitActivity profit, String sourceId) {
        View list = view(profit, sourceId).findViewById(R.id.lv_show_profit_item);
        // Some pages hold lv_show_profit_item and others list_fen_rui; the second lookup runs only
        // when the first finds nothing.
        return (ListView) (list != null ? list : view(profit, sourceId).findViewById(R.id.list_fen_rui));
    }

    /** The income page for {@code sourceId}. */
    private static View view(ProfitActivity profit, String sourceId) {
        for (Fragment f : profit.getSupportFragmentManager().getFragments()) {
            // The first fragment whose "param1" matches wins. When none matches, the
            // AssertionError below names the missing id.
            if (sourceId.equals(f.getArguments().getString("param1"))) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + sourceId);
    }

    private ProfitActivity profit() {
        loginAs(DIAMOND);
        // No settle here: each caller waits for the count or the view state it needs.
        return start(ProfitActivity.class, new Intent(app, ProfitActivity.class).putExtra("total_shou_ru", 520.8));
    }

    /** Adds team shares of the diamond member from {@code count} members named 队员1…, the first the newest. */
    private void teamShares(int count, int grade) {
        for (int i = 1; i <= count; i++) {
            // Each share is a copy of seeded bill 5, so every other field, including the owner,
            // stays as in that bill.
            JsonObject share = server.store().where("bills", "id", 5).get(0).deepCopy();
            share.addProperty("name", "队员" + i);
            share.addProperty("grade", grade);
            // The minutes count down from 58: 队员1 gets 10:58:00 and 队员22 gets 10:37:00, so a lower
            // number sorts as newer.
            share.addProperty("add_time", String.format("2025-03-01 10:%02d:00", 59 - i));
            server.store().insert("bills", share);
        }
    }

    /** Pulls up while the bill list is down: the load fails. */
    private void failedLoadMore(ListView list) {
        server.down("/api/v2/myBillList");
        // Clearing the toasts first keeps an earlier "数据请求失败" from ending the wait before this
        // pull has failed.
        ShadowToast.reset();
        assertTrue(((SmartRefreshLayout) list.getParent()).autoLoadMore(0));
        waitUntil(() -> "数据请求失败".equals(toast()));
        // Lets the failed footer close before the endpoint comes back and the next pull starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        server.up("/api/v2/myBillList");
    }

    /** 23 bills, pages of 10: the next pull asks a failed page again, and a retry starts over from page 1. */
    private void failedPagesComeBack(ProfitActivity profit, String sourceId, int rowId) {
        ListView list = page(profit, sourceId);
        // Both callers end up with 23 bills: 15 credits + 8 seeded bills for page "0", and 22
        // shares + 1 seeded share for page "3".
        waitUntil(() -> list.getAdapter().getCount() == 10);
        loadMore(list, 20);
        // Rows 1–20 as first loaded; the retry must reproduce them exactly.
        List<String> shown = rows(list, rowId);
        // This fails page 3.
        failedLoadMore(list);
        // Exactly 23 means the failed page 3 was asked again, neither skipped nor doubled.
        loadMore(list, 23);
        assertEquals(23, list.getAdapter().getCount());
        // This fails the pull after the last page.
        failedLoadMore(list);
        view(profit, sourceId).findViewById(R.id.tv_retry).performClick();
        // The retry button must reload from page 1 (10 rows), not go on after the failure.
        waitUntil(() -> list.getAdapter().getCount() == 10);
        assertEquals(shown.subList(0, 10), rows(list, rowId));
        loadMore(list, 20);
        // A second pull after the retry brings back rows 11–20 unchanged.
        assertEquals(shown, rows(list, rowId));
    }

    @Test
    public void incomeBills_failedPagesComeBack() {
        JsonObject me = server.store().user(DIAMOND);
        for (int i = 1; i <= 15; i++) {
            // The numbered names keep every row text distinct, so the row-by-row comparisons in
            // failedPagesComeBack can catch a shifted or repeated page.
            server.store().credit(me, 1, "2", "每日分享" + i);
        }
        failedPagesComeBack(profit(), "0", R.id.tv_profit_class);
    }

    @Test
    public void teamShares_failedPagesComeBack() {
        teamShares(22, 0);
        failedPagesComeBack(profit(), "3", R.id.tv_name);
    }

    @Test
    public void teamShares_refreshWithNoneLeft() {
        ProfitActivity profit = profit();
        ListView team = page(profit, "3");
        waitUntil(() -> team.getAdapter().getCount() == 1);
        // Moving the only share to user 0 makes the server return nothing for DIAMOND on the next
        // request.
        server.store().where("bills", "id", 5).get(0).addProperty("user_id", 0);
        assertTrue(((SmartRefreshLayout) team.getParent()).autoRefresh(0));
        waitUntil(() -> view(profit, "3").findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        // The refresh must clear the old row, not keep it under the empty view.
        assertEquals(0, team.getAdapter().getCount());
    }

    @Test
    public void teamShares_pullUpAfterAFailedFirstLoad() {
        // 10 new shares + 1 seeded share = 11 bills, two pages of 10.
        teamShares(10, 0);
        server.down("/api/v2/myBillList");
        ProfitActivity profit = profit();
        // The first load of the team page fails, so the retry view shows.
        waitUntil(() -> view(profit, "3").findViewById(R.id.ll_retry).getVisibility() == View.VISIBLE);
        server.up("/api/v2/myBillList");
        ListView team = page(profit, "3");
        // The list holds exactly one row, 钱黄金, so the pull-up after the failed first load is
        // expected to fetch page 2 (bill 11 of 11), not page 1 with 10 rows.
        loadMore(team, 1);
        assertEquals(Arrays.asList("钱黄金"), rows(team, R.id.tv_name));
    }

    @Test
    public void teamShares_badgeOfARecycledRow() {
        teamShares(1, 3);
        ListView team = page(profit(), "3");
        waitUntil(() -> team.getAdapter().getCount() == 2);
        // The row at position 0 is drawn with its badge GONE.
        View row = team.getAdapter().getView(0, null, team);
        assertEquals(View.GONE, row.findViewById(R.id.tv_grade).getVisibility());
        // Position 1 is then bound into that same view, so the adapter must set the badge back to
        // VISIBLE rather than keep the GONE it inherited.
        row = team.getAdapter().getView(1, row, team);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_grade).getVisibility());
    }

    @Test
    public void incomeLeftWhileLoading() {
        loginAs(DIAMOND);
        server.down("/api/v2/myBillList");
        // Built by hand, not with start(), so the test can drive pause, stop and destroy itself.
        ActivityController<ProfitActivity> screen = Robolectric.buildActivity(ProfitActivity.class, new Intent(app, ProfitActivity.class)).setup();
        ProfitActivity profit = screen.get();
        // Both pages must have failed their first load before the retries are clicked.
        waitUntil(() -> view(profit, "0").findViewById(R.id.ll_retry).getVisibility() == View.VISIBLE
                && view(profit, "3").findViewById(R.id.ll_retry).getVisibility() == View.VISIBLE);
        noCrash(() -> {
            // Each click sends a new request while the endpoint is still down; noCrash expects
            // their failures, arriving after destroy, to throw nothing.
            view(profit, "0").findViewById(R.id.tv_retry).performClick();
            view(profit, "3").findViewById(R.id.tv_retry).performClick();
            screen.pause().stop().destroy();
            settle(); // the replies of the retries come after the screen is gone
        });
    }

    @Test
    public void j49_balance() {
        WalletActivity rich = wallet(DIAMOND);
        // DIAMOND's seeded wallet is 128.8.
        assertEquals("128.8", text(rich.getWindow().getDecorView(), R.id.tv_yue));
        assertTrue(rich.findViewById(R.id.tv_ti_xian).isEnabled());

        // This user has a wallet of 0, so the button shows "余额不足" and is off.
        WalletActivity poor = wallet("13800000005");
        assertEquals("0.0", text(poor.getWindow().getDecorView(), R.id.tv_yue));
        assertEquals("余额不足", text(poor.getWindow().getDecorView(), R.id.tv_ti_xian));
        assertFalse(poor.findViewById(R.id.tv_ti_xian).isEnabled());
    }

    @Test
    public void j50_startWithdrawal() {
        WalletActivity wallet = wallet(DIAMOND);
        click(wallet, R.id.tv_ti_xian);
        TiXianActivity tiXian = follow(wallet, TiXianActivity.class);
        // The withdrawal screen shows the same balance as the wallet, prefixed with ¥.
        assertEquals("¥128.8", text(tiXian.getWindow().getDecorView(), R.id.tv_ke_ti_xian_jin_e));
    }

    @Test
    public void j51_withdrawalTips() {
        WalletActivity wallet = wallet(DIAMOND);
        click(wallet, R.id.ll_you_qing_ti_shi);
        Intent tips = nextStarted(wallet, WebViewActivity.class);
        // Only the path is checked, so the test does not depend on the server's host and port.
        assertTrue(tips.getStringExtra("URL").endsWith("/api/friendlyReminder.html"));
        assertEquals("you_qing_ti_shi", tips.getStringExtra("web_tag"));
    }

    @Test
    public void j52_customerService() {
        WalletActivity wallet = wallet(DIAMOND);
        click(wallet, R.id.ll_lian_xi_ke_fu);
        nextStarted(wallet, KeFuActivity.class);
    }

    @Test
    public void j53_historyLink() {
        WalletActivity wallet = wallet(DIAMOND);
        click(wallet, R.id.ll_ti_xian_ming_xi);
        nextStarted(wallet, TiXianMingXiActivity.class);
    }

    @Test
    public void j54_withdraw_aboveBalanceRefused() {
        WalletActivity wallet = wallet(DIAMOND);
        click(wallet, R.id.tv_ti_xian);
        TiXianActivity tiXian = follow(wallet, TiXianActivity.class);
        EditText amount = tiXian.findViewById(R.id.et_ti_xian_jin_e);
        amount.setText("200");
        // 200 > 128.8 is refused on the device; no request is sent.
        click(tiXian, R.id.tv_li_ji_ti_xian);
        assertEquals("余额不足，请重新输入提现金额", toast());

        server.store().user(DIAMOND).addProperty("wallet", 20); // spent meanwhile: the server refuses
        amount.setText("28.8");
        click(tiXian, R.id.tv_li_ji_ti_xian);
        // The second toast has the same text as the first, so only the count can tell that the
        // server's reply has arrived.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("余额不足，请重新输入提现金额", toast());
        // DIAMOND (user 2) has 2 seeded pay rows, and the refused request added none.
        assertEquals(2, server.store().where("pays", "user_id", 2).size());

        server.store().user(DIAMOND).addProperty("wallet", 128.8);
        click(tiXian, R.id.tv_li_ji_ti_xian);
        waitUntil(tiXian::isFinishing);
        assertEquals("提现申请已提交，请等待审核", toast());
        JsonObject me = server.store().user(DIAMOND);
        // The accepted 28.8 leaves 128.8 − 28.8 = 100.0 in the server's wallet.
        assertEquals(100.0, me.get("wallet").getAsDouble(), 0.001);
        List<JsonObject> pays = server.store().where("pays", "user_id", 2);
        // The new row is the third (index 2); is_pay 0 means it is not yet paid out.
        assertEquals(28.8, pays.get(2).get("pay_record").getAsDouble(), 0.001);
        assertEquals(0, pays.get(2).get("is_pay").getAsInt());

        loginAs(ORDINARY); // not verified: the button stays off and the hint leads to verification
        // Opened directly with a balance, so that only the verification state can keep the button
        // off.
        TiXianActivity unverified = start(TiXianActivity.class, new Intent(app, TiXianActivity.class).putExtra("yue", 12.5));
        assertFalse(unverified.findViewById(R.id.tv_li_ji_ti_xian).isEnabled());
        click(unverified, R.id.ll_hint_shiming);
        nextStarted(unverified, ShiMingActivity.class);
    }

    @Test
    public void j54_withdraw_wholeBalanceAndOddInput() {
        WalletActivity wallet = wallet(DIAMOND);
        click(wallet, R.id.tv_ti_xian);
        TiXianActivity tiXian = follow(wallet, TiXianActivity.class);
        EditText amount = tiXian.findViewById(R.id.et_ti_xian_jin_e);
        // Counts are taken relative to this, whatever rows earlier steps left.
        int pays = server.store().where("pays", "user_id", 2).size();
        amount.setText("."); // no amount: nothing is sent
        click(tiXian, R.id.tv_li_ji_ti_xian);

        server.down("/api/v2/pay_record");
        amount.setText("28.8");
        click(tiXian, R.id.tv_li_ji_ti_xian);
        // Any toast ends the wait, since only the failure matters here.
        waitUntil(() -> toast() != null);
        server.up("/api/v2/pay_record");
        amount.setText(""); // cleared after the failure: nothing is sent
        click(tiXian, R.id.tv_li_ji_ti_xian);
        settle();
        // Neither the "." input, nor the failed request, nor the cleared field added a row.
        assertEquals(pays, server.store().where("pays", "user_id", 2).size());

        amount.setText("128.8"); // the whole balance
        click(tiXian, R.id.tv_li_ji_ti_xian);
        waitUntil(tiXian::isFinishing);
        List<JsonObject> sent = server.store().where("pays", "user_id", 2);
        assertEquals(pays + 1, sent.size());
        // The new row is the last one, at index pays, and it carries the whole 128.8.
        assertEquals(128.8, sent.get(pays).get("pay_record").getAsDouble(), 0.001);
    }

    @Test
    public void j55_withdrawalHistory_paged() {
        // 9 new rows + 2 seeded = 11 for user 2: a page of 10 and a page of 1.
        for (int i = 1; i <= 9; i++) {
            server.store().insert("pays", pay(i));
        }
        loginAs(DIAMOND);
        TiXianMingXiActivity history = start(TiXianMingXiActivity.class);
        ListView list = history.findViewById(R.id.lv_show_ti_xian);
        waitUntil(() -> list.getAdapter().getCount() == 10);
        // The newest row comes first: pay 9, dated 2025-03-09, 9.00元.
        assertEquals("9.00元", rows(list, R.id.tv_ti_xian_item_jine).get(0));
        ShadowToast.reset();
        server.down("/api/v2/pay_recordList");
        assertTrue(((SmartRefreshLayout) list.getParent()).autoLoadMore(0));
        // The second page fails.
        waitUntil(() -> toast() != null); // the page fails
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        server.up("/api/v2/pay_recordList");
        ShadowToast.reset();
        loadMore(list, 11); // the failed page again
        // Rows 10 and 11 are the two seeded pays, after the nine March ones.
        assertEquals(Arrays.asList("50.00元", "100.00元"), rows(list, R.id.tv_ti_xian_item_jine).subList(9, 11));
        assertEquals("2025-02-10 09:00:00", rows(list, R.id.tv_ti_xian_item_time).get(10));
        // A 12th row never comes, so this pull ends on the no-more toast.
        loadMore(list, 12);
        assertEquals("没有更多了", toast());

        loginAs(ORDINARY);
        TiXianMingXiActivity none = start(TiXianMingXiActivity.class);
        waitUntil(() -> "暂无提现记录".equals(toast()));
        // ORDINARY has no pays: the app shows the toast and the empty view.
        assertEquals(View.VISIBLE, none.findViewById(R.id.ll_empty).getVisibility());
    }

    private static JsonObject pay(int i) {
        JsonObject pay = new JsonObject();
        pay.addProperty("user_id", 2);
        pay.addProperty("pay_type", "支付宝提现");
        pay.addProperty("pay_record", i);
        pay.addProperty("is_pay", 0);
        // The date is built by string concatenation, so it is well formed only for i from 1 to 9,
        // the range used above.
        pay.addProperty("add_time", "2025-03-0" + i + " 09:00:00");
        return pay;
    }

    @Test
    public void j56_myVerification() {
        loginAs(DIAMOND);
        // The logged-in User bean is passed as the "user" extra, which the screen reads.
        Intent intent = new Intent(app, ShiMingActivity.class).putExtra("user", Constants.getInstance().getData().getUser());
        View shown = start(ShiMingActivity.class, intent).getWindow().getDecorView();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.rl_yi_shi_ming).getVisibility());
        assertEquals("王五", text(shown, R.id.tv_authenticated_name));
        assertEquals("110101199001011234", text(shown, R.id.tv_authenticated_num));
        assertEquals("已实名", text(shown, R.id.tv_authenticated_state));
        // DIAMOND is seeded as verified, so the verified panel shows the stored name, id number,
        // state and date.
        assertEquals("2025/01/01", text(shown, R.id.tv_authenticated_date));
    }

    /** Fills the verification form as {@code name} and sends it; answers the screen. */
    private ShiMingActivity verify(String name) {
        loginAs(ORDINARY);
        Intent intent = new Intent(app, ShiMingActivity.class).putExtra("user", Constants.getInstance().getData().getUser());
        // ORDINARY is not verified, so the input form shows instead of the verified panel.
        ShiMingActivity form = start(ShiMingActivity.class, intent);
        ((EditText) form.findViewById(R.id.et_input_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_input_count)).setText("110101199501011234");
        ((EditText) form.findViewById(R.id.et_input_phone_num)).setText(ORDINARY);
        // Only the name varies between callers; the id number and phone are fixed.
        click(form, R.id.tv_shiming);
        return form;
    }

    @Test
    public void j57_verifyThroughAlipay_emptyNameRefused() {
        ShiMingActivity empty = verify("");
        assertEquals("请输入真实姓名", toast());
        // The empty name is refused on the device: the toast shows and nothing is launched.
        assertNull(shadowOf(empty).getNextStartedActivity());

        ShiMingActivity form = verify("李四");
        waitUntil(form::isFinishing);
        Intent alipay = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, alipay.getAction());
        Uri uri = alipay.getData();
        assertEquals("alipays", uri.getScheme());
        // The app's call is checked through the appId query parameter of the alipays link.
        assertEquals("20000067", uri.getQueryParameter("appId"));
        String certifyId = SharePrefrenceUtils.get(app, Constants.SP_CERTIFY_ID);
        // The certify id saved in preferences must be the one the server issued; the test server's
        // url ends with that id.
        assertTrue(uri.getQueryParameter("url").startsWith(server.url()) && uri.getQueryParameter("url").endsWith(certifyId));
        // The server keeps the pending certification under that id, with the name as sent.
        assertEquals("李四", server.store().certifications.get(certifyId).get("realName").getAsString());
    }

    /** What the Alipay app opens when it is done: the app's zspd link, which the manifest gives to ShiMingActivity. */
    private ActivityController<ShiMingActivity> returnFromAlipay() {
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("zspd://certify"));
        // The link is resolved through the manifest, so a lost intent filter fails here.
        String target = app.getPackageManager().resolveActivity(back, 0).activityInfo.name;
        assertEquals(ShiMingActivity.class.getName(), target);
        // Robolectric builds the activity from an explicit intent, so the resolved class is set on
        // the same view intent.
        return Robolectric.buildActivity(ShiMingActivity.class, back.setClassName(app, target)).setup();
    }

    @Test
    public void j58_finishOnReturn_userCertified() {
        loginAs(ORDINARY);
        // No certify id is pending, so the server finds no certification and refuses.
        returnFromAlipay(); // nothing pending: the server refuses
        waitUntil(() -> "认证信息无效，请重新认证".equals(toast()));

        ShiMingActivity form = verify("李四");
        waitUntil(form::isFinishing);
        // The return now carries the pending id, which the server accepts once for this user.
        ActivityController<ShiMingActivity> returned = returnFromAlipay();
        View done = returned.get().getWindow().getDecorView();
        waitUntil(() -> done.findViewById(R.id.rl_yi_shi_ming).getVisibility() == View.VISIBLE);
        assertEquals("李四", text(done, R.id.tv_authenticated_name));
        assertEquals("110101199501011234", text(done, R.id.tv_authenticated_num));
        JsonObject me = server.store().user(ORDINARY);
        // The server marked the user verified with the sent name.
        assertEquals("1", me.get("isCertification").getAsString());
        assertEquals("李四", me.get("realName").getAsString());
        // The app updates the logged-in User bean as well.
        assertEquals("110101199501011234", Constants.getInstance().getData().getUser().getIdCard());
        // The pending id is removed, so a later resume has nothing to confirm.
        assertNull(SharePrefrenceUtils.get(app, Constants.SP_CERTIFY_ID));

        ShadowToast.reset(); // the app goes to the background and comes back: nothing is asked again
        // A full background round trip; with no id pending, no second confirmation request is
        // made.
        returned.pause().stop().restart().start().resume();
        settle();
        assertNull(toast());
        assertEquals("李四", text(done, R.id.tv_authenticated_name));
    }

    private TeamActivity team() {
        loginAs(DIAMOND);
        TeamActivity team = start(TeamActivity.class);
        // Lets the team counts be drawn before callers read them.
        settle();
        return team;
    }

    @Test
    public void j59_teamCounts() {
        View team = team().getWindow().getDecorView();
        // The referrer line shows the inviter's phone.
        assertEquals("推荐人：13800000003", text(team, R.id.tv_tui_jian_ren));
        assertEquals("2", text(team, R.id.tv_zhitui));
        assertEquals("1", text(team, R.id.tv_jiantui));
        // 2 direct + 1 indirect = 3.
        assertEquals("3", text(team, R.id.tv_sum_tuiguang));
        assertEquals("1", text(team, R.id.tv_shiming));
        assertEquals("2", text(team, R.id.tv_putong));
        assertEquals("0", text(team, R.id.tv_zuanshi));
    }

    @Test
    public void j60_memberListByGrade() {
        TeamActivity team = team();
        // The ordinary-member count opens the list for grade 0, and the intent carries the direct
        // count.
        click(team, R.id.tv_putong);
        Intent intent = nextStarted(team, TeamDetailActivity.class);
        assertEquals(0, intent.getIntExtra("grade", -1));
        assertEquals(2, intent.getIntExtra("zhitui", -1));
        TeamDetailActivity detail = start(TeamDetailActivity.class, intent);
        ListView list = detail.findViewById(R.id.lv_team_list);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // Both grade-0 members come in the server's order: 小李, then 孙普通.
        assertEquals(Arrays.asList("小李", "孙普通"), rows(list, R.id.tv_team_name));
        assertEquals(Arrays.asList("13800000001", "13800000005"), rows(list, R.id.tv_team_phone));
        assertEquals("3", text(detail.getWindow().getDecorView(), R.id.tv_sum_tuiguang));

        click(team, R.id.img_zs_detail);
        // The diamond detail icon opens the same screen with grade 2.
        assertEquals(2, nextStarted(team, TeamDetailActivity.class).getIntExtra("grade", -1));
    }

    @Test
    public void j61_callMember() {
        loginAs(DIAMOND);
        TeamDetailActivity detail = start(TeamDetailActivity.class, new Intent(app, TeamDetailActivity.class).putExtra("grade", 0));
        ListView list = detail.findViewById(R.id.lv_team_list);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // The call button of row 1 (孙普通) is clicked.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_call).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number, so no call permission is needed.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000005", dial.getDataString());
    }
}
