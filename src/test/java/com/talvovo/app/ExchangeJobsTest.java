/*
 * Drives the points-exchange screens end to end under Robolectric against the shared stub server
 * that the base class resets before each test. Most tests log in, open the home screen, tap a bank
 * and follow the intents the app starts, so each step depends on the one before having drained or
 * consumed the previously started activity. Server replies arrive asynchronously, so tests either
 * wait on a visible condition or settle the looper, and some flip server endpoints down or clear
 * its tokens to force failure paths. Submitted reports are checked directly in the server's store
 * as well as on screen.
 */
package com.talvovo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvovo.app.activity.AddBaoDanActivity;
import com.talvovo.app.activity.BankInfoActivity;
import com.talvovo.app.activity.BaoDanActivity;
import com.talvovo.app.activity.ImageSelectActivity;
import com.talvovo.app.activity.KeFuActivity;
import com.talvovo.app.activity.ShowImageActivity;
import com.talvovo.app.adapter.FragmentPagerAdapter;
import com.talvovo.app.bean.BaoDan;
import com.talvovo.app.fragment.MineFragment;
import com.talvovo.app.util.Constants;
import com.talvovo.stub.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Points exchange of one bank, the report form with its picker, and my reports. */
public class ExchangeJobsTest extends AppTestBase {

    /**
     * Holds the screenshot files that the picker tests hand to the gallery; JUnit deletes the
     * folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by openHome and reassigned in the submit test, so helpers that tap bank tiles always act
     * on the latest main screen.
     */
    private MainActivity main;

