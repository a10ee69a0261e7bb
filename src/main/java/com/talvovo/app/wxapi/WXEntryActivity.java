package com.talvovo.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvovo.app.util.Constants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * @title: 微信回调
 * WeChat returns here after a share. A successful share is announced with the broadcast
 * "sign_in_share_success" that SignInActivity listens for. The manifest gives this activity a
 * plain translucent theme, so it extends Activity and not the AppCompat based BaseActivity.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Constants.api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!Constants.api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX
                && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            //分享成功
            sendBroadcast(new Intent("sign_in_share_success"));
        }
        finish();
    }
}
