/*
 * A lazily created singleton that keeps the application Context and binds a push alias of type
 * "phone" through the Umeng PushAgent. init must run before setAlias, because setAlias passes the
 * stored Context to PushAgent.getInstance.
 */
package com.talvovo.app.util;

import android.content.Context;

import com.umeng.message.PushAgent;

/**
 * 友盟推送：登录后以手机号作为别名，推送可以发给指定用户
 */
public class UMPushUtils {
    /**
     * 别名类型
     */
    public static final String ALIAS_TYPE = "phone";

    private static UMPushUtils mUMPushUtils;

    private Context mContext;

    private UMPushUtils() {
    }

    public static UMPushUtils getInstance() {
        if (mUMPushUtils == null) {
            synchronized (UMPushUtils.class) {
                if (mUMPushUtils == null) {
                    mUMPushUtils = new UMPushUtils();
                }
            }
        }
        return mUMPushUtils;
    }

    /**
     * 由 MyApplication 调用
     */
    public void init(Context context) {
        // Only the application Context is kept, so the singleton never holds an Activity.
        mContext = context.getApplicationContext();
    }

    public void setAlias(String alias) {
        PushAgent.getInstance(mContext).setAlias(alias, ALIAS_TYPE);
    }
}