    /**
     * Leaves main on the home tab with the bank grid inflated and with no started intents pending.
     */
    private void openHome() {
        main = start(MainActivity.class);
        waitUntil(() -> main.findViewById(R.id.grid_banklist) != null);
        // Draining matters because nextStarted reads the next started intent; without this, the
        // first one checked would be the permission request instead of the bank screen.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the storage permission request of the start
        }
    }

    /** Home tab: taps the carrier tile or the bank at that place of the grid, and follows to its exchange page. */
    private BankInfoActivity tapBank(int tileOrIndex) {
        // The carrier tile is a separate view, so its resource id selects that path; any other
        // value is treated as a grid position.
        if (tileOrIndex == R.id.img_yi_dong) {
            click(main, R.id.img_yi_dong);
        } else {
            ((GridView) main.findViewById(R.id.grid_banklist)).performItemClick(null, tileOrIndex, tileOrIndex);
        }
        // Asserts that the tap started the bank's exchange page, then builds and shows that page
        // from the same intent.
        return follow(main, BankInfoActivity.class);
    }

    /**
     * Returns only once the bank's method list has rows, meaning its reply has been applied to the
     * screen.
     */
    private BankInfoActivity loadedBank(int tileOrIndex) {
        openHome();
        BankInfoActivity bank = tapBank(tileOrIndex);
        // A non-empty list is the only visible sign that the bank's details have loaded.
        waitUntil(() -> ((ListView) bank.findViewById(R.id.lv_baodan)).getCount() > 0);
        return bank;
    }

    /**
     * Asks the adapter for a fresh row view instead of reading laid-out children, so the row
     * exists even if the list has not been measured.
     */
    private static View row(Activity a, int listId, int i) {
        ListView list = a.findViewById(listId);
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * The first bank lists two methods with both member rates, and both check panels are shown;
     * the third bank hides both panels.
     */
    @Test
    public void ratesOfOneBank() {
        // The seed data gives this ordinary user the bank list used below.
        loginAs(ORDINARY);
        BankInfoActivity bank = loadedBank(0);
        assertEquals(2, ((ListView) bank.findViewById(R.id.lv_baodan)).getCount());
        View first = row(bank, R.id.lv_baodan, 0);
        assertEquals("积分兑换商品", text(first, R.id.tv_product_name));
        assertEquals("60元/万积分", text(first, R.id.tv_putong));
        assertEquals("70元/万积分", text(first, R.id.tv_zuanshi));
        assertEquals("积分直接兑现", text(row(bank, R.id.lv_baodan, 1), R.id.tv_product_name));
        // The calculator bar and the phone panel are shown for this bank.
        assertEquals(View.VISIBLE, bank.findViewById(R.id.ll_contains_calc).getVisibility());
        assertEquals(View.VISIBLE, bank.findViewById(R.id.ll_phone).getVisibility());
        assertEquals("拨打95555查询积分", text(bank, R.id.tv_checkphone));
        assertEquals("发送CXJF+卡号后四位到95555查询", text(bank, R.id.tv_checksms));
        // a bank with neither phone nor SMS check
        BankInfoActivity other = loadedBank(2);
        // Position 2 opens a bank with neither check, so both panels are GONE.
        assertEquals(View.GONE, other.findViewById(R.id.ll_phone).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.ll_sms).getVisibility());
    }

    /**
     * Tapping calculate with an empty field leaves results blank; with 25000 typed, each row
     * computes at the ordinary rate, e.g. 25000 / 10000 × 60 = 150.00 and, at the second method's
     * 55, 2.5 × 55 = 137.50.
     */
    @Test
    public void cashValueOfTypedPoints() {
        // Values are in the ordinary member's rates, matching the 60 and 55 shown in this test
        // class.
        loginAs(ORDINARY);
        BankInfoActivity bank = loadedBank(0);
        click(bank, R.id.tv_calc);
        // An empty field gives an empty result rather than a zero amount.
        assertEquals("", text(row(bank, R.id.lv_baodan, 0), R.id.tv_show_result));
        type(bank, R.id.et_calc, "25000");
        click(bank, R.id.tv_calc);
        // Result text is formatted with two decimals.
        assertEquals("按普通会员价格，可兑换150.00元", text(row(bank, R.id.lv_baodan, 0), R.id.tv_show_result));
        assertEquals("按普通会员价格，可兑换137.50元", text(row(bank, R.id.lv_baodan, 1), R.id.tv_show_result));
    }

    /**
     * Calling before the details load shows a retry toast; once they load, the same tap opens the
     * dialer with the bank's number.
     */
    @Test
    public void callTheBank() {
        loginAs(ORDINARY);
        openHome();
        BankInfoActivity bank;
        // The tap on call happens inside the block, before the list can fill, and only after the
        // block is left does the test wait for rows.
        synchronized (server) { // the bank's reply has not come yet
            bank = tapBank(0);
            click(bank, R.id.tv_call);
        }
        // Checked right after the click, since the toast is shown synchronously on the tap.
        assertEquals("未获取到电话信息，请刷新重试", toast());
        // Once rows appear the phone number is known, so the second tap dials.
        waitUntil(() -> ((ListView) bank.findViewById(R.id.lv_baodan)).getCount() > 0);
        click(bank, R.id.tv_call);
        Intent dial = shadowOf(bank).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:95555", dial.getDataString());
    }

    /**
     * Cancelling the card-number dialog starts nothing; confirming sends the check prefix with the
     * typed digits; the carrier tile skips the dialog and uses the prefix alone.
     */
    @Test
    public void checkPointsBySms() {
        // Both banks used here come from the same seed data.
        loginAs(ORDINARY);
        BankInfoActivity bank = loadedBank(0);
        click(bank, R.id.tv_sms);
        Dialog input = ShadowDialog.getLatestDialog();
        input.findViewById(R.id.tv_cancle).performClick();
        assertFalse(input.isShowing());
        // Null proves the cancel button closed the dialog without opening the SMS app.
        assertNull(shadowOf(bank).getNextStartedActivity());
        click(bank, R.id.tv_sms);
        input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_sms_input)).setText("1234");
        input.findViewById(R.id.tv_cha_xun).performClick();
        // The body is the prefix followed directly by the four digits typed, with no separator.
        Intent sms = shadowOf(bank).getNextStartedActivity();
        assertEquals("smsto:95555", sms.getDataString());
        assertEquals("CXJF1234", sms.getStringExtra("sms_body"));
        // a carrier that needs no card number: the SMS app opens at once
        BankInfoActivity mobile = loadedBank(R.id.img_yi_dong);
        click(mobile, R.id.tv_sms);
        sms = shadowOf(mobile).getNextStartedActivity();
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("CXJF", sms.getStringExtra("sms_body"));
    }

    /**
     * The upgrade link reopens the main screen on the agency page; -1 as the default makes a
     * missing extra fail the check.
     */
    @Test
    public void upgradeLink() {
        loginAs(ORDINARY);
        BankInfoActivity bank = loadedBank(0);
        click(bank, R.id.tv_to_agency);
        // nextStarted also asserts that the started screen is MainActivity.
        assertEquals(Constants.AGENCY_PAGE, nextStarted(bank, MainActivity.class).getIntExtra("TAG_PAGE", -1));
    }

    /** J67: a method of the bank's list opens the report form for it. */
    private AddBaoDanActivity openForm(int method) {
        // Also re-opens the home screen, so each call leaves a fresh bank page and form.
        BankInfoActivity bank = loadedBank(0);
        ((ListView) bank.findViewById(R.id.lv_baodan)).performItemClick(null, method, method);
        // Waits for the form's product list, which the form fetches itself after opening.
        AddBaoDanActivity form = follow(bank, AddBaoDanActivity.class);
        waitUntil(() -> ((ListView) form.findViewById(R.id.lv_baodan)).getCount() > 0);
        return form;
    }

    /**
     * Tapping the second method passes that method object and the bank's id to the form as extras.
     */
    @Test
    public void startAnExchange() {
        // No form is built here; only the intent is checked.
        loginAs(ORDINARY);
        BankInfoActivity bank = loadedBank(0);
        ((ListView) bank.findViewById(R.id.lv_baodan)).performItemClick(null, 1, 1);
        Intent form = nextStarted(bank, AddBaoDanActivity.class);
        BaoDan method = (BaoDan) form.getSerializableExtra(Constants.BAODAN_TAG);
        // The second row of the first bank carries method id 2; the bank id extra is 1.
        assertEquals(2, method.getId());
        assertEquals("积分直接兑现", method.getBaodanfangshi());
        assertEquals(1L, form.getLongExtra("bank_id_tag", 0));
    }

    /**
     * Method 0 opens quantity mode with a counter and selectable products; method 1 opens amount
     * mode with a points field and rate rows that cannot be selected.
     */
    @Test
    public void loadFormInQuantityAndAmountMode() {
        loginAs(ORDINARY);
        // Quantity mode: the header labels the points column and rows show points per product.
        AddBaoDanActivity form = openForm(0);
        assertEquals(View.VISIBLE, form.findViewById(R.id.rl_count).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.ll_input_jifen).getVisibility());
        assertEquals("积分金额", text(form, R.id.tv_product));
        assertEquals(2, ((ListView) form.findViewById(R.id.lv_baodan)).getCount());
        View good = row(form, R.id.lv_baodan, 1);
        assertEquals("100元京东卡", text(good, R.id.tv_product_name));
        assertEquals("36000", text(good, R.id.tv_product));
        assertEquals(View.VISIBLE, good.findViewById(R.id.img_select).getVisibility());

        // Amount mode: the header labels the member's rate and rows show the rate instead of
        // points.
        AddBaoDanActivity amount = openForm(1);
        assertEquals(View.VISIBLE, amount.findViewById(R.id.ll_input_jifen).getVisibility());
        assertEquals(View.GONE, amount.findViewById(R.id.rl_count).getVisibility());
        assertEquals(View.GONE, amount.findViewById(R.id.tv_select).getVisibility());
        assertEquals("当前会员价格", text(amount, R.id.tv_product));
        good = row(amount, R.id.lv_baodan, 0);
        assertEquals("55元/万积分", text(good, R.id.tv_product));
        assertEquals(View.GONE, good.findViewById(R.id.img_select).getVisibility());
        // amount mode needs an amount
        click(amount, R.id.tv_tijiaobaodan);
        assertEquals("请输入兑换数量", toast());
    }

    /**
     * Toggling the radio group swaps between the screenshot panel and the SMS panel; screenshots
     * are the default.
     */
    @Test
    public void pickReportMethod() {
        // Only the visibility of the two panels changes; nothing is sent.
        loginAs(ORDINARY);
        AddBaoDanActivity form = openForm(0);
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_ti_jiao_jie_tu).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.ll_ti_jiao_sms).getVisibility());
        ((RadioGroup) form.findViewById(R.id.rg_bao_dan_fang_shi)).check(R.id.tv_select_sms);
        assertEquals(View.GONE, form.findViewById(R.id.ll_ti_jiao_jie_tu).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_ti_jiao_sms).getVisibility());
        ((RadioGroup) form.findViewById(R.id.rg_bao_dan_fang_shi)).check(R.id.tv_select_jie_tu);
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_ti_jiao_jie_tu).getVisibility());
    }

    /**
     * The counter goes up by one per tap and stops at 1 on the way down; selecting a product marks
     * only its row.
     */
    @Test
    public void quantityAndProduct() {
        // Works on the quantity-mode form, where rows are selectable.
        loginAs(ORDINARY);
        AddBaoDanActivity form = openForm(0);
        click(form, R.id.img_calc_jia);
        click(form, R.id.img_calc_jia);
        // Two decrements from 2 leave 1, so the counter does not go below 1.
        assertEquals("2", text(form, R.id.et_product_num));
        click(form, R.id.img_calc_jian);
        click(form, R.id.img_calc_jian);
        assertEquals("1", text(form, R.id.et_product_num));
        ListView goods = form.findViewById(R.id.lv_baodan);
        // Uses laid-out children here because the click handler lives on the real row view.
        ImageView select = goods.getChildAt(1).findViewById(R.id.img_select);
        select.performClick();
        // Idling lets the adapter refresh rows after the selection change.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.selected_icon, shadowOf(((ImageView) goods.getChildAt(1).findViewById(R.id.img_select)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.deselected_icon, shadowOf(((ImageView) goods.getChildAt(0).findViewById(R.id.img_select)).getDrawable()).getCreatedFromResId());
        // the selected row's view, recycled for the other product, shows that product unselected
        View recycled = goods.getAdapter().getView(0, goods.getChildAt(1), goods);
        assertEquals(R.mipmap.deselected_icon, shadowOf(((ImageView) recycled.findViewById(R.id.img_select)).getDrawable()).getCreatedFromResId());
    }

    /** PNG files of the screenshots, as the gallery holds them. */
    private List<File> screenshots(int n) throws Exception {
        // Each file is a copy of the same sample image, so every file's bytes are identical.
        List<File> files = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // newFile already creates an empty file, which is why the copy must replace it or it
            // would throw.
            File f = tmp.newFile("shot" + i + ".png");
            // The sample is read from the stub server's classpath data via its Store class.
            try (InputStream in = Store.class.getResourceAsStream("/stubdata/files/sample.png")) {
                Files.copy(in, f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
            files.add(f);
        }
        return files;
    }

    /** Opens the picker from the form, picks the files in the gallery and hands the picker's answer back to the form. */
    private void attach(AddBaoDanActivity form, Intent toPicker, List<File> files) {
        // Expects files to hold at least one entry, since the first file seeds the clip data.
        ImageSelectActivity picker = start(ImageSelectActivity.class, toPicker);
        // The picker opens the gallery at start; that intent is the request whose result is faked
        // below.
        Intent gallery = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Intent picked = new Intent();
        // The first file starts the clip and the rest are added as items, as a multi-select
        // gallery returns them.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files.get(0)));
        for (int i = 1; i < files.size(); i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files.get(i))));
        }
        picked.setClipData(clip);
        // After the gallery answers, the picker must finish, and its result is handed to the form
        // under the form's original request intent.
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, picked);
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Cancelling the gallery leaves the form unchanged; attaching two shots gives a grid of two
     * images plus a trailing add cell, and deleting one shifts the rest forward.
     */
    @Test
    public void attachAndRemoveScreenshots() throws Exception {
        // Uses the quantity-mode form, which shows the screenshot panel by default.
        loginAs(ORDINARY);
        AddBaoDanActivity form = openForm(0);
        List<File> shots = screenshots(2);
        click(form, R.id.img_addjietu);
        Intent toPicker = nextStarted(form, ImageSelectActivity.class);
        // the gallery is left without a pick: nothing changes
        ImageSelectActivity picker = start(ImageSelectActivity.class, toPicker);
        // A cancelled gallery with null data, forwarded through the picker, must leave the grid
        // without an adapter.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        shadowOf(form).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        GridView grid = form.findViewById(R.id.grid_baodanjietu);
        assertNull(grid.getAdapter());

        attach(form, toPicker, shots);
        // Three cells: two images and the add cell; the separate add button is hidden once images
        // exist.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(View.GONE, form.findViewById(R.id.img_addjietu).getVisibility());
        assertEquals(shots.get(1).getPath(), grid.getAdapter().getItem(1));
        // Deleting cell 0 leaves one image plus the add cell, and the second shot moves to
        // position 0.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_delete).performClick();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(shots.get(1).getPath(), grid.getAdapter().getItem(0));
        // the trailing cell adds more, starting from what is attached
        View add = grid.getAdapter().getView(1, null, grid);
        assertEquals(View.GONE, add.findViewById(R.id.img_delete).getVisibility());
        add.findViewById(R.id.img_item).performClick();
        Intent again = nextStarted(form, ImageSelectActivity.class);
        // The picker is reopened with the one remaining path, so picks add to what is attached.
        assertEquals(1, again.getStringArrayListExtra(Constants.JIETU_LIST).size());
    }

    /**
     * The sample link opens the image viewer with a server path and a fixed title.
     */
    @Test
    public void screenshotSample() {
        loginAs(ORDINARY);
        AddBaoDanActivity form = openForm(0);
        click(form, R.id.img_jietuguifan);
        Intent sample = nextStarted(form, ShowImageActivity.class);
        assertEquals("/files/sample.png", sample.getStringExtra("IMAGE_URL"));
        assertEquals("图片详情", sample.getStringExtra("IMAGE_TITLE"));
    }

    /**
     * Both the form and the reports screen open customer service.
     */
    @Test
    public void customerServiceFromFormAndReports() {
        loginAs(ORDINARY);
        AddBaoDanActivity form = openForm(0);
        click(form, R.id.ll_kefu);
        nextStarted(form, KeFuActivity.class);
        BaoDanActivity reports = start(BaoDanActivity.class);
        click(reports, R.id.img_title_right);
        nextStarted(reports, KeFuActivity.class);
    }

    /**
     * Checks validation order, then submits a quantity report with two screenshots and an amount
     * report with SMS text, and verifies both in the store and on the personal page.
     */
    @Test
    public void submitWithScreenshotsAndWithSmsText() throws Exception {
        // The ordinary user is user 1 in the store, which the queries below rely on.
        loginAs(ORDINARY);
        AddBaoDanActivity form = openForm(0);
        type(form, R.id.et_product_num, "2");
        click(form, R.id.tv_tijiaobaodan);
        // With a quantity set but no product chosen, product is checked first.
        assertEquals("请选择兑换产品", toast());
        ((ListView) form.findViewById(R.id.lv_baodan)).getChildAt(1).findViewById(R.id.img_select).performClick();
        click(form, R.id.tv_tijiaobaodan);
        // With a product chosen but nothing attached, the screenshot or SMS check fails next.
        assertEquals("请上传截图或输入短信内容", toast());
        click(form, R.id.img_addjietu);
        List<File> shots = screenshots(2);
        attach(form, nextStarted(form, ImageSelectActivity.class), shots);
        click(form, R.id.tv_tijiaobaodan);
        // The success toast is set after the reply, so the test waits for it before checking the
        // store.
        waitUntil(() -> "报单提交成功，请等待审核".equals(toast()));
        nextStarted(form, MainActivity.class);
        // The newest report of user 1 is the one just sent.
        List<JsonObject> mine = server.store().where("reports", "user_id", 1);
        JsonObject report = mine.get(mine.size() - 1);
        assertEquals("100元京东卡", report.get("product_name").getAsString());
        // Points total is quantity times the product's points: 2 × 36000 = 72000.
        assertEquals("72000", report.get("integralTotal").getAsString());
        assertEquals(0, report.get("audit_state").getAsInt());
        // Uploaded screenshot URLs are stored as a JSON array inside a string field.
        JsonArray urls = JsonParser.parseString(report.get("baodanContent").getAsString()).getAsJsonArray();
        assertEquals(2, urls.size());
        // The server keys uploaded files by URL path, so the bytes received can be compared with
        // the local file.
        byte[] sent = server.store().files.get(Uri.parse(urls.get(1).getAsString()).getPath());
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(shots.get(1).toPath()), sent));

        // amount mode with the SMS text instead of screenshots
        AddBaoDanActivity amount = openForm(1);
        ((RadioGroup) amount.findViewById(R.id.rg_bao_dan_fang_shi)).check(R.id.tv_select_sms);
        // In amount mode the typed points become the report's total directly.
        type(amount, R.id.et_input_jifen, "30000");
        type(amount, R.id.et_sms_remark, "【招商银行】您已成功兑换30000积分");
        click(amount, R.id.tv_tijiaobaodan);
        // Waits on the store count because this report is read by index right after the earlier
        // ones.
        waitUntil(() -> server.store().where("reports", "user_id", 1).size() == mine.size() + 1);
        report = server.store().where("reports", "user_id", 1).get(mine.size());
        assertEquals("积分兑现", report.get("product_name").getAsString());
        assertEquals("30000", report.get("integralTotal").getAsString());
        assertEquals("【招商银行】您已成功兑换30000积分", report.get("remark").getAsString());
        // The success toast is only checked once the form has started its next screen.
        waitUntil(() -> shadowOf(amount).peekNextStartedActivity() != null);
        assertEquals("报单提交成功，请等待审核", toast());

        // both are pending: counted on the personal page and listed first among my pending reports
        main = follow(amount, MainActivity.class);
        // Assigned in the loop, so it is not effectively final and cannot be used in a lambda.
        View mineTab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mineTab = f.getView();
            }
        }
        // An effectively final copy for the lambda below.
        View tab = mineTab;
        // Three pending: the ordinary user's seed report plus the two just sent.
        waitUntil(() -> "3".equals(text(tab, R.id.tv_shenhezhong)));
        BaoDanActivity reports = start(BaoDanActivity.class);
        // Page 0 of the reports screen is the pending list.
        ListView pending = reportList(reports, 0);
        waitUntil(() -> pending.getCount() == 3);
        // The newest pending report comes first, so the amount report precedes the screenshot
        // report.
        assertEquals("招商银行-积分兑现", text(pending.getAdapter().getView(0, null, pending), R.id.tv_product_name));
        assertEquals("招商银行-100元京东卡", text(pending.getAdapter().getView(1, null, pending), R.id.tv_product_name));
    }

    /**
     * Reaches the list through the pager adapter's fragment for that page, so the fragment must
     * already have a view.
     */
    private static ListView reportList(BaoDanActivity a, int page) {
        ViewPager pager = a.findViewById(R.id.vp_baodan);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.lv_baodan_list);
    }

    /**
     * Idles around the trigger so the footer can settle before and finish its request after; the
     * assert fails if load-more did not start.
     */
    private static void loadMore(com.scwang.smartrefresh.layout.SmartRefreshLayout refresh) {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(refresh.autoLoadMore());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /**
     * Eleven copies of a pending report make more than one page; pending shows 10 then 13 after
     * one load, a further load adds nothing, and the approved and rejected tabs list their own
     * reports.
     */
    @Test
    public void myReportsByStateWithPaging() {
        // The diamond user owns the seeded report with id 1, which is copied below.
        loginAs(DIAMOND);
        for (int i = 1; i <= 11; i++) {
            // Each copy gets a distinct add time, all earlier than the seed's, so the seed sorts
            // first.
            JsonObject r = server.store().where("reports", "id", 1).get(0).deepCopy();
            r.addProperty("add_time", "2024-12-" + (10 + i) + " 10:00:00");
            server.store().insert("reports", r);
        }
        BaoDanActivity reports = start(BaoDanActivity.class);
        ListView pending = reportList(reports, 0);
        waitUntil(() -> pending.getCount() == 10);
        View first = pending.getAdapter().getView(0, null, pending);
        assertEquals("工商银行-话费充值卡50元", text(first, R.id.tv_product_name));
        // Time is reformatted with slashes and without seconds, in parentheses.
        assertEquals("(2025/03/02 10:00)", text(first, R.id.tv_time));
        assertEquals("20000", text(first, R.id.tv_product_jifen));
        assertEquals("120.00", text(first, R.id.tv_product_duihuanjin));
        assertEquals("1-3个工作日", text(first, R.id.tv_product_shen_he_zhou_qi));
        com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = ((View) pending.getParent()).findViewById(R.id.smart_refresh);
        loadMore(refresh);
        // 13 pending in all: 10 on the first page and 3 on the second.
        waitUntil(() -> pending.getCount() == 13);
        // The last row is the copy with the smallest add time, made when i is 1.
        assertEquals("(2024/12/11 10:00)", text(pending.getAdapter().getView(12, null, pending), R.id.tv_time));
        loadMore(refresh);
        settle();
        // A load past the last page leaves the count unchanged.
        assertEquals(13, pending.getCount());

        // The menu tab switches the pager to page 1.
        click(reports, R.id.tv_menu_1);
        ListView approved = reportList(reports, 1);
        assertEquals(1, ((ViewPager) reports.findViewById(R.id.vp_baodan)).getCurrentItem());
        assertEquals(2, approved.getCount());
        assertEquals("325.00", text(approved.getAdapter().getView(1, null, approved), R.id.tv_product_fan_xian));
        click(reports, R.id.tv_menu_2);
        ListView rejected = reportList(reports, 2);
        assertEquals(1, rejected.getCount());
        assertEquals("建设银行-积分兑现", text(rejected.getAdapter().getView(0, null, rejected), R.id.tv_product_name));
    }

    /**
     * A failed load-more keeps the first page, and once the endpoint is back a new load-more
     * fetches the second page.
     */
    @Test
    public void reportsLoadMoreFailsThenResumes() {
        loginAs(DIAMOND);
        for (int i = 1; i <= 11; i++) {
            // The copies keep the seed's fields, so only the count matters here.
            server.store().insert("reports", server.store().where("reports", "id", 1).get(0).deepCopy());
        }
        BaoDanActivity reports = start(BaoDanActivity.class);
        ListView pending = reportList(reports, 0);
        waitUntil(() -> pending.getCount() == 10);
        com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = ((View) pending.getParent()).findViewById(R.id.smart_refresh);
        // Only this endpoint fails; the first page is already loaded.
        server.down("/api/v2/getBaodanState");
        loadMore(refresh);
        settle();
        // The failure leaves the loaded rows as they were.
        assertEquals(10, pending.getCount());
        server.up("/api/v2/getBaodanState");
        loadMore(refresh); // the footer is ready again and asks for page 2 once more
        waitUntil(() -> pending.getCount() == 13);
    }

    /**
     * Retrying while the endpoint is down and destroying the screen before the reply lands must
     * not throw on the main thread.
     */
    @Test
    public void reportsLeftWhileLoading() {
        loginAs(DIAMOND);
        server.down("/api/v2/getBaodanState");
        // The controller is kept so the screen can be paused, stopped and destroyed inside
        // noCrash.
        ActivityController<BaoDanActivity> screen = Robolectric.buildActivity(BaoDanActivity.class).setup();
        View page = ((FragmentPagerAdapter) ((ViewPager) screen.get().findViewById(R.id.vp_baodan)).getAdapter()).getItem(0).getView();
        // The first load fails, which shows the retry button that is tapped next.
        waitUntil(() -> "数据请求失败".equals(toast()));
        noCrash(() -> {
            page.findViewById(R.id.tv_retry).performClick();
            screen.pause().stop().destroy();
            settle(); // the reply of the retry comes after the screen is gone
        });
    }

    /**
     * With all tokens cleared, the reports request is rejected as expired, which shows a toast,
     * the retry panel and the login screen; after logging in again as a user without reports,
     * retry shows the empty panel.
     */
    @Test
    public void reportsAfterTheSessionExpired() {
        loginAs(DIAMOND);
        // Clearing tokens makes the session kept by loginAs invalid on the server.
        server.store().tokens.clear();
        BaoDanActivity reports = start(BaoDanActivity.class);
        View page = ((FragmentPagerAdapter) ((ViewPager) reports.findViewById(R.id.vp_baodan)).getAdapter()).getItem(0).getView();
        waitUntil(() -> "登录已失效，请重新登录".equals(toast()));
        // Settling lets the failure finish updating the page before checking it.
        settle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_retry).getVisibility());
        // The login screen is started from the application context, so the application's shadow
        // holds the intent.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // logged in again (as someone without reports), retry: the empty panel
        loginAs("13800000005");
        page.findViewById(R.id.tv_retry).performClick();
        // The empty panel replaces the retry panel, and the list stays empty.
        waitUntil(() -> page.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.ll_retry).getVisibility());
        assertEquals(0, ((ListView) page.findViewById(R.id.lv_baodan_list)).getCount());
    }
}
