/*
 * Holds app-wide keys and codes, plus the logged-in session, in a lazily created singleton. init
 * must run before exit, because exit uses the stored application Context to clear preferences,
 * show a toast and start the login screen. Callers set the session Data after login. getToken,
 * isNotLogin, getGrade and isJiGouDaiLi all read it, and treat a null Data or User as logged out
 * or unknown.
 */
package com.talvovo.app.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talvovo.app.LoginActivity;
import com.talvovo.app.bean.Data;
import com.talvovo.app.bean.User;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 全局常量，以及当前登录的会话（登录返回的 Data）。
 * Context 由 MyApplication 在启动时设置。
 */
public class Constants {

    /**
     * 微信 API，由 MyApplication 创建
     */
    public static IWXAPI api;

    // Intent 传值的 key
    public static final String BANK_TAG = "BANK_TAG";
    public static final String BAODAN_TAG = "BAODAN_TAG";
    public static final String NEWS = "NEWS";
    public static final String HUO_DONG = "HUO_DONG";
    public static final String HUO_DONG_ZHOU_QI = "HUO_DONG_ZHOU_QI";
    public static final String JIETU_LIST = "JIETU_LIST";
    public static final String START_APP_TAG = "START_APP_TAG";

    // SharedPreferences 的 key：实名认证的 CertifyId
    public static final String SP_CERTIFY_ID = "SP_CERTIFY_ID";

    // 会员等级（User.grade）：0 普通会员，1 老钻石会员（原黄金），2 钻石会员
    public static final int PUTONG = 0;
    public static final int OLD_ZUANSHI = 1;
    public static final int ZUANSHI = 2;

    // User.daili：1 是机构代理
    public static final int IS_JI_GOU_DAI_LI = 1;

    // 推广页的新闻分类 id（news_classId）
    public static final long TYPE_NEWS_WENAN = 1L;//分享文案
    public static final long TYPE_NEWS_GONGGAO = 2L;//公告
    public static final long TYPE_NEWS_XINSHOU = 3L;//新手指南

    // 收益明细的 sourceId：团队分润
    public static final String PROFIT_TYPE_TEAM_FEN_RUI = "3";

    // MainActivity 的页签：0 首页，1 代理，2 活动，3 推广，4 我的
    public static final int DEFAULT_PAGE = 0;
    public static final int AGENCY_PAGE = 1;
    public static final int POPULAR_PAGE = 3;

    // 邀请链接（二维码内容），后面接用户的邀请码
    public static final String ZXING_URL = System.getProperty("talvovo.server", "https://api.app.example")
            + "/api/register.html?inviter_code=";

    private static Constants mConstants;

    private Context mContext;
    private Data mData;

    private Constants() {
    }

    public static Constants getInstance() {
        // Double-checked locking creates the single instance on first use.
        if (mConstants == null) {
            synchronized (Constants.class) {
                if (mConstants == null) {
                    mConstants = new Constants();
                }
            }
        }
        return mConstants;
    }

    /**
     * 由 MyApplication 调用
     */
    public void init(Context context) {
        // Only the application Context is kept, so this singleton never holds an Activity.
        mContext = context.getApplicationContext();
    }

    public Data getData() {
        return mData;
    }

    public void setData(Data data) {
        mData = data;
    }

    public String getToken() {
        // Never returns null: no session and a null token both give "". isNotLogin additionally
        // treats an empty token as logged out.
        if (mData == null || mData.getToken() == null) {
            return "";
        }
        return mData.getToken();
    }

    public boolean isNotLogin() {
        return mData == null || TextUtils.isEmpty(mData.getToken());
    }

    /**
     * 当前用户的会员等级，没有用户信息时为 -1
     */
    public int getGrade() {
        // -1 differs from PUTONG, OLD_ZUANSHI and ZUANSHI, so it never matches a real grade.
        User user = mData == null ? null : mData.getUser();
        if (user == null) {
            return -1;
        }
        return user.getGrade();
    }

    public boolean isJiGouDaiLi() {
        User user = mData == null ? null : mData.getUser();
        return user != null && user.getDaili() == IS_JI_GOU_DAI_LI;
    }

    /**
     * 退出登录：清除内存和本地保存的登录信息，打开登录页。在主线程上做，不论哪个线程调用
     *
     * @param isTokenOverdue true 表示 token 已失效
     */
    public void exit(final boolean isTokenOverdue) {
        // Off the main thread, the work is reposted to the main looper and this call returns. The
        // reposted run re-enters exit on the main thread, where this check passes.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    exit(isTokenOverdue);
                }
            });
            return;
        }
        // The in-memory session is cleared before the saved copy, so the getters report logged out
        // immediately.
        mData = null;
        SharePrefrenceUtils.removeData(mContext);
        if (isTokenOverdue) {
            ToastUtils.showShort(mContext, "登录已失效，请重新登录");
        }
        Intent intent = new Intent(mContext, LoginActivity.class);
        // NEW_TASK is required because the application Context, not an Activity, starts the login
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
