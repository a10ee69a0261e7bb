/*
 * Signs a user in with a phone number and password. The click listener checks both fields and then
 * calls login, which subscribes to DataLoader's login stream. On success it sets a push alias,
 * saves the returned Data both in preferences and in Constants, closes the activities that
 * ActivityManagerUtils tracks, and opens MainActivity with START_APP_TAG. On failure it dismisses
 * the DialogUtils dialog and toasts the most specific message it has. The other two links open the
 * register and security-login screens.
 */
package com.talvovo.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talvovo.app.activity.RegisterActivity;
import com.talvovo.app.activity.SecurityLoginActivity;
import com.talvovo.app.bean.Data;
import com.talvovo.app.bean.Fault;
import com.talvovo.app.httputils.exceptionbean.ApiException;
import com.talvovo.app.httputils.loader.DataLoader;
import com.talvovo.app.util.ActivityManagerUtils;
import com.talvovo.app.util.CommonUtils;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.DialogUtils;
import com.talvovo.app.util.SharePrefrenceUtils;
import com.talvovo.app.util.ToastUtils;
import com.talvovo.app.util.UMPushUtils;

import rx.functions.Action1;

public class LoginActivity extends BaseActivity {
    public Activity mContext = this;
    public EditText EtCountInput, EtPwInput;

    /**
     * When this activity is brought back with a new intent, both fields are emptied so the last
     * entered credentials do not remain on screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != EtCountInput) {
            EtCountInput.setText("");
        }
        if (null != EtPwInput) {
            EtPwInput.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        CommonUtils.verifyStoragePermissions(mContext);
        EtCountInput = findViewById(R.id.input_count);
        EtPwInput = findViewById(R.id.input_password);
        TextView tvSecuritylogin = findViewById(R.id.tv_security_login);
        TextView tvRegister = findViewById(R.id.tv_register);
        Button buttonLogin = findViewById(R.id.button_login);
        buttonLogin.setOnClickListener(mOnClickListener);
        tvSecuritylogin.setOnClickListener(mOnClickListener);
        tvRegister.setOnClickListener(mOnClickListener);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_register:
                    startActivity(new Intent(mContext, RegisterActivity.class));
                    break;
                case R.id.tv_security_login:
                    startActivity(new Intent(mContext, SecurityLoginActivity.class));
                    break;
                case R.id.button_login:
                    CommonUtils.hideSoftKeyboard(mContext);
                    // The account is checked before the password: it is rejected if it is null,
                    // empty or fails CommonUtils.isPhoneNumber, and the method returns before
                    // login is called.
                    if (null == EtCountInput || null == EtCountInput.getText() || TextUtils.isEmpty(EtCountInput.getText()) || !CommonUtils.isPhoneNumber(EtCountInput.getText().toString())) {
                        ToastUtils.showShort(mContext, R.string.login_count_error);
                        return;
                    }
                    String userName = EtCountInput.getText().toString();
                    // The password is only checked for being non-empty; no length or format rule
                    // applies here.
                    if (null == EtPwInput || TextUtils.isEmpty(EtPwInput.getText())) {
                        ToastUtils.showShort(mContext, R.string.login_pw_error);
                        return;
                    }
                    String password = EtPwInput.getText().toString();
                    login(userName, password);
                    break;
            }
        }
    };

    private void login(String userName, String password) {
        // The first action handles the returned Data and the second any error; which threads they
        // run on is set inside DataLoader, not here.
        DataLoader.getInstance().login(userName, password).subscribe(new Action1<Data>() {
            @Override
            public void call(Data data) {
                // The push alias is the phone number of the user in the returned data.
                UMPushUtils.getInstance().setAlias(data.getUser().getPhone());
                // Saving to preferences is what lets LauncherActivity.startApp restore this
                // session on the next launch, as long as the token is non-empty.
                SharePrefrenceUtils.putData(mContext, data);
                Constants.getInstance().setData(data);
                ToastUtils.showShort(mContext, getResources().getString(R.string.login_success));
                // Closes the tracked activities before starting MainActivity, so the new main
                // screen is not stacked on the old screens.
                ActivityManagerUtils.getInstance().finishAllActivity();
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                intent.putExtra(Constants.START_APP_TAG, true);
                startActivity(intent);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The error path dismisses any dialog held by the DialogUtils singleton before
                // showing a message.
                DialogUtils.getInstance().dismiss();
                // Messages are chosen in order: a Fault with a non-empty message returns right
                // away. A Fault with an empty message falls through to the ApiException check.
                // Anything else gets the generic login_failed text.
                if (throwable instanceof Fault) {
                    Fault fault = (Fault) throwable;
                    if (!TextUtils.isEmpty(fault.getMsg())) {
                        ToastUtils.showShort(mContext, fault.getMsg());
                        return;
                    }
                }
                if (throwable instanceof ApiException) {
                    ApiException apiException = (ApiException) throwable;
                    ToastUtils.showShort(mContext, apiException.getDisplayMessage());
                } else {
                    ToastUtils.showShort(mContext, getString(R.string.login_failed));
                }
            }
        });
    }
}
