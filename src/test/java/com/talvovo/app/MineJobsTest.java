/*
 * Checks the Mine tab, both logged out and logged in, plus the screens it opens: avatar and
 * nickname editing, the business, about and customer-service pages. Every test runs through
 * MainActivity under Robolectric against the test server's store. mine() opens the tab and waits
 * for its first refresh; view() finds the tab's fragment view. open() taps a row and asserts which
 * activity starts next. tools() binds every entry of the tool strip through its adapter and can
 * tap one by label, so entries outside the visible part of the strip are reached too.
 */
package com.talvovo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.talvovo.app.activity.AboutUsActivity;
import com.talvovo.app.activity.BaoDanActivity;
import com.talvovo.app.activity.CouponActivity;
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
import com.talvovo.app.bean.User;
import com.talvovo.app.fragment.MineFragment;
import com.talvovo.app.util.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Mine tab (J40–J44), the avatar screen (J45), the small screens (J91, J92) and customer service. */
public class MineJobsTest extends AppTestBase {

    /** MainActivity on the Mine tab, its first refresh done. */
    private MainActivity mine() {
        // Starts the main screen and selects the Mine radio button; settle lets the tab's first
        // refresh finish.
        MainActivity main = start(MainActivity.class);
        click(main, R.id.radio_mine);
        settle();
        return main;
    }

    private static View view(MainActivity main) {
        // Searches the attached fragments for the Mine tab and fails loudly if navigation did not
        // create it.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no Mine tab");
    }

