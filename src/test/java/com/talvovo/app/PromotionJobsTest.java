/*
 * Covers the promotion tab's three news lists, post posters, the invite poster screen, the
 * full-screen image viewer and the web page screen, including sharing to WeChat. The class runs
 * with native graphics, so bitmaps are really drawn and qr() can decode the codes in posters,
 * saved files and shared images. Shared state is the main field, which page() and list() search,
 * and the poster controller, which tests pause and resume to make the poster screen reload.
 * Sharing is observed by installing a package carrying WeChat's signature and rebuilding the SDK
 * request from the started intent.
 */
package com.talvovo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talvovo.app.ImageUtils.GlideUtils;
import com.talvovo.app.activity.AddBaoDanActivity;
import com.talvovo.app.activity.ErWeiMaActivity;
import com.talvovo.app.activity.ShowImageActivity;
import com.talvovo.app.activity.WebViewActivity;
import com.talvovo.app.bean.BaoDan;
import com.talvovo.app.bean.News;
import com.talvovo.app.fragment.IntegralFragment;
import com.talvovo.app.util.Constants;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

/** The promotion tab (share copy, announcements, beginner guide), the invite poster, the image viewer and web pages. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromotionJobsTest extends AppTestBase {
    /**
     * Set by openPromotion, officialAccountPage and leaveWhileLoading; page() and list() read it.
     */
    private MainActivity main;

    /** The main screen on the promotion tab, its start-up requests answered. */
    private MainActivity openPromotion() {
        main = start(MainActivity.class);
        click(main, R.id.radio_popularize);
        settle();
        // Drains the activity's queue of started activities, so later nextStarted checks see only
        // what the test triggers.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the storage permission request of the start
        }
        return main;
    }

    /** The promotion sub-page that shows the given news class. */
    private View page(long newsClass) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The default of −1 means a fragment without the newsClassId argument never matches.
            if (f.getArguments() != null && f.getArguments().getLong("newsClassId", -1) == newsClass) {
                return f.getView();
            }
        }
        throw new AssertionError("no page for class " + newsClass);
    }

    /** The list of that sub-page, once it shows rows. */
    private ListView list(long newsClass) {
        // The share-copy page uses lv_news, and the other two pages use lv_content.
        ListView lv = page(newsClass).findViewById(newsClass == Constants.TYPE_NEWS_WENAN ? R.id.lv_news : R.id.lv_content);
        waitUntil(() -> lv.getAdapter().getCount() > 0);
        return lv;
    }

    private SmartRefreshLayout refresher(ListView lv) {
        // Assumes the list's direct parent is the refresh layout; the cast fails otherwise.
        return (SmartRefreshLayout) lv.getParent();
    }

    private static String title(ListView lv, int i) {
        return ((News) lv.getAdapter().getItem(i)).getTitle();
    }

    /** Pull to refresh or load more as a finger would, until the reply is in and the layout at rest. */
    private void pull(SmartRefreshLayout layout, boolean more) {
        // The assert requires the layout to accept the pull.
        assertTrue(more ? layout.autoLoadMore() : layout.autoRefresh());
        waitUntil(() -> {
            // Each poll advances the main looper by 100 ms so the layout's animation and the reply
            // can run. The pull is done when the state is back to None.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return layout.getState() == RefreshState.None;
        });
    }

    /** WeChat as the host has it: installed with its own signature, so the SDK hands requests over. */
    private void installWeChat() throws Exception {
        // Reads the signature the SDK expects, by reflection, and installs a package carrying it.
        // The SDK's signature check then passes and it starts WeChat instead of refusing.
        java.lang.reflect.Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature((String) sig.get(null))};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The request the SDK handed to WeChat. */
    private SendMessageToWX.Req sentToWeChat() {
        // The SDK starts WeChat through the application, so its intent is in the app-level queue.
        // Its extras rebuild the request.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing handed to WeChat", intent);
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        return new SendMessageToWX.Req(intent.getExtras());
    }

    private static Bitmap image(SendMessageToWX.Req req) {
        // Assumes an image message; any other media object throws a ClassCastException.
        byte[] data = ((WXImageObject) req.message.mediaObject).imageData;
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    private static Bitmap shown(ImageView view) {
        // Returns null when the view shows no bitmap, for example nothing at all or a non-bitmap
        // placeholder.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** The text of the QR code in the image, as a phone's scanner reads it off a light screen. */
    private static String qr(Bitmap image) throws Exception {
        // RGBLuminanceSource reads only the colour channels, so transparent pixels would count as
        // black. Drawing onto white first gives them a light value.
        Bitmap b = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas screen = new Canvas(b);
        screen.drawColor(Color.WHITE);
        screen.drawBitmap(image, 0, 0, null);
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // QRCodeReader throws when no code is found, which fails the calling test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    private String myInviteLink() {
        // The same invite code names the file savePoster expects.
        return Constants.ZXING_URL + "TV10001";
    }

    private Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog exists and is showing.
        assertTrue(d != null && d.isShowing());
        return d;
    }

    @Test
    public void switchSubTab() { // J35
        openPromotion();
        ViewPager pager = main.findViewById(R.id.vp_popular_content);
        RadioGroup bottom = main.findViewById(R.id.rg_popular_menu_bottom);
        assertEquals(0, pager.getCurrentItem());
        assertFalse(main.findViewById(R.id.tv_menu_0).isEnabled());
        int[] menus = {R.id.tv_menu_0, R.id.tv_menu_1, R.id.tv_menu_2};
        int[] radios = {R.id.rg_bottom_0, R.id.rg_bottom_1, R.id.rg_bottom_2};
        // Visits page 2, then page 1. The current page's menu is disabled, the others enabled, and
        // the bottom radio follows the page.
        for (int page : new int[]{2, 1}) {
            click(main, menus[page]);
            assertEquals(page, pager.getCurrentItem());
            assertEquals(radios[page], bottom.getCheckedRadioButtonId());
            for (int i = 0; i < 3; i++) {
                assertEquals(i != page, main.findViewById(menus[i]).isEnabled());
            }
        }
        // a swipe back to the share copy
        pager.setCurrentItem(0);
        // Runs the page-change callbacks that a swipe would trigger.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.rg_bottom_0, bottom.getCheckedRadioButtonId());
        assertFalse(main.findViewById(R.id.tv_menu_0).isEnabled());
        assertTrue(main.findViewById(R.id.tv_menu_1).isEnabled());
        // Each of the three lists has loaded its own news class.
        assertEquals("钻石会员", title(list(Constants.TYPE_NEWS_WENAN), 0));
        assertEquals("报单截图规范", title(list(Constants.TYPE_NEWS_GONGGAO), 0));
        assertEquals("如何提现", title(list(Constants.TYPE_NEWS_XINSHOU), 0));
    }

    @Test
    public void shareCopyList() { // J36
        JsonArray news = server.store().db.getAsJsonArray("news");
        server.store().db.remove("news"); // the server fails
        openPromotion();
        View page = page(Constants.TYPE_NEWS_WENAN);
        waitUntil(() -> page.findViewById(R.id.ll_retry).getVisibility() == View.VISIBLE);
        // The failed load shows the retry panel and a toast, and leaves the list empty.
        assertEquals("数据请求失败", toast());
        assertEquals(0, ((ListView) page.findViewById(R.id.lv_news)).getAdapter().getCount());
        // The news table is restored before retry, so the same page reloads from the server.
        server.store().db.add("news", news);
        page.findViewById(R.id.tv_retry).performClick();
        ListView lv = list(Constants.TYPE_NEWS_WENAN);
        assertEquals(View.GONE, page.findViewById(R.id.ll_retry).getVisibility());
        assertEquals(3, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("邀请好友一起兑积分，红包奖励拿不停。", text(row, R.id.tv_news_content));
        assertEquals("5次分享", text(row, R.id.tv_news_share));
        assertEquals("2025-03-02 09:00:00", text(row, R.id.tv_news_time));
        // With all three posts on one page, loading more only shows a toast and keeps three rows.
        pull(refresher(lv), true);
        assertEquals("没有更多了", toast());
        assertEquals(3, lv.getAdapter().getCount());
        JsonObject post = new JsonObject();
        post.addProperty("news_classId", 1);
        post.addProperty("title", "新文案");
        post.addProperty("litpic", "[\"/files/news.png\"]");
        post.addProperty("add_time", "2025-03-04 09:00:00");
        post.addProperty("share_num", 0);
        post.addProperty("content", "签到领红包，天天有惊喜。");
        // The new post is in the store only. The refresh below must fetch it, and it is shown
        // first.
        server.store().insert("news", post);
        pull(refresher(lv), false);
        assertEquals(4, lv.getAdapter().getCount());
        assertEquals("签到领红包，天天有惊喜。", text(lv.getAdapter().getView(0, null, lv), R.id.tv_news_content));
    }

    @Test
    public void postWithoutPicture() { // J36, J38: a post that has no picture
        loginAs(ORDINARY);
        openPromotion();
        ListView lv = list(Constants.TYPE_NEWS_WENAN);
        // Gson stores a null value as JsonNull, so the first post's picture field becomes JSON
        // null.
        server.store().find("news", "id", 1).add("litpic", null);
        pull(refresher(lv), false);
        View row = lv.getAdapter().getView(0, null, lv);
        ImageView img = row.findViewById(R.id.img_news_content);
        waitUntil(() -> img.getDrawable() != null); // the first post's picture
        // Reuses the first row, which shows a picture, as the convertView for the post without
        // one. The adapter must then clear the old picture.
        lv.getAdapter().getView(2, row, lv); // the row shown again for the post without one
        assertNull(img.getDrawable());
        row.findViewById(R.id.tv_news_share).performClick();
        dialog().findViewById(R.id.img_share_wx).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // No intent was started for WeChat.
        assertNull(shadowOf(app).getNextStartedActivity()); // no picture to hand to WeChat
    }

    @Test
    public void postPoster() throws Exception { // J37
        openPromotion();
        ListView lv = list(Constants.TYPE_NEWS_WENAN);
        // Tapping a post while logged out leads to login first.
        lv.performItemClick(null, 1, 1);
        nextStarted(main, LoginActivity.class);
        loginAs(ORDINARY);
        // The poster is built from the cached picture, so the test waits for Glide's cache before
        // tapping again.
        waitUntil(() -> GlideUtils.getCacheFile(main, GlideUtils.getCompleteUrl("/files/news.png")) != null);
        lv.performItemClick(null, 1, 1);
        Intent intent = nextStarted(main, ShowImageActivity.class);
        // Posts pass the full server URL of their picture, unlike the sample image in
        // viewImageFullScreen.
        assertEquals(server.url() + "/files/news.png", intent.getStringExtra("IMAGE_URL"));
        assertEquals("邀请好友", ((News) intent.getSerializableExtra(Constants.NEWS)).getTitle());
        ShowImageActivity poster = start(ShowImageActivity.class, intent);
        assertEquals(View.VISIBLE, poster.findViewById(R.id.title).getVisibility());
        assertEquals("内容详情", text(poster.getWindow().getDecorView(), R.id.main_title));
        ImageView img = poster.findViewById(R.id.img_show);
        Bitmap shown = shown(img);
        assertEquals(800, shown.getWidth());
        assertEquals(480, shown.getHeight());
        // The poster is 800 × 480 and carries the user's invite link as a QR code.
        assertEquals(myInviteLink(), qr(shown));
        img.performClick(); // the poster stays
        assertFalse(poster.isFinishing());
    }

    @Test
    public void sharePostToWeChat() throws Exception { // J38
        installWeChat();
        openPromotion();
        ListView lv = list(Constants.TYPE_NEWS_WENAN);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_news_share).performClick();
        nextStarted(main, LoginActivity.class);
        // A share while logged out opens login and no share dialog.
        assertNull(ShadowDialog.getLatestDialog());
        loginAs(ORDINARY);
        waitUntil(() -> GlideUtils.getCacheFile(main, GlideUtils.getCompleteUrl("/files/news.png")) != null);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        int[] buttons = {R.id.img_share_wx, R.id.img_share_pyq};
        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};
        for (int i = 0; i < 2; i++) {
            // Rows 0 and 1 go to chat and to moments. Each sends an image with the invite code and
            // puts the post's text on the clipboard.
            lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_news_share).performClick();
            dialog().findViewById(buttons[i]).performClick();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            SendMessageToWX.Req req = sentToWeChat();
            assertEquals(scenes[i], req.scene);
            assertEquals(myInviteLink(), qr(image(req)));
            assertEquals(((News) lv.getAdapter().getItem(i)).getContent(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }
        // Each share is counted on the server for its own post; the count arrives asynchronously.
        waitUntil(() -> server.store().find("news", "id", 2).get("share_num").getAsInt() == 6);
        assertEquals(1, server.store().find("news", "id", 3).get("share_num").getAsInt());
        // a post whose picture never loaded (missing on the server): nothing is sent, the app runs on
        server.store().find("news", "id", 1).addProperty("litpic", "[\"/files/gone.png\"]");
        pull(refresher(lv), false);
        // Row 2 is the first post, whose picture now points to a missing file.
        lv.getAdapter().getView(2, null, lv).findViewById(R.id.tv_news_share).performClick();
        dialog().findViewById(R.id.img_share_wx).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_news_share).performClick();
        // Cancel closes the dialog and sends nothing.
        dialog().findViewById(R.id.tv_cancle_share).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void announcementsAndGuide() { // J39
        openPromotion();
        click(main, R.id.tv_menu_1);
        ListView lv = list(Constants.TYPE_NEWS_GONGGAO);
        // The first page holds ten rows. Loading more adds one, a further load adds none, and a
        // refresh goes back to the first page only.
        assertEquals(10, lv.getAdapter().getCount());
        assertEquals("报单截图规范", text(lv.getAdapter().getView(0, null, lv), R.id.tv_item_title));
        pull(refresher(lv), true);
        assertEquals(11, lv.getAdapter().getCount());
        assertEquals("春节期间审核时间调整", title(lv, 10));
        pull(refresher(lv), true);
        assertEquals("没有更多了", toast());
        assertEquals(11, lv.getAdapter().getCount());
        pull(refresher(lv), false);
        assertEquals(10, lv.getAdapter().getCount());
        click(main, R.id.tv_menu_2);
        lv = list(Constants.TYPE_NEWS_XINSHOU);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("如何兑换积分", text(lv.getAdapter().getView(1, null, lv), R.id.tv_item_title));
        lv.performItemClick(null, 1, 1);
        Intent page = nextStarted(main, WebViewActivity.class);
        // A guide item opens the web page of its news id, with its tag and the News object.
        assertTrue(page.getStringExtra("URL").endsWith("/api/newsShowOpen.html?id=15"));
        assertEquals("nei_rong_xiang_qing", page.getStringExtra("web_tag"));
        assertEquals("如何兑换积分", ((News) page.getSerializableExtra(Constants.NEWS)).getTitle());
    }

    @Test
    public void announcementsFailToLoad() { // J39: a failed pull ends, and retry shows the first page once
        openPromotion();
        click(main, R.id.tv_menu_1);
        ListView lv = list(Constants.TYPE_NEWS_GONGGAO);
        View page = page(Constants.TYPE_NEWS_GONGGAO);
        // Both pulls must still end with the layout at rest, because pull waits for the None
        // state.
        server.down("/api/v2/open/newsClassSeach");
        pull(refresher(lv), true);
        pull(refresher(lv), false);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_retry).getVisibility());
        server.up("/api/v2/open/newsClassSeach");
        page.findViewById(R.id.tv_retry).performClick();
        waitUntil(() -> page.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
        // Ten rows, not twenty: retry replaced the list instead of appending to it.
        assertEquals(10, lv.getAdapter().getCount());
        assertEquals(RefreshState.None, refresher(lv).getState());
    }

    @Test
    public void leaveWhileLoading() { // J36, J39: the lists' failures come back after the user has left
        server.down("/api/v2/open/newsClassSeach");
        // Built directly so the controller can destroy the screen later.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        click(main, R.id.radio_popularize);
        View copy = page(Constants.TYPE_NEWS_WENAN);
        View notices = page(Constants.TYPE_NEWS_GONGGAO);
        // With the list endpoint down, both pages show their retry panels.
        waitUntil(() -> copy.findViewById(R.id.ll_retry).getVisibility() == View.VISIBLE
                && notices.findViewById(R.id.ll_retry).getVisibility() == View.VISIBLE);
        noCrash(() -> {
            synchronized (server) { // the server answers the retries once the screen is gone
                copy.findViewById(R.id.tv_retry).performClick();
                notices.findViewById(R.id.tv_retry).performClick();
                // The screen is destroyed while the server is still locked, so both retry replies
                // arrive after onDestroy. noCrash requires nothing to throw when they do.
                screen.pause().stop().destroy();
            }
            settle();
        });
    }

    /**
     * Kept so tests can pause and resume the poster screen to make it load the poster again.
     */
    private ActivityController<ErWeiMaActivity> poster;

    /** My invite poster screen, once it shows a code. */
    private ErWeiMaActivity openPoster() {
        loginAs(ORDINARY);
        poster = Robolectric.buildActivity(ErWeiMaActivity.class).setup();
        ErWeiMaActivity a = poster.get();
        // The loading panel disappears once a poster or an error is shown.
        waitUntil(() -> a.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
        return a;
    }

    @Test
    public void myPoster() throws Exception { // J86
        JsonObject template = server.store().find("images", "class_name", "分享模板");
        // With a drawX of 0 the app rejects the template with a toast and shows no image.
        template.addProperty("drawX", 0);
        loginAs(ORDINARY);
        poster = Robolectric.buildActivity(ErWeiMaActivity.class).setup();
        ImageView img = poster.get().findViewById(R.id.img_erweima);
        waitUntil(() -> "模板数据错误".equals(toast()));
        assertNull(shown(img));
        // Saving without a poster repeats the toast and reports no success.
        click(poster.get(), R.id.tv_save); // no poster: nothing saved, no success
        assertEquals("模板数据错误", toast());
        template.addProperty("drawX", 70);
        // Resuming reloads. With drawX 70 the template poster is 240 × 360 and carries the invite
        // code.
        poster.pause().resume();
        waitUntil(() -> shown(img) != null);
        assertEquals(240, shown(img).getWidth());
        assertEquals(360, shown(img).getHeight());
        assertEquals(myInviteLink(), qr(shown(img)));
        // With no template, the plain code is shown at 800 px wide.
        server.store().db.getAsJsonArray("images").remove(template); // no template: the plain code
        poster.pause().resume();
        waitUntil(() -> shown(img).getWidth() == 800);
        assertEquals(myInviteLink(), qr(shown(img)));
    }

    @Test
    public void savePoster() throws Exception { // J87
        ErWeiMaActivity a = openPoster();
        click(a, R.id.tv_save);
        assertEquals("保存成功", toast());
        // The poster goes into the public Pictures folder under the invite code, followed by a
        // media-scan broadcast for that path.
        File file = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "TV10001.png");
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(file.getAbsolutePath(), scan.getData().getPath());
        Bitmap saved = saved(file);
        // The template poster is 360 high and still decodes to the invite link.
        assertEquals(360, saved.getHeight());
        assertEquals(myInviteLink(), qr(saved));
        file.delete();
        JsonObject template = server.store().find("images", "class_name", "分享模板");
        server.store().db.getAsJsonArray("images").remove(template); // no template: the plain code is saved
        poster.pause().resume();
        ImageView img = a.findViewById(R.id.img_erweima);
        waitUntil(() -> shown(img).getWidth() == 800);
        click(a, R.id.tv_save);
        saved = saved(file);
        assertEquals(800, saved.getWidth());
        // The plain code is saved with a white, opaque corner pixel.
        assertEquals(Color.WHITE, saved.getPixel(0, 0)); // opaque, readable where alpha is ignored
        assertEquals(myInviteLink(), qr(saved));
    }

    @Test
    public void posterOfEachTemplate() throws Exception { // J87: a template is drawn with its own size and place
        JsonObject other = new JsonObject(); // a second template, whose file is gone
        other.addProperty("class_name", "分享模板");
        other.addProperty("image_name", "新年海报");
        other.addProperty("image_path", "/files/gone.png");
        other.addProperty("drawX", 300);
        other.addProperty("drawY", 400);
        other.addProperty("imageW", 200);
        other.addProperty("imageH", 200);
        // The second template is appended after the first, so the first stays first in the table.
        server.store().db.getAsJsonArray("images").add(other);
        loginAs(ORDINARY);
        poster = Robolectric.buildActivity(ErWeiMaActivity.class).setup();
        ErWeiMaActivity a = poster.get();
        // The poster loads asynchronously, so the test taps save until a save succeeds.
        waitUntil(() -> {
            click(a, R.id.tv_save);
            return "保存成功".equals(toast());
        });
        File file = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "TV10001.png");
        Bitmap saved = saved(file);
        file.delete();
        assertEquals(360, saved.getHeight());
        // The crop spans x 60–180 and y 190–310: the code at (70, 200), 100 wide, plus a 10 px
        // margin on each side. The first template's placement was used.
        assertEquals(myInviteLink(), qr(Bitmap.createBitmap(saved, 60, 190, 120, 120))); // at (70, 200), 100 wide
    }

    private static Bitmap saved(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void sharePoster() throws Exception { // J88
        installWeChat();
        JsonObject template = server.store().find("images", "class_name", "分享模板");
        // The template is removed for the first share, then added back at the end of the table
        // before the reload below.
        server.store().db.getAsJsonArray("images").remove(template); // no template: the plain code is the poster
        ErWeiMaActivity a = openPoster();
        click(a, R.id.tv_share);
        dialog().findViewById(R.id.ll_share_wx).performClick();
        Bitmap plain = image(sentToWeChat());
        assertEquals(800, plain.getWidth());
        assertEquals(myInviteLink(), qr(plain));
        server.store().db.getAsJsonArray("images").add(template);
        poster.pause().resume();
        ImageView img = a.findViewById(R.id.img_erweima);
        // A width of 240 means the reloaded poster is the template one again.
        waitUntil(() -> shown(img).getWidth() == 240);
        int[] buttons = {R.id.ll_share_wx, R.id.ll_share_pyq};
        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};
        for (int i = 0; i < 2; i++) {
            click(a, R.id.tv_share);
            dialog().findViewById(buttons[i]).performClick();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            SendMessageToWX.Req req = sentToWeChat();
            assertEquals(scenes[i], req.scene);
            assertEquals(myInviteLink(), qr(image(req)));
        }
    }

    @Test
    public void viewImageFullScreen() { // J93
        loginAs(ORDINARY);
        BaoDan method = new BaoDan();
        method.setId(1);
        // The report screen gets a method with id 1 and a bank id extra.
        AddBaoDanActivity report = start(AddBaoDanActivity.class, new Intent(app, AddBaoDanActivity.class)
                .putExtra(Constants.BAODAN_TAG, method).putExtra("bank_id_tag", 1L));
        settle();
        click(report, R.id.img_jietuguifan);
        Intent intent = nextStarted(report, ShowImageActivity.class);
        // Here the viewer gets a relative path, not a full URL.
        assertEquals("/files/sample.png", intent.getStringExtra("IMAGE_URL"));
        ShowImageActivity viewer = start(ShowImageActivity.class, intent);
        ImageView img = viewer.findViewById(R.id.img_show);
        // the sample (120 x 200) in place of the grey placeholder (120 x 160)
        waitUntil(() -> shown(img) != null && shown(img).getHeight() * 2 > shown(img).getWidth() * 3);
        // The plain viewer hides its title bar, and a tap on the image closes it.
        assertEquals(View.GONE, viewer.findViewById(R.id.title).getVisibility());
        img.performClick();
        assertTrue(viewer.isFinishing());
    }

    private WebViewActivity officialAccountPage() {
        loginAs(ORDINARY);
        main = start(MainActivity.class);
        settle();
        View home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The home tab's fragment; the official-account button is on its view.
            if (f instanceof IntegralFragment) {
                home = f.getView();
            }
        }
        ListView homeNews = home.findViewById(R.id.listview_homepage_share);
        // Waits for the home news list, so the tab's start-up requests are done before the tap.
        waitUntil(() -> homeNews.getAdapter() != null && homeNews.getAdapter().getCount() > 0);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the storage permission request of the start
        }
        home.findViewById(R.id.img_gong_zhong_hao).performClick();
        return start(WebViewActivity.class, nextStarted(main, WebViewActivity.class));
    }

    private WebViewActivity newsPage() {
        openPromotion();
        click(main, R.id.tv_menu_1);
        // The first announcement, which opens its news web page.
        list(Constants.TYPE_NEWS_GONGGAO).performItemClick(null, 0, 0);
        return start(WebViewActivity.class, nextStarted(main, WebViewActivity.class));
    }

    private static WebView web(Activity page) {
        return page.findViewById(R.id.webview_protocol);
    }

    @Test
    public void readWebPage() { // J94
        WebViewActivity page = newsPage();
        assertEquals("内容详情", text(page.getWindow().getDecorView(), R.id.main_title));
        assertEquals(View.GONE, page.findViewById(R.id.img_title_right).getVisibility());
        // The news page loads its URL with id 14, with JavaScript enabled and no share button in
        // the title.
        assertTrue(shadowOf(web(page)).getLastLoadedUrl().endsWith("/api/newsShowOpen.html?id=14"));
        assertTrue(web(page).getSettings().getJavaScriptEnabled());
        page = officialAccountPage();
        assertEquals("详情", text(page.getWindow().getDecorView(), R.id.main_title));
        assertEquals(View.VISIBLE, page.findViewById(R.id.img_title_right).getVisibility());
        // The official-account page shows a share button and loads its exact URL.
        assertEquals(server.url() + "/api/officialAccount.html", shadowOf(web(page)).getLastLoadedUrl());
    }

    @Test
    public void shareWebPage() throws Exception { // J95
        installWeChat();
        WebViewActivity page = newsPage();
        ((WebViewActivity.JstoAndroid) shadowOf(web(page)).getJavascriptInterface("news")).share();
        // The page's JavaScript share call while logged out opens login and no dialog.
        nextStarted(page, LoginActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
        page = officialAccountPage();
        click(page, R.id.img_title_right);
        dialog().findViewById(R.id.img_share_wx).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        SendMessageToWX.Req req = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // The web page is shared as a link with the page URL and its title.
        assertEquals(server.url() + "/api/officialAccount.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("微信官方公众号", req.message.title);
        page = newsPage();
        ((WebViewActivity.JstoAndroid) shadowOf(web(page)).getJavascriptInterface("news")).share();
        dialog().findViewById(R.id.img_share_pyq).performClick();
        req = sentToWeChat();
        // After login the JavaScript share works, and this time it goes to moments with the news
        // page's own URL and title.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("/api/newsShowOpen.html?id=14"));
        assertEquals("报单截图规范", req.message.title);
    }
}
