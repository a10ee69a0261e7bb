/*
 * Runs login by SMS code, where a phone field and a code field are checked before the login button
 * is enabled. The code link requests a "phonelogin" code, keeps its key in smsKey and starts a
 * 60-second countdown. Login sends phone, code and key; a result with a token is saved to shared
 * preferences and to Constants. Then getUserMsg fetches the user with that token, closes the
 * activities tracked by ActivityManagerUtils and opens MainActivity. The loading dialog shown on
 * tap stays up across both requests until the callback that ends the chain dismisses it.
 */
package com.talvovo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talvovo.app.BaseActivity;
import com.talvovo.app.LoginActivity;
import com.talvovo.app.MainActivity;
import com.talvovo.app.R;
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

import rx.functions.Action1;

public class SecurityLoginActivity extends BaseActivity {
    private TextView tvGetsms;
    private EditText etInputCount;
    private TextView tvLogin;
    private TextView tvRegister;
    private EditText etInputsms;
    private Button buttonLogin;

    /**
     * Volatile because the countdown thread decrements it and the UI thread reads it and resets it
     * to 60.
     */
    private volatile int count = 60;
    private Activity mContext = this;
    /**
     * Null until a code request succeeds. The login branch checks it before anything else.
     */
    private String smsKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_login);

        tvGetsms = (TextView) findViewById(R.id.tv_get_sms);
        etInputCount = (EditText) findViewById(R.id.et_input_count);
        tvLogin = (TextView) findViewById(R.id.tv_login);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        etInputsms = (EditText) findViewById(R.id.et_input_sms);
        buttonLogin = (Button) findViewById(R.id.button_regist_login);

        tvGetsms.setOnClickListener(mOnClickListener);
        tvLogin.setOnClickListener(mOnClickListener);
        tvRegister.setOnClickListener(mOnClickListener);
        buttonLogin.setOnClickListener(mOnClickListener);

        etInputCount.addTextChangedListener(mTextWatcher);
        etInputsms.addTextChangedListener(mTextWatcher);
    }

    /**
     * One watcher is attached to both fields, so editing either one re-checks the button.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Enables login once the phone passes isPhoneNumber and the code field holds at least
            // six characters. For example, a valid phone with a five-digit code keeps it disabled.
            if (etInputCount != null && !TextUtils.isEmpty(etInputCount.getText()) && CommonUtils.isPhoneNumber(etInputCount.getText().toString())
                    && etInputsms != null && !TextUtils.isEmpty(etInputCount.getText()) && etInputsms.getText().length() >= 6) {
                buttonLogin.setEnabled(true);
            } else {
                buttonLogin.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_login:
                    startActivity(new Intent(mContext, LoginActivity.class));
                    break;
                case R.id.tv_register:
                    startActivity(new Intent(mContext, RegisterActivity.class));
                    break;
                case R.id.button_regist_login:
                    // Runs before any field check, so without a successful code request this toast
                    // appears whatever the fields hold.
                    if (TextUtils.isEmpty(smsKey)) {
                        ToastUtils.showShort(mContext, "请先获取验证码");
                        return;
                    }
                    if (etInputCount != null && !TextUtils.isEmpty(etInputCount.getText()) && CommonUtils.isPhoneNumber(etInputCount.getText().toString())) {
                        String phone = etInputCount.getText().toString();
                        if (etInputsms != null && !TextUtils.isEmpty(etInputsms.getText())) {
                            String sms = etInputsms.getText().toString();
                            // The keyboard is hidden and the dialog shown before registLogin
                            // starts. The dialog is then dismissed in registLogin or getUserMsg.
                            CommonUtils.hideSoftKeyboard(mContext);
                            DialogUtils.getInstance().showCentermDialogLoading(mContext, false);
                            registLogin(phone, sms);
                        } else {
                            ToastUtils.showToastWithImageShort(mContext, R.layout.login_toast, getString(R.string.login_sms_error), R.drawable.error);
                        }
                    } else {
                        ToastUtils.showToastWithImageShort(mContext, R.layout.login_toast, getString(R.string.login_count_error), R.drawable.error);
                    }
                    break;
                case R.id.tv_get_sms:
                    if (etInputCount != null && !TextUtils.isEmpty(etInputCount.getText()) && CommonUtils.isPhoneNumber(etInputCount.getText().toString())) {
                        String phone = etInputCount.getText().toString();
                        tvGetsms.setText(getString(R.string.login_sms_sending));
                        // Disables the link while the request runs. The error callback enables it
                        // again; on success refreshTime keeps it disabled.
                        tvGetsms.setEnabled(false);
                        getSms(phone);
                    } else {
                        ToastUtils.showShort(mContext, getString(R.string.login_count_error));
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void registLogin(String phone, String smsCode) {
        // The key from the last code request goes along with the phone and code.
        DataLoader.getInstance().smsLogin(phone, smsCode, smsKey).subscribe(new Action1<Data>() {
            @Override
            public void call(Data data) {
                // A non-null token is needed. The Data is stored before getUserMsg runs, because
                // getUserMsg reads the token from Constants. On this path the dialog stays up.
                if (data != null && data.getToken() != null) {
                    SharePrefrenceUtils.putData(mContext, data);
                    Constants.getInstance().setData(data);
                    getUserMsg();
                } else {
                    // A null result or a missing token ends the chain here, so the dialog is
                    // dismissed and a login-failed toast is shown.
                    DialogUtils.getInstance().dismiss();
                    ToastUtils.showShort(mContext, R.string.login_failed);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                DialogUtils.getInstance().dismiss();
                // Uses the same message order as elsewhere: a non-empty Fault message, then an
                // ApiException display message, then a fixed string resource.
                if (throwable instanceof Fault) {
                    Fault fault = (Fault) throwable;
                    if (!TextUtils.isEmpty(fault.getMsg())) {
                        ToastUtils.showShort(mContext, fault.getMsg());
                        return;
                    }
                }
                if (throwable instanceof ApiException) {
                    ToastUtils.showShort(mContext, ((ApiException) throwable).getDisplayMessage());
                } else {
                    ToastUtils.showShort(mContext, getString(R.string.login_sms_send_failed));
                }
            }
        });
    }

    private void getUserMsg() {
        // The token comes from the Data that registLogin just stored in Constants.
        DataLoader.getInstance().getUserMsg(Constants.getInstance().getToken()).subscribe(new Action1<Data>() {
            @Override
            public void call(Data data) {
                // Dismisses the dialog first in both callbacks, because this request ends the
                // login chain.
                DialogUtils.getInstance().dismiss();
                // When data or its user is null, nothing more happens after the dismissal and the
                // screen stays open.
                if (data != null && data.getUser() != null) {
                    // The user is attached to the Data held by Constants only if that Data is
                    // still present.
                    if (Constants.getInstance().getData() != null) {
                        Constants.getInstance().getData().setUser(data.getUser());
                    }

                    ToastUtils.showShort(mContext, R.string.login_success);
                    // Finishes the activities tracked by ActivityManagerUtils, then starts
                    // MainActivity with START_APP_TAG set to true.
                    ActivityManagerUtils.getInstance().finishAllActivity();
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra(Constants.START_APP_TAG, true);
                    startActivity(intent);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                DialogUtils.getInstance().dismiss();
                if (throwable instanceof Fault) {
                    Fault fault = (Fault) throwable;
                    if (!TextUtils.isEmpty(fault.getMsg())) {
                        ToastUtils.showShort(mContext, fault.getMsg());
                        return;
                    }
                }
                if (throwable instanceof ApiException) {
                    ToastUtils.showShort(mContext, ((ApiException) throwable).getDisplayMessage());
                } else {
                    ToastUtils.showShort(mContext, getString(R.string.login_failed));
                }
            }
        });
    }


    private void getSms(String phone) {
        DataLoader.getInstance()
                .getsms(phone, "phonelogin")
                .subscribe(new Action1<Data>() {
                    @Override
                    public void call(Data data) {
                        // The key is stored before smsgetok starts the countdown.
                        smsKey = data.getK();
                        smsgetok();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The color and label are restored and the link, disabled while sending,
                        // enabled again. refreshTime has not run yet.
                        if (tvGetsms != null) {
                            tvGetsms.setEnabled(true);
                            tvGetsms.setTextColor(mContext.getResources().getColor(R.color.color4E8FFF));
                            tvGetsms.setText(R.string.login_resend_sms);
                        }
                        // A Fault with a non-empty message takes precedence over the ApiException
                        // and fallback texts.
                        if(throwable instanceof Fault){
                            Fault fault = (Fault)throwable;
                            if(!TextUtils.isEmpty(fault.getMsg())){
                                ToastUtils.showShort(mContext, fault.getMsg());
                                return;
                            }
                          }
                        if(throwable instanceof ApiException){
                            ToastUtils.showShort(mContext, ((ApiException)throwable).getDisplayMessage());
                        }else {
                            ToastUtils.showShort(mContext, getString(R.string.login_sms_send_failed));
                        }
                    }
                });
    }

    private void smsgetok() {
        // Shows the sent toast and then starts the countdown. It is called only from a successful
        // code request.
        ToastUtils.showShort(mContext, getString(R.string.login_sms_sended));
        refreshTime();
    }


    /**
     * Same countdown as registration. It ticks and decrements count once a second off the UI
     * thread and shows it on the UI thread. When count reaches 0 or the screen is destroyed it
     * re-enables the link and resets count to 60.
     */
    private void refreshTime() {
        tvGetsms.setTextColor(mContext.getResources().getColor(R.color.colorD8D8D8));
        tvGetsms.setEnabled(false);
        new Thread() {

            @Override
            public void run() {
                // Stops after the last tick or once the activity is destroyed. Either way the
                // closing block below still runs.
                while (count > 0 && !isDestroyed()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt is only printed, so the tick still counts down.
                        e.printStackTrace();
                    }
                    // For example, starting from 60 the first tick shows 59 and the last shows 0.
                    count--;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            tvGetsms.setClickable(false);
                            tvGetsms.setText(String.format(getString(R.string.login_get_sms_time), count));
                        }
                    });
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        tvGetsms.setEnabled(true);
                        tvGetsms.setTextColor(mContext.getResources().getColor(R.color.color4E8FFF));
                        tvGetsms.setText(getString(R.string.login_resend_sms));
                        tvGetsms.setClickable(true);
                        // Resetting on the UI thread after the loop makes the next countdown start
                        // from 60.
                        count = 60;
                    }
                });
            }
        }.start();
    }


}