    /** The tool strip's entries as its adapter binds them; taps the one labelled {@code tap}, if any. */
    private static List<String> tools(View mine, String tap) {
        RecyclerView strip = mine.findViewById(R.id.recycle_tools);
        RecyclerView.Adapter adapter = strip.getAdapter();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is created and bound for each position, always with view type 0,
            // instead of reading laid-out children. This reaches entries the scrolling strip does
            // not show.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(strip, 0);
            adapter.bindViewHolder(holder, i);
            labels.add(text(holder.itemView, R.id.tv_tool_item));
            // The tap happens inside the loop, so the remaining entries are still bound
            // afterwards. A null tap matches nothing.
            if (labels.get(i).equals(tap)) {
                holder.itemView.performClick();
            }
        }
        return labels;
    }

    /** Taps the Mine row {@code id}, which must open {@code cls}. */
    private Intent open(MainActivity main, int id, Class<? extends Activity> cls) {
        // Each call also consumes one started activity, so a series of open calls checks the
        // screens in order.
        view(main).findViewById(id).performClick();
        return nextStarted(main, cls);
    }

    @Test
    public void j40_summaryFromServer_andLoggedOutView() {
        // Logged out: placeholder name and balance, and the logout row hidden.
        View out = view(mine());
        assertEquals("点击登录", text(out, R.id.tv_name));
        assertEquals("--", text(out, R.id.tv_yue));
        assertEquals(View.GONE, out.findViewById(R.id.rl_checkout).getVisibility());

        loginAs(DIAMOND);
        // The wallet is changed in the store after login. The 99.5 shown below proves the tab
        // refreshed from the server.
        server.store().user(DIAMOND).addProperty("wallet", 99.5);
        View in = view(mine());
        assertEquals("王钻石", text(in, R.id.tv_name));
        assertEquals("钻石会员", text(in, R.id.tv_huiyuandengji));
        assertEquals("520.8", text(in, R.id.tv_yingli));
        assertEquals("99.5", text(in, R.id.tv_yue));
        assertEquals("2", text(in, R.id.tv_shenhezhong));
        assertEquals("2", text(in, R.id.tv_yishenhe));
        assertEquals("1", text(in, R.id.tv_shenheshibai));
        assertEquals(View.VISIBLE, in.findViewById(R.id.rl_checkout).getVisibility());
    }

    @Test
    public void j41_loggedOutTapsOpenLogin() {
        MainActivity main = mine();
        // Each of these taps, and the wallet entry of the strip, leads to login while logged out.
        open(main, R.id.img_touxiang, LoginActivity.class);
        open(main, R.id.ll_qianbao, LoginActivity.class);
        tools(view(main), "我的钱包");
        nextStarted(main, LoginActivity.class);
    }

    @Test
    public void j42_logOut_cancelThenConfirm() {
        // The token is kept so the end of the test can check the server dropped it.
        String token = loginAs(ORDINARY).getToken();
        MainActivity main = mine();
        view(main).findViewById(R.id.rl_checkout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog and keeps the session.
        dialog.findViewById(R.id.tv_cancle).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(Constants.getInstance().isNotLogin());

        view(main).findViewById(R.id.rl_checkout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Logout finishes asynchronously: the local user data is cleared, then the toast, login
        // and the server-side token removal follow.
        waitUntil(() -> Constants.getInstance().getData() == null);
        assertEquals("退出成功", toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(server.store().tokens.containsKey(token));
    }

    @Test
    public void j43_eachEntryOpensItsScreen() {
        loginAs(DIAMOND);
        MainActivity main = mine();
        open(main, R.id.rl_pw_set, PasswordResetActivity.class);
        open(main, R.id.rl_team, TeamActivity.class);
        open(main, R.id.rl_ji_gou_jia_ge, JiGouJiaGeActivity.class);
        open(main, R.id.rl_kefu, KeFuActivity.class);
        // The order row and the three review-count cells all open the same order list screen.
        for (int id : new int[]{R.id.rl_order, R.id.ll_yishenhe, R.id.ll_shenhezhong, R.id.ll_shenheshibai}) {
            open(main, id, BaoDanActivity.class);
        }
        // The profit screen receives the total earnings as a double extra, matching the figure
        // shown on the tab.
        assertEquals(520.8, open(main, R.id.ll_yingli, ProfitActivity.class).getDoubleExtra("total_shou_ru", 0), 0);
        open(main, R.id.ll_qianbao, WalletActivity.class);
        open(main, R.id.rl_qianbao, WalletActivity.class);
        // The real-name screen receives the whole User object as a serializable extra.
        assertEquals("王五", ((User) open(main, R.id.rl_shiming, ShiMingActivity.class).getSerializableExtra("user")).getRealName());
        open(main, R.id.rl_shangwuhezuo, ShangWuHeZuoActivity.class);
        open(main, R.id.img_erweima, ErWeiMaActivity.class);
        open(main, R.id.img_huo_dong_reward, WuLiaoChaoShiActivity.class);
        assertEquals("王钻石", open(main, R.id.img_touxiang, UpdateTouXiangActivity.class).getStringExtra("USER_NAME"));

        // Label and expected screen for each of the nine entries a diamond user sees, in strip
        // order. The last assert checks the strip shows exactly these labels in this order.
        Object[][] strip = {{"我的福利", CouponActivity.class}, {"我的订单", BaoDanActivity.class},
                {"我的钱包", WalletActivity.class}, {"实名认证", ShiMingActivity.class}, {"我的团队", TeamActivity.class},
                {"在线客服", KeFuActivity.class}, {"商务合作", ShangWuHeZuoActivity.class},
                {"我的密码", PasswordResetActivity.class}, {"关于我们", AboutUsActivity.class}};
        List<String> labels = new ArrayList<>();
        for (Object[] entry : strip) {
            labels.add((String) entry[0]);
            tools(view(main), (String) entry[0]);
            // Unchecked cast from the Object table; entry[1] always holds an Activity class here.
            nextStarted(main, (Class<? extends Activity>) entry[1]);
        }
        assertEquals(labels, tools(view(main), null));

        loginAs(AGENCY);
        MainActivity agency = mine();
        // For an agency user the price tool comes first in the strip.
        assertEquals("机构价格", tools(view(agency), "机构价格").get(0));
        nextStarted(agency, JiGouJiaGeActivity.class);
    }

    @Test
    public void toolStripScrollBarFollowsTheStrip() {
        loginAs(DIAMOND);
        View mine = view(mine());
        RecyclerView strip = mine.findViewById(R.id.recycle_tools);
        View track = mine.findViewById(R.id.img_scroll_bar_bg);
        View thumb = mine.findViewById(R.id.img_scroll_bar);
        // 9 tools in two rows: 5 columns of equal width, of which the strip shows a part
        int range = 5 * strip.getChildAt(0).getWidth() - strip.getWidth();
        assertTrue(range > 0);
        strip.scrollBy(range / 2, 0);
        // Half the range moves the thumb to half its free travel on the track. The one-pixel
        // tolerance absorbs integer rounding.
        assertEquals((track.getWidth() - thumb.getWidth()) / 2, thumb.getLeft(), 1);
        strip.scrollBy(range, 0); // past the end: the thumb stops at the track's end
        assertEquals(track.getWidth() - thumb.getWidth(), thumb.getLeft());
        // Scrolling back by twice the range clamps at the start, putting the thumb at 0.
        strip.scrollBy(-2 * range, 0);
        assertEquals(0, thumb.getLeft());
    }

    @Test
    public void j44_refreshAfterAvatarEdit() {
        loginAs(ORDINARY);
        MainActivity main = mine();
        view(main).findViewById(R.id.img_touxiang).performClick();
        // The avatar editor is started for a result, so it sits in the for-result queue.
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        server.store().user(ORDINARY).addProperty("name", "小李子");
        // A RESULT_OK reply makes the tab refresh. The name was changed only in the store, so it
        // appears only if the tab fetched the user again.
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, new Intent());
        waitUntil(() -> "小李子".equals(text(view(main), R.id.tv_name)));
    }

    @Test
    public void j45_changeAvatarAndNickname() throws Exception {
        loginAs(ORDINARY);
        // The USER_NAME extra fills the name field.
        Intent intent = new Intent(app, UpdateTouXiangActivity.class).putExtra("USER_NAME", "小李");
        UpdateTouXiangActivity edit = start(UpdateTouXiangActivity.class, intent);
        EditText name = edit.findViewById(R.id.et_name);
        assertEquals("小李", name.getText().toString());

        click(edit, R.id.tv_select_toxiang);
        Intent pick = shadowOf(edit).getNextStartedActivity();
        // Choosing an avatar opens a system picker with ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File png = new File(app.getCacheDir(), "me.png");
        // These bytes are written to the cache and returned as the picked image. The end of the
        // test compares the server's stored file with the same array.
        byte[] bytes = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", 0);
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(bytes);
        }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        name.setText("李大胆");

        click(edit, R.id.tv_complete); // storage permission not granted yet: asked for, nothing sent
        settle();
        // Nothing was sent on the first tap, so the name on the server is unchanged.
        assertEquals("小李", server.store().user(ORDINARY).get("name").getAsString());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(edit, R.id.tv_complete);
        // On success the editor finishes with RESULT_OK, which j44 relies on to refresh the tab.
        waitUntil(edit::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        JsonObject user = server.store().user(ORDINARY);
        assertEquals("李大胆", user.get("name").getAsString());
        // header_img holds a URL, and its path is the key of the upload in the store's files map.
        // Equal arrays mean the picture was uploaded byte for byte.
        String path = Uri.parse(user.get("header_img").getAsString()).getPath();
        assertTrue(Arrays.equals(bytes, server.store().files.get(path)));
    }

    @Test
    public void j91_callBusinessLine() {
        loginAs(ORDINARY);
        MainActivity main = mine();
        tools(view(main), "商务合作");
        ShangWuHeZuoActivity business = follow(main, ShangWuHeZuoActivity.class);
        click(business, R.id.tv_lian_xi_wo_men);
        Intent dial = shadowOf(business).getNextStartedActivity();
        // ACTION_DIAL only fills in the dialler, so no call permission is involved.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void j92_appVersion() {
        loginAs(ORDINARY);
        MainActivity main = mine();
        tools(view(main), "关于我们");
        // The about screen shows the version label.
        assertEquals("版本号：1.0.0", text(follow(main, AboutUsActivity.class).getWindow().getDecorView(), R.id.tv_version));
    }

    @Test
    public void keFu_callCustomerService() {
        loginAs(ORDINARY);
        MainActivity main = mine();
        tools(view(main), "在线客服");
        KeFuActivity kefu = follow(main, KeFuActivity.class);
        click(kefu, R.id.tv_call_ke_fu);
        Intent dial = shadowOf(kefu).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number dialled is the one the screen displays, read from the same layout.
        assertEquals("tel:" + text(kefu.getWindow().getDecorView(), R.id.tv_ke_fu_phone), dial.getDataString());
    }
}
