/*
 * Drives the four account screens the way a user does. Each test starts a screen, types into its
 * fields, taps and waits for the expected toast. It then checks the server's store, the SMS codes
 * it recorded and the session the app keeps. Every activity started through start is remembered,
 * so the countdown threads those screens run can be ended after each test.
 */
package com.talvovo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.talvovo.app.activity.PasswordResetActivity;
import com.talvovo.app.activity.RegisterActivity;
import com.talvovo.app.activity.SecurityLoginActivity;
import com.talvovo.app.activity.WebViewActivity;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.SharePrefrenceUtils;
import com.talvovo.stub.Store;
import com.umeng.message.PushAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** J3–J12: log in, sign up, SMS login and password reset, through the account screens against the server. */
public class AccountJobsTest extends AppTestBase {
    /**
     * A number with no account on the server at the start of a test: its code request succeeds and
     * registering it creates the user.
     */
    private static final String NEW_PHONE = "13912345678";
    /**
     * Filled by start, and read by endCountdowns after each test.
     */
    private final List<Activity> opened = new ArrayList<>();

    @Override
    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = super.start(cls, intent);
        opened.add(activity);
        return activity;
    }

    /** The SMS countdowns tick on plain threads until a count kept on the UI thread runs out: end them here. */
    @After
    public void endCountdowns() throws Exception {
        for (Activity a : opened) {
            // getDeclaredFields only sees fields of the activity's own class, so a count field in
            // a superclass is not reset.
            for (Field f : a.getClass().getDeclaredFields()) {
                if ("count".equals(f.getName())) {
                    f.setAccessible(true);
                    f.setInt(a, 0);
                }
            }
        }
        // Longer than a second, so a countdown thread waiting for its next tick can see the zero
        // count and end before the next test starts.
        Thread.sleep(1100);
    }

    /** Taps {@code id} and waits until the toast reads {@code expected}. */
    private void tapUntilShown(Activity a, int id, String expected) {
        tapUntilShown(a.findViewById(id), expected);
    }

    /** Types phone and password on the login screen and taps 登录. */
    private void login(LoginActivity a, String phone, String password, String expected) {
        type(a, R.id.input_count, phone);
        type(a, R.id.input_password, password);
        tapUntilShown(a, R.id.button_login, expected);
    }

    /** The screen has logged the user in: MainActivity opened as the app's start, session kept and known to the server. */
    private void assertLoggedIn(Activity from, String phone) {
        Intent main = nextStarted(from, MainActivity.class);
        assertTrue(main.getBooleanExtra(Constants.START_APP_TAG, false));
        assertEquals(phone, Constants.getInstance().getData().getUser().getPhone());
        // The token must agree in three places: in memory, in saved preferences, and on the
        // server, where it must map back to the same phone.
        String token = Constants.getInstance().getToken();
        assertEquals(token, SharePrefrenceUtils.getData(app).getToken());
        assertEquals(phone, Store.str(server.store().userByToken(token), "phone"));
    }

    @Test
    public void passwordLogin() {
        LoginActivity a = start(LoginActivity.class);
        // The checks run in order: phone format first, then an empty password, then the server's
        // verdict on a wrong password; none of them logs in.
        login(a, "123", PASSWORD, "请输入正确的手机号");
        login(a, "13800000004", "", "请输入密码");
        login(a, "13800000004", "654321", "账号或密码错误");
        assertTrue(Constants.getInstance().isNotLogin());

        login(a, "13800000004", PASSWORD, "登录成功");
        assertLoggedIn(a, "13800000004");
        // A successful login also sets the push alias to the phone number.
        assertEquals("13800000004", PushAgent.getInstance(app).getAlias());
        assertTrue(a.isFinishing());
    }

    @Test
    public void loginScreenLinks() {
        LoginActivity a = start(LoginActivity.class);
        click(a, R.id.tv_security_login);
        nextStarted(a, SecurityLoginActivity.class);
        click(a, R.id.tv_register);
        nextStarted(a, RegisterActivity.class);
    }

    @Test
    public void registerSmsCode() {
        RegisterActivity a = start(RegisterActivity.class);
        type(a, R.id.et_input_count, "1391234567");
        // Ten digits are rejected before anything is sent.
        tapUntilShown(a, R.id.tv_get_sms, "请输入正确的手机号");

        type(a, R.id.et_input_count, ORDINARY);
        // An existing account is refused: the button goes back to its retry text and no SMS code
        // is stored for that number.
        tapUntilShown(a, R.id.tv_get_sms, "该手机号已注册");
        assertEquals("重新获取", text(a, R.id.tv_get_sms));
        assertNull(server.lastSms(ORDINARY));

        type(a, R.id.et_input_count, NEW_PHONE);
        tapUntilShown(a, R.id.tv_get_sms, "验证码已发送");
        assertNotNull(server.lastSms(NEW_PHONE));
        assertFalse(a.findViewById(R.id.tv_get_sms).isEnabled());
        waitUntil(() -> "119秒后重新获取".equals(text(a, R.id.tv_get_sms)));
    }

    @Test
    public void register() {
        RegisterActivity a = start(RegisterActivity.class);
        type(a, R.id.et_input_count, NEW_PHONE);
        type(a, R.id.et_input_sms, "123456");
        // The register button is enabled only once the password field is filled as well as phone
        // and code.
        assertFalse(a.findViewById(R.id.button_regist).isEnabled());
        type(a, R.id.et_input_pw, "abc888");
        assertTrue(a.findViewById(R.id.button_regist).isEnabled());
        // Even with every field filled, registering before a code was requested is refused.
        tapUntilShown(a, R.id.button_regist, "请先获取验证码");

        tapUntilShown(a, R.id.tv_get_sms, "验证码已发送");
        String code = server.lastSms(NEW_PHONE);
        // A wrong code that is sure to differ from the real one: 111111 if the real code happens
        // to be 000000, otherwise 000000.
        type(a, R.id.et_input_sms, code.equals("000000") ? "111111" : "000000");
        tapUntilShown(a, R.id.button_regist, "验证码错误或已过期");
        // A rejected code creates no account.
        assertNull(server.store().user(NEW_PHONE));

        type(a, R.id.et_input_sms, code);
        tapUntilShown(a, R.id.button_regist, "注册成功");
        JsonObject user = server.store().user(NEW_PHONE);
        // The password is stored exactly as typed.
        assertEquals("abc888", Store.str(user, "password"));
        assertTrue(a.isFinishing());

        // Registering closes the screen and opens login, where the new account must be able to
        // sign in.
        LoginActivity login = follow(a, LoginActivity.class);
        login(login, NEW_PHONE, "abc888", "登录成功");
        assertLoggedIn(login, NEW_PHONE);
        assertEquals(NEW_PHONE, PushAgent.getInstance(app).getAlias());
    }

    @Test
    public void registerLinks() {
        RegisterActivity a = start(RegisterActivity.class);
        click(a, R.id.tv_protocol);
        WebViewActivity web = follow(a, WebViewActivity.class);
        // The protocol link hands WebViewActivity its tag, and the page loaded ends in the
        // agreement path.
        assertEquals("zhu_ce_protocol", web.getIntent().getStringExtra("web_tag"));
        WebView view = findWebView(web.getWindow().getDecorView());
        assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("/api/agreement.html"));

        click(a, R.id.tv_login);
        nextStarted(a, LoginActivity.class);
    }

    /**
     * Depth-first search that answers the first WebView in child order, or null when the tree has
     * none.
     */
    private WebView findWebView(android.view.View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    @Test
    public void loginSmsCode() {
        SecurityLoginActivity a = start(SecurityLoginActivity.class);
        // An empty phone field counts as a wrong number.
        tapUntilShown(a, R.id.tv_get_sms, "请输入正确的手机号");

        type(a, R.id.et_input_count, NEW_PHONE);
        // SMS login needs an existing account: an unknown number is refused and the button resets.
        tapUntilShown(a, R.id.tv_get_sms, "该手机号未注册");
        assertEquals("重新获取", text(a, R.id.tv_get_sms));

        type(a, R.id.et_input_count, DIAMOND);
        tapUntilShown(a, R.id.tv_get_sms, "验证码已发送");
        assertNotNull(server.lastSms(DIAMOND));
        assertFalse(a.findViewById(R.id.tv_get_sms).isEnabled());
        waitUntil(() -> "59秒后重新获取".equals(text(a, R.id.tv_get_sms)));
    }

    @Test
    public void smsLogin() {
        SecurityLoginActivity a = start(SecurityLoginActivity.class);
        type(a, R.id.et_input_count, AGENCY);
        tapUntilShown(a, R.id.button_regist_login, "请先获取验证码");

        tapUntilShown(a, R.id.tv_get_sms, "验证码已发送");
        // With a code sent but the code field empty, login is refused on the client.
        tapUntilShown(a, R.id.button_regist_login, "请输入正确的验证码");
        String code = server.lastSms(AGENCY);
        type(a, R.id.et_input_sms, code.equals("000000") ? "111111" : "000000");
        tapUntilShown(a, R.id.button_regist_login, "验证码错误或已过期");
        // A wrong code opens no other screen.
        assertNull(shadowOf(a).getNextStartedActivity());

        type(a, R.id.et_input_sms, code);
        assertTrue(a.findViewById(R.id.button_regist_login).isEnabled());
        tapUntilShown(a, R.id.button_regist_login, "登录成功");
        assertLoggedIn(a, AGENCY);
        assertTrue(a.isFinishing());
    }

    @Test
    public void smsLoginLinks() {
        SecurityLoginActivity a = start(SecurityLoginActivity.class);
        click(a, R.id.tv_login);
        nextStarted(a, LoginActivity.class);
        click(a, R.id.tv_register);
        nextStarted(a, RegisterActivity.class);
    }

    @Test
    public void passwordReset() {
        String phone = "13800000005";
        PasswordResetActivity a = start(PasswordResetActivity.class);
        assertEquals("重置密码", text(a, R.id.main_title));
        // Eleven digits starting with 2 are still refused as a phone number.
        type(a, R.id.et_input_count, "23800000005");
        tapUntilShown(a, R.id.tv_get_sms, "请输入正确的手机号");
        type(a, R.id.et_input_count, phone);
        type(a, R.id.et_input_sms, "000000");
        // Commit before any code request is refused, even with a code typed.
        tapUntilShown(a, R.id.tv_commit, "请输入正确的验证码");

        click(a, R.id.tv_get_sms);
        assertFalse(a.findViewById(R.id.tv_get_sms).isEnabled());
        // the key arrives without a word: the code check passes once it is there
        waitUntil(() -> {
            // No toast announces that the code request has returned, so commit is tapped again on
            // each pass until the prompt for a new password shows.
            click(a, R.id.tv_commit);
            return "请输入新密码".equals(shown());
        });
        type(a, R.id.et_input_sms, server.lastSms(phone));
        type(a, R.id.et_input_pw, "new777");
        tapUntilShown(a, R.id.tv_commit, "密码修改成功");
        // The server now holds the new password.
        assertEquals("new777", Store.str(server.store().user(phone), "password"));

        LoginActivity login = follow(a, LoginActivity.class);
        // Unlike registration, the reset screen stays open after it opens login.
        assertFalse(a.isFinishing());
        // The old password no longer works and the new one does.
        login(login, phone, PASSWORD, "账号或密码错误");
        login(login, phone, "new777", "登录成功");
        assertLoggedIn(login, phone);
    }
}
