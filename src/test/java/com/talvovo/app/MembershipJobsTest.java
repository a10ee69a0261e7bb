/*
 * Drives the membership tab, the agency price tool and the coupon screens through Robolectric
 * against the test server, then checks both the rendered views and the rows in the server's store.
 * The helpers find views by their visible text, climb from a coupon's label to its state icon, and
 * read the resource an icon's drawable was created from. agencyTab, tool and coupons each log in,
 * start MainActivity and navigate before they return. Tests that edit the store before navigating
 * therefore see the edit only if the screen reloads from the server on that navigation.
 */
package com.talvovo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvovo.app.activity.CouponActivity;
import com.talvovo.app.activity.CouponDetailActivity;
import com.talvovo.app.activity.JiGouJiaGeActivity;
import com.talvovo.app.activity.ProfitActivity;
import com.talvovo.app.activity.WebViewActivity;
import com.talvovo.app.util.Constants;
import com.talvovo.stub.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J25–J29 (membership tab), the agency price list and J82–J85 (coupons), through the app against the server. */
public class MembershipJobsTest extends AppTestBase {

    /** Texts of the visible TextViews under a view, in tree order. */
    private static List<String> texts(View v) {
        // Preorder walk that builds the list. A visible TextView adds its text; a visible
        // ViewGroup recurses into its children. An INVISIBLE or GONE view drops its whole subtree,
        // even children that are VISIBLE themselves.
        List<String> out = new ArrayList<>();
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v.getVisibility() == View.VISIBLE && v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** The view under v whose text is exactly text, or null. */
    private static View withText(View v, String text) {
        // Unlike texts, this ignores visibility, so hidden views are found too. It returns the
        // first preorder match, so a duplicate label later in the tree is never reached.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // The instanceof test in the loop condition ends the loop at once for leaf views, so no
        // cast is reached for them.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static int icon(ImageView img) {
        // Robolectric's shadow records which resource the drawable was inflated from, so tests can
        // compare icons by mipmap id instead of by pixels.
        return shadowOf(img.getDrawable()).getCreatedFromResId();
    }

    private JsonObject user(String phone) {
        return server.store().user(phone);
    }

    private List<JsonObject> rows(String table, String phone) {
        // Matches user_id against the user's id element as stored, so the phone must belong to a
        // user in the store or this throws.
        return server.store().where(table, "user_id", user(phone).get("id"));
    }

    private void expectToast(String text) {
        // Polls until the latest toast has this text; tests that may already show the same text
        // reset ShadowToast first.
        waitUntil(() -> text.equals(toast()));
    }

    /** Logs in and opens the membership tab by its radio button; waits for the price rows and the user refresh. */
    private MainActivity agencyTab(String phone) {
        loginAs(phone);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.radio_agency);
        // Index 1 of the main pager is the membership tab. A redirect to login leaves the pager on
        // 0, as membershipLevelAndPriceTable shows, so this assert catches it.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager_main)).getCurrentItem());
        ListView list = main.findViewById(R.id.lv_show_share);
        // Price rows arriving is the first sign of the tab's requests; settle then lets the user
        // refresh finish as well.
        waitUntil(() -> list.getAdapter().getCount() > 0);
        settle();
        return main;
    }

    private List<String> priceRow(MainActivity main, int i) {
        ListView list = main.findViewById(R.id.lv_show_share);
        // Binds row i into a fresh view with no convertView, so the texts come from the adapter
        // whether or not the row is laid out.
        return texts(list.getAdapter().getView(i, null, list));
    }

