/*
 * Robolectric tests of the start-up and main-screen journeys: the first-launch consent dialog,
 * session restore on a later launch, the login gate on the bottom tabs, the back-twice exit and
 * routing by a TAG_PAGE intent extra. Each test drives activities through the helpers it inherits
 * from AppTestBase, such as start, click, toast, nextStarted, follow, loginAs and
 * assertLoginOpened. The main looper only moves when a test idles it, so delayed posts such as the
 * launcher's wait run only at those points. State kept by SharePrefrenceUtils and the Constants
 * singleton is set up before a launch and checked after it.
 */
package com.talvovo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.text.Spanned;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talvovo.app.activity.WebViewActivity;
import com.talvovo.app.fragment.AgencyFragment;
import com.talvovo.app.fragment.HuoDongFragment;
import com.talvovo.app.fragment.MineFragment;
import com.talvovo.app.fragment.PopularizeFragment;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.SharePrefrenceUtils;
import com.talvovo.app.view.CustomUrlSpan;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

public class StartJobsTest extends AppTestBase {

    /**
     * Idling the main looper for one second runs the launcher's delayed work, so a start of the
     * next screen has already happened, or surely has not, by the time the asserts run.
     */
    private void passLauncherDelay() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    private ViewPager pager(MainActivity main) {
        return main.findViewById(R.id.viewpager_main);
    }

    /** The tab page in front, after a click on the given bottom tab. */
    private Class<?> tab(MainActivity main, int radioId) {
        click(main, radioId);
        ViewPager pager = pager(main);
        // instantiateItem returns the page held at the pager's current index, so the class shows
        // which page the tab click left in front; when the gate blocks a tab, the index stays put
        // and the previous page's class comes back.
        return pager.getAdapter().instantiateItem(pager, pager.getCurrentItem()).getClass();
    }

    /** Asserts that the login gate sent the user to LoginActivity. */
    @Test
    public void firstStartAsksForConsent() {   // J1
        LauncherActivity launcher = start(LauncherActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        TextView text = dialog.findViewById(R.id.tv_tixing);
        Spanned spanned = (Spanned) text.getText();
        CustomUrlSpan[] links = spanned.getSpans(0, spanned.length(), CustomUrlSpan.class);
        assertEquals(2, links.length);
        // Of the two link spans, the one covering character offset 86 is taken as the privacy
        // link, and the next line checks its text, so a change in the dialog's wording fails here.
        CustomUrlSpan privacy = spanned.getSpans(86, 87, CustomUrlSpan.class)[0];
        assertEquals("《隐私政策》", spanned.subSequence(spanned.getSpanStart(privacy), spanned.getSpanEnd(privacy)).toString());
        privacy.onClick(text);
        assertTrue(nextStarted(launcher, WebViewActivity.class).getStringExtra("URL").endsWith("/api/privacy.html"));

        // Refusing must keep the dialog open, start nothing and leave the first-login flag unset;
        // the delay is passed first so that a delayed start would also be caught.
        dialog.findViewById(R.id.tv_refuse).performClick();
        passLauncherDelay();
        assertEquals("需要您同意后才能继续使用指上派兑提供的服务", toast());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertFalse(SharePrefrenceUtils.getIsFirstLogin(app));

        // Agreeing stores the first-login flag and, after the delay, starts MainActivity with
        // START_APP_TAG true and finishes the launcher, while the user is still logged out.
        dialog.findViewById(R.id.tv_agree).performClick();
        passLauncherDelay();
        assertTrue(nextStarted(launcher, MainActivity.class).getBooleanExtra(Constants.START_APP_TAG, false));
        assertTrue(launcher.isFinishing());
        assertTrue(SharePrefrenceUtils.getIsFirstLogin(app));
        assertTrue(Constants.getInstance().isNotLogin());
    }

    @Test
    public void laterStartRestoresSession() {   // J2
        SharePrefrenceUtils.putIsFirstLogin(app);
        loginAs(DIAMOND);
        // Clearing the in-memory session leaves only what loginAs stored, so finding the DIAMOND
        // phone after launch shows that the launcher restored the session.
        Constants.getInstance().setData(null);

        LauncherActivity launcher = start(LauncherActivity.class);
        // With the first-login flag already set, the launcher shows no consent dialog.
        assertNull(ShadowDialog.getLatestDialog());
        passLauncherDelay();
        MainActivity main = follow(launcher, MainActivity.class);
        assertTrue(launcher.isFinishing());
        assertEquals(DIAMOND, Constants.getInstance().getData().getUser().getPhone());
        assertEquals(AgencyFragment.class, tab(main, R.id.radio_agency));
    }

    @Test
    public void bottomTabsWithLoginGate() {   // J13
        MainActivity main = start(MainActivity.class);
        assertEquals(0, pager(main).getCurrentItem());
        tab(main, R.id.radio_agency);
        assertLoginOpened();
        tab(main, R.id.radio_huo_dong);
        assertLoginOpened();
        // Both gated tabs opened login instead, and the pager stayed on page 0.
        assertEquals(0, pager(main).getCurrentItem());
        assertEquals(PopularizeFragment.class, tab(main, R.id.radio_popularize));
        assertEquals(MineFragment.class, tab(main, R.id.radio_mine));

        loginAs(ORDINARY);
        assertEquals(AgencyFragment.class, tab(main, R.id.radio_agency));
        assertEquals(HuoDongFragment.class, tab(main, R.id.radio_huo_dong));
    }

    @Test
    public void backTwiceExits() {   // J14
        MainActivity main = start(MainActivity.class);
        WebViewActivity other = start(WebViewActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        main.dispatchKeyEvent(back);
        assertEquals(main.getString(R.string.string_exit_app), toast());
        // Waiting three seconds lets the window opened by the first press lapse, so the next press
        // counts as a first press again and only shows the prompt.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        main.dispatchKeyEvent(back);
        assertFalse(main.isFinishing());

        // A press soon after a first press exits, and main finishes together with the other
        // started activity.
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
    }

    @Test
    public void tagPageOpensTab() throws Exception {   // J15
        ActivityInfo info = app.getPackageManager().getActivityInfo(
                new Intent(app, MainActivity.class).getComponent(), 0);
        // singleTask mode makes a relaunch arrive through onNewIntent, which controller.newIntent
        // simulates below.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("TAG_PAGE", Constants.POPULAR_PAGE));
        shadowOf(Looper.getMainLooper()).idle();
        // POPULAR_PAGE must move the pager to index 3 and check the matching radio button.
        assertEquals(3, pager(main).getCurrentItem());
        assertEquals(R.id.radio_popularize, ((RadioGroup) main.findViewById(R.id.main_root)).getCheckedRadioButtonId());

        // AGENCY_PAGE while logged out goes to the login gate instead of the tab.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("TAG_PAGE", Constants.AGENCY_PAGE));
        shadowOf(Looper.getMainLooper()).idle();
        assertLoginOpened();
    }
}
