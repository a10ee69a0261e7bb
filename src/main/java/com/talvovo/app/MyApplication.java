/*
 * Runs once per process at start-up. It initialises Constants with the application first, stores a
 * WeChat API object in Constants.api, then starts push through UMPushUtils.
 */
package com.talvovo.app;

import android.app.Application;

import com.talvovo.app.util.Constants;
import com.talvovo.app.util.UMPushUtils;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Constants.getInstance().init(this);
        // 微信 API，启动页中注册（registerApp）
        Constants.api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", true);
        UMPushUtils.getInstance().init(this);
    }
}