    /** Logs in and opens a tool of the strip on 我的 (tab 4). */
    private <T extends Activity> T tool(String phone, String name, Class<T> expected) {
        loginAs(phone);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.radio_mine);
        settle();
        ((View) withText(main.findViewById(R.id.recycle_tools), name).getParent()).performClick();
        return follow(main, expected);
    }

    /** 我的福利 with its groups loaded. */
    private CouponActivity coupons(String phone) {
        CouponActivity a = tool(phone, "我的福利", CouponActivity.class);
        // A group header being present means the coupon groups have bound.
        waitUntil(() -> withText(decor(a), "钻石福利") != null);
        return a;
    }

    /** The state icon (领取/购买/查看) of a coupon's row. */
    private static ImageView state(Activity a, String coupon) {
        View row = withText(decor(a), coupon);
        // findViewById searches a view and its descendants, so the first ancestor holding an
        // img_state is the coupon's own row, provided each row holds one. A missing label makes
        // row null and throws.
        while (row.findViewById(R.id.img_state) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.img_state);
    }

    @Test
    public void membershipLevelAndPriceTable() {
        // Logged out: the membership radio opens login and the pager stays on its first page.
        MainActivity out = start(MainActivity.class);
        click(out, R.id.radio_agency);
        nextStarted(out, LoginActivity.class);
        assertEquals(0, ((ViewPager) out.findViewById(R.id.viewpager_main)).getCurrentItem());

        // The grade is changed only in the store, after login. The Constants assert below passes
        // only if the tab's user refresh read the new value.
        server.store().user(ORDINARY).addProperty("grade", 2); // upgraded since this session's login
        MainActivity main = agencyTab(ORDINARY);
        ListView list = main.findViewById(R.id.lv_show_share);
        // Nine price rows; row i binds bank, product, then two prices.
        assertEquals(9, list.getAdapter().getCount());
        assertEquals(Arrays.asList("招商银行", "50元京东卡", "60", "70"), priceRow(main, 0));
        assertEquals(Arrays.asList("招商银行", "积分兑现", "55", "65"), priceRow(main, 2));
        assertEquals(2, Constants.getInstance().getGrade());
        // At grade 2 the upgrade button and the hint are hidden while dragview stays. For the
        // agency user, dragview is hidden too.
        assertEquals(View.GONE, main.findViewById(R.id.tv_user_upgrade).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.img_hint).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.dragview).getVisibility());

        MainActivity agency = agencyTab(AGENCY);
        assertEquals(View.GONE, agency.findViewById(R.id.tv_user_upgrade).getVisibility());
        assertEquals(View.GONE, agency.findViewById(R.id.dragview).getVisibility());
    }

    @Test
    public void userRefreshFails_tabStays() {
        // Only the user refresh endpoint fails; the price list still loads, so agencyTab can
        // finish.
        server.down("/api/v2/getUserMsg");
        noCrash(() -> {
            MainActivity main = agencyTab(ORDINARY);
            expectToast("数据请求失败");
            // The upgrade button keeps its text for a non-member when the refresh fails.
            assertEquals("立即开通", ((TextView) main.findViewById(R.id.tv_user_upgrade)).getText().toString());
        });
    }

    @Test
    public void rightsExplanation() {
        MainActivity main = agencyTab(ORDINARY);
        assertEquals("立即开通", ((TextView) main.findViewById(R.id.tv_user_upgrade)).getText().toString());
        click(main, R.id.img_hint);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("会员权益说明", texts(dialog.getWindow().getDecorView()).get(0));
        dialog.findViewById(R.id.tv_sure).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void buyDiamondMembershipUnpaid() {
        MainActivity main = agencyTab(ORDINARY);
        // The tap creates an upgrade order of 598.00 that stays pending and leaves the grade at 0:
        // the order is stored although payment fails.
        click(main, R.id.tv_user_upgrade);
        expectToast("支付失败");
        List<JsonObject> orders = rows("orders", ORDINARY);
        assertEquals(1, orders.size());
        assertEquals("upgrade", Store.str(orders.get(0), "kind"));
        assertEquals("598.00", Store.str(orders.get(0), "total_amount"));
        assertEquals("pending", Store.str(orders.get(0), "state"));
        assertEquals(0, user(ORDINARY).get("grade").getAsInt());

        // the session ran out on the server: the request logs out; the next tap sends the user to the home page
        server.store().tokens.clear();
        click(main, R.id.tv_user_upgrade);
        expectToast("登录已失效，请重新登录");
        nextStarted(main, LoginActivity.class);
        // The rejected request added no second order.
        assertEquals(1, rows("orders", ORDINARY).size());
        // Once logged out locally, the tap goes straight to login, and the pager is back on page
        // 0.
        click(main, R.id.tv_user_upgrade);
        nextStarted(main, LoginActivity.class);
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager_main)).getCurrentItem());
    }

    @Test
    public void agentRecruitingPage() {
        MainActivity main = agencyTab(ORDINARY);
        click(main, R.id.img_zhao_dai_li);
        Intent web = nextStarted(main, WebViewActivity.class);
        // The web screen gets both a URL ending and a web_tag. The diamond and agency users are
        // sent to different pages below.
        assertTrue(web.getStringExtra("URL").endsWith("/api/zdaili.html"));
        assertEquals("zhao_dai_li", web.getStringExtra("web_tag"));
    }

    @Test
    public void rightsDetail() {
        MainActivity main = agencyTab(DIAMOND);
        click(main, R.id.rl_right_detail);
        Intent web = nextStarted(main, WebViewActivity.class);
        assertTrue(web.getStringExtra("URL").endsWith("/api/equityIntroduce.html"));
        assertEquals("rights_introduce", web.getStringExtra("web_tag"));

        MainActivity agency = agencyTab(AGENCY);
        click(agency, R.id.rl_right_detail);
        assertTrue(nextStarted(agency, WebViewActivity.class).getStringExtra("URL").endsWith("/api/equityIntroducedaili.html"));
    }

    @Test
    public void agencyPriceList() {
        loginAs(ORDINARY); // the tool is offered to agency users only
        MainActivity main = start(MainActivity.class);
        click(main, R.id.radio_mine);
        settle();
        // The tool is absent for the ordinary user, so withText finds nothing.
        assertNull(withText(main.findViewById(R.id.recycle_tools), "机构价格"));

        JiGouJiaGeActivity a = tool(AGENCY, "机构价格", JiGouJiaGeActivity.class);
        ListView list = a.findViewById(R.id.lv_ji_gou_jia_ge);
        // Three rows means the list has loaded; settle lets the rest of the screen finish.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        settle();
        // The window's texts in tree order: the title, the three column headers, then bank,
        // product and price for each of the three rows.
        assertEquals(Arrays.asList("机构价格", "银行", "产品", "机构价格", "招商银行", "积分兑现", "72", "工商银行", "话费充值卡50元", "65",
                "中国移动", "10元话费券", "55"), texts(decor(a)));
    }

    @Test
    public void viewCoupons() {
        CouponActivity a = coupons(ORDINARY);
        List<String> shown = texts(a.findViewById(R.id.recycler_fu_li));
        // containsAll ignores order and repeats, so labels such as the unit text may appear more
        // than once.
        assertTrue(shown.containsAll(Arrays.asList("新人福利", "新人现金红包", "5", "元", "注册即可领取，直接存入钱包",
                "钻石福利", "钻石会员8折券", "8", "钻石会员5折券", "折", "开通钻石会员时使用")));
        // The newcomer cash coupon shows the claim icon, and both discount coupons show the buy
        // icon.
        assertEquals(R.mipmap.ling_qu, icon(state(a, "新人现金红包")));
        assertEquals(R.mipmap.gou_mai, icon(state(a, "钻石会员8折券")));
        assertEquals(R.mipmap.gou_mai, icon(state(a, "钻石会员5折券")));
        assertEquals(View.GONE, a.findViewById(R.id.layout_empty).getVisibility());

        // Gson's add replaces the existing coupons member, so the next screen's request gets an
        // empty list.
        server.store().db.add("coupons", new JsonArray()); // nothing on offer: {} → the empty panel
        CouponActivity empty = start(CouponActivity.class);
        waitUntil(() -> empty.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        // With nothing to show, the loading panel is gone and only the empty panel remains.
        assertEquals(View.GONE, empty.findViewById(R.id.layout_loading).getVisibility());
    }

    @Test
    public void couponListFailureAndRetry() {
        loginAs(ORDINARY);
        // Clearing the server's tokens ends the session there while the app still holds it. The
        // list request then fails, shows the failed panel and opens login.
        server.store().tokens.clear();
        CouponActivity a = start(CouponActivity.class);
        expectToast("登录已失效，请重新登录");
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_failed).getVisibility());
        nextStarted(a, LoginActivity.class);

        loginAs(ORDINARY);
        // After a new login, retry on the same screen reloads the groups and hides the failed
        // panel.
        click(a, R.id.tv_retry);
        waitUntil(() -> withText(decor(a), "钻石会员5折券") != null);
        assertEquals(View.GONE, a.findViewById(R.id.layout_failed).getVisibility());
    }

    @Test
    public void claimNewcomerCashCoupon() {
        CouponActivity a = coupons(ORDINARY);
        // A second coupon screen loaded before the claim keeps its old claim icon; it is used
        // below for a duplicate claim.
        CouponActivity stale = start(CouponActivity.class);
        waitUntil(() -> withText(decor(stale), "新人现金红包") != null);

        state(a, "新人现金红包").performClick();
        expectToast("领取成功");
        settle();
        // After the claim the icon turns to view. The wallet and total grow, and the newest bill
        // row names the coupon as its source with an amount of 5.
        assertEquals(R.mipmap.cha_kan, icon(state(a, "新人现金红包")));
        JsonObject u = user(ORDINARY);
        assertEquals(17.5, Store.num(u, "wallet"), 0.001);
        assertEquals(41.5, Store.num(u, "total"), 0.001);
        List<JsonObject> bills = rows("bills", ORDINARY);
        JsonObject bill = bills.get(bills.size() - 1);
        assertEquals("5", Store.str(bill, "sourceId"));
        assertEquals(5, Store.num(bill, "conversion_money"), 0.001);

        state(a, "新人现金红包").performClick();
        // Tapping a claimed coupon opens the profit screen with page extra 6.
        assertEquals(6, nextStarted(a, ProfitActivity.class).getIntExtra("TAG_PROFIT_PAGE", 0));

        // Clears old toasts so the expected text cannot match one already shown.
        ShadowToast.reset();
        state(stale, "新人现金红包").performClick(); // a second claim from a screen opened before the first
        expectToast("您已领取过该红包");
        // The duplicate claim leaves the wallet unchanged, and the stale screen keeps its claim
        // icon.
        assertEquals(17.5, Store.num(user(ORDINARY), "wallet"), 0.001);
        assertEquals(R.mipmap.ling_qu, icon(state(stale, "新人现金红包")));
    }

    @Test
    public void buyDiscountCouponUnpaid() {
        CouponActivity a = coupons(ORDINARY);
        state(a, "钻石会员8折券").performClick();
        expectToast("支付失败");
        List<JsonObject> orders = rows("orders", ORDINARY);
        assertEquals(1, orders.size());
        assertEquals("coupon", Store.str(orders.get(0), "kind"));
        // A coupon order stores the coupon id as a string and the price as 9.90. No coupon record
        // exists until the order is paid.
        assertEquals("2", Store.str(orders.get(0), "coupon_id"));
        assertEquals("9.90", Store.str(orders.get(0), "total_amount"));
        assertEquals("pending", Store.str(orders.get(0), "state"));
        assertTrue(rows("couponRecords", ORDINARY).isEmpty());
        assertEquals(R.mipmap.gou_mai, icon(state(a, "钻石会员8折券")));

        // JsonArray.remove(int) removes by index, so the third coupon in the table goes.
        server.store().db.getAsJsonArray("coupons").remove(2); // the 5折券 was withdrawn while the list was open
        ShadowToast.reset();
        state(a, "钻石会员5折券").performClick();
        expectToast("优惠券不存在");
        // The missing coupon is reported and no second order is created.
        assertEquals(1, rows("orders", ORDINARY).size());
    }

    @Test
    public void viewBoughtCoupon() {
        CouponActivity a = coupons(DIAMOND);
        // For this user the newcomer coupon is already claimed, while the 5折 coupon can still be
        // bought.
        assertEquals(R.mipmap.cha_kan, icon(state(a, "新人现金红包")));
        assertEquals(R.mipmap.gou_mai, icon(state(a, "钻石会员5折券")));
        state(a, "钻石会员8折券").performClick();
        Intent detail = nextStarted(a, CouponDetailActivity.class);
        assertEquals("2", detail.getStringExtra("piao_quan_id"));
        // The detail screen started with that intent shows the paid amount of the purchased
        // coupon.
        CouponDetailActivity d = start(CouponDetailActivity.class, detail);
        waitUntil(() -> "¥9.90".equals(((TextView) d.findViewById(R.id.tv_pay_amount)).getText().toString()));

        detail.putExtra("piao_quan_id", "3"); // not bought
        start(CouponDetailActivity.class, detail);
        // An id with no purchase record only produces a toast.
        expectToast("未找到该优惠券的购买记录");
    }
}
