/*
 * Robolectric tests for the main screen's home tab and the material shop, run against a test
 * server whose store each test edits before or during the run. The helpers keep the started
 * MainActivity in main and the home tab's root view in home. Every other helper reads those two
 * fields, so showHome (directly or through openHome) must run before them. The tests cover the
 * ticker, carousel, bank and joint-card grids, news list, pull to refresh, the retry panel, the
 * start-up popup and the shop's product grid. Taps are followed by idling the main looper so that
 * posted work finishes before the asserts.
 */
package com.talvovo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.talvovo.app.activity.BankInfoActivity;
import com.talvovo.app.activity.KeFuActivity;
import com.talvovo.app.activity.SignInActivity;
import com.talvovo.app.activity.WebViewActivity;
import com.talvovo.app.activity.WuLiaoChaoShiActivity;
import com.talvovo.app.bean.Bank;
import com.talvovo.app.bean.News;
import com.talvovo.app.fragment.IntegralFragment;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.SharePrefrenceUtils;
import com.talvovo.app.util.TimeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The home tab (IntegralFragment) and the material shop. */
public class HomeJobsTest extends AppTestBase {

    private MainActivity main;
    private View home;

    /** Starts the main screen as the launcher does and waits for the home tab to show the server's news. */
    private void openHome(boolean appStart) {
        // The START_APP_TAG extra carries appStart; only startUpPopup passes true and then expects
        // a dialog.
        showHome(start(MainActivity.class, new Intent(app, MainActivity.class).putExtra(Constants.START_APP_TAG, appStart)));
        // A news adapter with at least one row is taken as the sign that the home tab has finished
        // its first load.
        waitUntil(() -> news().getAdapter() != null && news().getAdapter().getCount() > 0);
        // Drains the queue of started intents so that later nextStarted and getNextStartedActivity
        // calls see only the intents caused by the test's own taps.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the storage permission request of the start
        }
    }

    private void showHome(MainActivity started) {
        main = started;
        // If more than one IntegralFragment is attached, the last one wins; if none is, home keeps
        // its earlier value.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof IntegralFragment) {
                home = f.getView();
            }
        }
    }

    private ListView news() {
        return home.findViewById(R.id.listview_homepage_share);
    }

    private String newsTitle(int i) {
        return ((News) news().getAdapter().getItem(i)).getTitle();
    }

    /** The page of a pager now on screen. */
    private View currentPage(int pagerId) {
        ViewPager pager = home.findViewById(pagerId);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // ViewPager places each page at its own horizontal offset and scrolls to the selected
            // one. The child whose left edge equals the scroll offset is therefore the page
            // aligned with the viewport, for example left 480 with scrollX 480 on a 480-wide
            // pager.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // Reached when the pager is mid-scroll or not laid out yet, because then no child's left
        // edge matches the scroll offset.
        throw new AssertionError("no page on screen");
    }

    private GridView grid(int pagerId) {
        return currentPage(pagerId).findViewById(R.id.grid_banklist);
    }

    private String gridText(GridView grid, int i) {
        // Passing a null convertView makes the adapter build a fresh cell, so the text read here
        // does not depend on which cells are on screen.
        return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_tv)).getText().toString();
    }

    private void tapHome(int id) {
        home.findViewById(id).performClick();
        // Runs the tasks the click posted to the main looper, so their effects are visible to the
        // next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the home tab to refresh. */
    private void refresh() {
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) home.findViewById(R.id.refresh_layout)).autoRefresh();
        // Advances the Robolectric clock by two seconds and runs every delayed task that falls due
        // in that window.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }

    /** Pulls to refresh a task at a time and lays the carousel out after each, as a frame may come between the replies. */
    private void refreshLayingOut() throws InterruptedException {
        ViewPager carousel = home.findViewById(R.id.home_page_notify);
        // The loop ends only when the carousel gets a different adapter instance, which is how the
        // rebuild is detected.
        PagerAdapter shown = carousel.getAdapter();
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) home.findViewById(R.id.refresh_layout)).autoRefresh(0);
        // Wall-clock deadline: replies arrive in real time, so looper time alone cannot bound the
        // wait.
        long end = System.currentTimeMillis() + 10000;
        while (carousel.getAdapter() == shown) {
            assertTrue("the home tab was not built again in time", System.currentTimeMillis() < end);
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            // When nothing is queued it sleeps briefly so pending replies can post; otherwise it
            // runs exactly one task, so a measure happens between any two replies.
            if (looper.isIdle()) {
                Thread.sleep(2);
            } else {
                looper.runOneTask();
            }
            carousel.forceLayout();
            // Remeasuring at a fixed 480 by 300 after every task makes the carousel lay out while
            // it is still only partly updated.
            carousel.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        }
    }

    @Test
    public void browseHomePageRefreshAndRetry() throws Exception {
        openHome(false);
        // Three seconds in, the ticker has switched to its first line; six more seconds bring the
        // next one.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        TextSwitcher ticker = home.findViewById(R.id.text_scroll);
        assertEquals("用户138****0002 兑换积分获得 86.00 元", ((TextView) ticker.getCurrentView()).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        assertEquals("用户138****0001 成功邀请好友获得 5 元红包", ((TextView) ticker.getCurrentView()).getText().toString());
        assertEquals(200, ((ViewPager) home.findViewById(R.id.home_page_notify)).getAdapter().getCount());
        // Reads the grid on the bank pager's visible page, not on whichever page happens to be
        // built first.
        GridView banks = grid(R.id.viewpager_banklist);
        assertEquals(3, banks.getAdapter().getCount());
        assertEquals("招商银行", gridText(banks, 0));
        assertEquals("建设银行", gridText(banks, 2));
        assertEquals("招行联名卡", gridText(grid(R.id.vp_jointcard), 0));
        assertEquals(10, news().getAdapter().getCount());
        // Remembered so the test can check that the two newer rows push it down to third place.
        String newest = newsTitle(0);

        // pull to refresh shows what the server has now
        JsonObject added = new JsonObject();
        added.addProperty("news_classId", 2);
        added.addProperty("title", "春节兑换公告");
        added.addProperty("source", "公告");
        added.addProperty("litpic", "[\"/files/news.png\"]");
        // A time later than the existing rows puts this row first; the 2029 row below lands
        // second, as asserted after the refresh.
        added.addProperty("add_time", "2030-01-01 09:00:00");
        added.addProperty("share_num", 0);
        server.store().insert("news", added);
        // A separate copy so the second row gets its own title, picture and time.
        JsonObject bare = added.deepCopy();
        bare.addProperty("title", "无图公告");
        // An empty litpic covers a news row without a picture.
        bare.addProperty("litpic", "");
        bare.addProperty("add_time", "2029-12-31 09:00:00");
        server.store().insert("news", bare);
        // refreshLayingOut rather than refresh, so the carousel is measured between each of the
        // replies.
        refreshLayingOut(); // the carousel's reply may come before the others
        waitUntil(() -> "春节兑换公告".equals(newsTitle(0)));
        assertEquals("无图公告", newsTitle(1));
        assertEquals(newest, newsTitle(2));

        // all four requests fail: the retry panel; retry once the server answers again
        for (String table : new String[]{"profits", "images", "banks", "news"}) {
            // Overwrites each table's value in the store with a plain string, so that all four
            // home requests fail at once.
            server.store().db.addProperty(table, "broken");
        }
        refresh();
        waitUntil(() -> home.findViewById(R.id.ll_retry).getVisibility() == View.VISIBLE);
        assertEquals("数据请求失败", toast());
        // Restores the store before the retry tap, which also removes the two rows inserted above.
        server.reset();
        tapHome(R.id.tv_retry);
        waitUntil(() -> home.findViewById(R.id.ll_retry).getVisibility() == View.GONE
                && home.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
        // With those rows gone after the reset, the original newest row is back in first place.
        assertEquals(newest, newsTitle(0));
    }

    @Test
    public void homeBuiltWhenOneRequestFails() throws Exception {
        // Only the news endpoint fails; the other home requests still answer.
        server.down("/api/v2/open/news");
        showHome(start(MainActivity.class, new Intent(app, MainActivity.class).putExtra(Constants.START_APP_TAG, true)));
        waitUntil(() -> home.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("建设银行", gridText(grid(R.id.viewpager_banklist), 2));
        assertEquals(View.GONE, home.findViewById(R.id.ll_retry).getVisibility());
        server.up("/api/v2/open/news");
        refreshLayingOut();
        // Once the news endpoint is back, a refresh fills the list with its 10 rows.
        waitUntil(() -> news().getAdapter().getCount() == 10);
    }

    @Test
    public void jointCardDotsAfterRefresh() throws Exception {
        // Copies of the first joint card are added so that there are enough cards for a second
        // page.
        JsonObject card = server.store().where("banks", "kind", "lianmingka").get(0);
        for (int i = 0; i < 8; i++) { // 9 joint cards: two pages
            server.store().insert("banks", card.deepCopy());
        }
        openHome(false);
        ViewPager cards = home.findViewById(R.id.vp_jointcard);
        LinearLayout dots = home.findViewById(R.id.ll_lian_ming_ka_dot_container);
        // Starts on the second page so the refresh has to move both the pager and its dots back to
        // the first.
        cards.setCurrentItem(1);
        refreshLayingOut();
        waitUntil(() -> dots.getChildAt(0).isEnabled() && cards.getCurrentItem() == 0);
        cards.setCurrentItem(1);
        // After the rebuild the dots still follow page changes: the first dot is disabled and the
        // second enabled on page 1.
        assertFalse(dots.getChildAt(0).isEnabled());
        assertTrue(dots.getChildAt(1).isEnabled());
    }

    @Test
    public void tickerStopsWithTheScreen() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        showHome(screen.get());
        waitUntil(() -> news().getAdapter() != null && news().getAdapter().getCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        TextSwitcher ticker = home.findViewById(R.id.text_scroll);
        String shown = ((TextView) ticker.getCurrentView()).getText().toString();
        // Takes the activity down through pause, stop and destroy.
        screen.pause().stop().destroy();
        // The same six seconds that changed the ticker text in browseHomePageRefreshAndRetry must
        // leave it unchanged once the screen is gone.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        assertEquals(shown, ((TextView) ticker.getCurrentView()).getText().toString());
    }

    @Test
    public void carouselLink() {
        openHome(false);
        currentPage(R.id.home_page_notify).findViewById(R.id.home_notify_img).performClick();
        // Before login, tapping a carousel picture opens the login screen instead of the link.
        assertLoginOpened();
        loginAs(ORDINARY);
        currentPage(R.id.home_page_notify).findViewById(R.id.home_notify_img).performClick();
        Intent web = nextStarted(main, WebViewActivity.class);
        assertEquals(server.url() + "/api/newsShowOpen.html?id=12", web.getStringExtra("URL"));
        assertEquals("lun_bo_tu", web.getStringExtra("web_tag"));
        // the second picture has no link
        ViewPager pager = home.findViewById(R.id.home_page_notify);
        // Jumping without smooth scrolling puts the next page at the scroll offset at once, so
        // currentPage can find it.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        currentPage(R.id.home_page_notify).findViewById(R.id.home_notify_img).performClick();
        // No activity is started for a picture without a link.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void bankAndJointCardExchangePages() {
        // Blanks the logo of bank 2 so that its cell has to fall back to a placeholder.
        server.store().find("banks", "id", 2).addProperty("logoV2", "");
        openHome(false);
        GridView banks = grid(R.id.viewpager_banklist);
        // a cell that shows a logo, bound again to a bank with none, shows that bank's placeholder
        ImageView logo = banks.getChildAt(0).findViewById(R.id.grid_img);
        // Waits until cell 0's image is no longer that resource, meaning a loaded logo has
        // replaced it.
        waitUntil(() -> shadowOf(logo.getDrawable()).getCreatedFromResId() != R.mipmap.zhi);
        // Binds position 1 (bank 2, without a logo) into the existing cell 0 view, as a recycling
        // grid would. This checks that the old logo does not remain.
        banks.getAdapter().getView(1, banks.getChildAt(0), banks);
        settle();
        assertEquals(R.mipmap.shang, shadowOf(logo.getDrawable()).getCreatedFromResId());
        banks.performItemClick(null, 1, 1);
        nextStarted(main, LoginActivity.class);
        loginAs(ORDINARY);
        banks.performItemClick(null, 1, 1);
        Bank bank = (Bank) nextStarted(main, BankInfoActivity.class).getSerializableExtra(Constants.BANK_TAG);
        assertEquals("工商银行", bank.getBank_name());
        assertEquals(2L, (long) bank.getId());
        grid(R.id.vp_jointcard).performItemClick(null, 0, 0);
        bank = (Bank) nextStarted(main, BankInfoActivity.class).getSerializableExtra(Constants.BANK_TAG);
        assertEquals("招行联名卡", bank.getBank_name());
    }

    @Test
    public void carrierExchange() {
        openHome(false);
        // Each carrier icon first asks for login, then opens BankInfoActivity with a Bank named
        // after that carrier.
        tapHome(R.id.img_yi_dong);
        assertLoginOpened();
        loginAs(ORDINARY);
        tapHome(R.id.img_yi_dong);
        assertEquals("中国移动", ((Bank) nextStarted(main, BankInfoActivity.class).getSerializableExtra(Constants.BANK_TAG)).getBank_name());
        tapHome(R.id.img_lian_tong);
        assertEquals("中国联通", ((Bank) nextStarted(main, BankInfoActivity.class).getSerializableExtra(Constants.BANK_TAG)).getBank_name());
        tapHome(R.id.img_dian_xin);
        assertEquals("中国电信", ((Bank) nextStarted(main, BankInfoActivity.class).getSerializableExtra(Constants.BANK_TAG)).getBank_name());
    }

    @Test
    public void shareCustomerServiceAndOfficialAccount() {
        openHome(false);
        // Each of the three icons opens the login screen while no one is logged in.
        for (int id : new int[]{R.id.img_share, R.id.img_message, R.id.img_gong_zhong_hao}) {
            tapHome(id);
            assertLoginOpened();
        }
        loginAs(ORDINARY);
        tapHome(R.id.img_share);
        nextStarted(main, SignInActivity.class);
        tapHome(R.id.img_message);
        nextStarted(main, KeFuActivity.class);
        tapHome(R.id.img_gong_zhong_hao);
        Intent web = nextStarted(main, WebViewActivity.class);
        assertEquals(server.url() + "/api/officialAccount.html", web.getStringExtra("URL"));
        assertEquals("gong_zhong_hao", web.getStringExtra("web_tag"));
    }

    @Test
    public void readNewsItem() {
        openHome(false);
        // The row is read before the click so its id and title can be compared with the intent's
        // extras.
        News second = (News) news().getAdapter().getItem(1);
        news().performItemClick(null, 1, 1);
        Intent web = nextStarted(main, WebViewActivity.class);
        assertTrue(web.getStringExtra("URL").endsWith("/api/newsShowOpen.html?id=" + second.getId()));
        assertEquals("nei_rong_xiang_qing", web.getStringExtra("web_tag"));
        assertEquals(second.getTitle(), ((News) web.getSerializableExtra(Constants.NEWS)).getTitle());
    }

    private Dialog popup() {
        // Requires the dialog to contain img_show_dialog, so any other dialog that is showing does
        // not satisfy the wait.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.img_show_dialog) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startUpPopup() {
        // With no logged-in user, a start with the flag set shows no popup.
        openHome(true);
        settle();
        assertNull(ShadowDialog.getLatestDialog());
        loginAs(ORDINARY);
        // Logged in, the same start now shows the notice popup, with the share section hidden.
        openHome(true);
        Dialog notice = popup();
        assertEquals(View.GONE, notice.findViewById(R.id.ll_share).getVisibility());
        notice.findViewById(R.id.img_show_dialog).performClick();
        Intent web = nextStarted(main, WebViewActivity.class);
        assertEquals("notify_content", web.getStringExtra("web_tag"));
        assertEquals(server.url() + "/api/newsShowOpen.html?id=12", web.getStringExtra("URL"));
        // Tapping the notice stores today's date under DATE, which the next start checks.
        assertEquals(TimeUtils.getToday(), SharePrefrenceUtils.get(app, "DATE"));
        // the notice is seen today: the next start shows the daily share reward instead
        openHome(true);
        Dialog share = popup();
        // A new dialog instance, not the earlier notice reused.
        assertTrue(share != notice);
        assertEquals(View.VISIBLE, share.findViewById(R.id.ll_share).getVisibility());
        // The daily share reward is shown with two decimals.
        assertEquals("0.10", ((TextView) share.findViewById(R.id.tv_show_share_money)).getText().toString());
        share.findViewById(R.id.img_show_dialog).performClick();
        nextStarted(main, SignInActivity.class);
    }

    @Test
    public void materialShop() {
        loginAs(ORDINARY);
        WuLiaoChaoShiActivity shop = start(WuLiaoChaoShiActivity.class);
        GridView grid = shop.findViewById(R.id.grid_product);
        waitUntil(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("推广海报（100张）", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // Prices are shown with a ¥ sign and two decimals.
        assertEquals("¥29.90", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
        row = grid.getAdapter().getView(1, null, grid);
        assertEquals("¥88.00", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
        // Tapping item 1 opens that product's goods page, with id 2 in its URL.
        grid.performItemClick(null, 1, 1);
        Intent web = nextStarted(shop, WebViewActivity.class);
        assertEquals(server.url() + "/api/goods.html?id=2", web.getStringExtra("URL"));
        assertEquals("wu_liao_detail", web.getStringExtra("web_tag"));
        // Opens the web page from the captured intent so the bottom customer-service bar can be
        // tapped.
        WebViewActivity page = start(WebViewActivity.class, web);
        click(page, R.id.ll_web_bottom_kefu);
        nextStarted(page, KeFuActivity.class);
    }
}
