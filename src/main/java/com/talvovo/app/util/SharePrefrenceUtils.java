/*
 * Reads and writes one private SharedPreferences file holding a consent flag, the login Data
 * serialized to JSON with Gson, and arbitrary string entries. Every write uses apply, so the
 * change is saved to disk asynchronously while later reads in the same process see the new value
 * at once.
 */
package com.talvovo.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvovo.app.bean.Data;

/**
 * 本地保存：是否已同意协议、登录信息（Data 以 JSON 保存）和其他字符串
 */
public class SharePrefrenceUtils {
    private static final String SP_NAME = "app_sp";
    private static final String KEY_IS_FIRST_LOGIN = "is_first_login";
    private static final String KEY_DATA = "data";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 用户是否已同意隐私协议，同意前为 false
     */
    public static boolean getIsFirstLogin(Context context) {
        // Defaults to false until putIsFirstLogin has been called once.
        return getSp(context).getBoolean(KEY_IS_FIRST_LOGIN, false);
    }

    public static void putIsFirstLogin(Context context) {
        getSp(context).edit().putBoolean(KEY_IS_FIRST_LOGIN, true).apply();
    }

    public static Data getData(Context context) {
        String json = getSp(context).getString(KEY_DATA, null);
        // Missing or empty JSON yields null, which Constants treats as logged out.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, Data.class);
    }

    public static void putData(Context context, Data data) {
        // A null data is stored as "null", which getData parses back to null.
        getSp(context).edit().putString(KEY_DATA, new Gson().toJson(data)).apply();
    }

    public static void removeData(Context context) {
        remove(context, KEY_DATA);
    }

    public static String get(Context context, String key) {
        return getSp(context).getString(key, null);
    }

    public static void put(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }
}
