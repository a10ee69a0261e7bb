/*
 * Resets a password through an SMS code sent to the phone number the user enters. Tapping the
 * get-code button checks the number, then getSms starts a 120-second countdown that locks the
 * button and requests a code. A successful reply stores the key that the server sends back.
 * Tapping commit checks the number, the code, that a key is held, and the password, then pwReset
 * sends all four values and opens the login screen. The countdown thread and the request's error
 * handler share the count field.
 */
package com.talvovo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.talvovo.app.BaseActivity;
import com.talvovo.app.LoginActivity;
import com.talvovo.app.R;
import com.talvovo.app.bean.Data;
import com.talvovo.app.bean.Fault;
import com.talvovo.app.httputils.exceptionbean.ApiException;
import com.talvovo.app.httputils.loader.DataLoader;
import com.talvovo.app.util.CommonUtils;
import com.talvovo.app.util.ToastUtils;

import rx.functions.Action1;

/**
 * @describe 重置密码
 */
public class PasswordResetActivity extends BaseActivity {

    private Activity mContext = this;

    private EditText etInputPw,etInputSms,etInputCount;//输入密码,输入验证码,输入手机号
    private TextView tvGetSms,//获取验证码
            tvCommit;//提交

    /**
     * The four values below are filled by the click handler just before a request reads them.
     */
    private String telphone;//手机号
    private String pw;//密码
    private String sms;//验证码
    /**
     * Stays null until a code request succeeds, and the commit check refuses to continue while it
     * is null.
     */
    private String smsKey;//短信key


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_password_reset);

        initView();
    }

    private void initView() {
        etInputPw = (EditText) findViewById(R.id.et_input_pw);
        etInputSms = (EditText) findViewById(R.id.et_input_sms);
        etInputCount = (EditText) findViewById(R.id.et_input_count);
        tvGetSms = (TextView) findViewById(R.id.tv_get_sms);
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        ImageView mBack = (ImageView) findViewById(R.id.img_content_back);
        //中间的文字标题
        TextView tvMid = (TextView) findViewById(R.id.main_title);
        tvMid.setText(getString(R.string.password_reset));

        tvCommit.setOnClickListener(mOnClickListener);
        tvGetSms.setOnClickListener(mOnClickListener);
        mBack.setOnClickListener(mOnClickListener);
    }
    /**
     * One listener serves the get-code, commit and back views, and tells them apart by view id.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_get_sms:
                    //获取验证码
                    telphone = etInputCount.getText().toString();
                    // An empty number, or one that CommonUtils.isPhoneNumber rejects, shows a
                    // toast and returns before the countdown starts or any request is sent.
                    if (TextUtils.isEmpty(telphone) || !CommonUtils.isPhoneNumber(telphone)) {
                        ToastUtils.showShort(mContext,
                                getString(R.string.login_count_error));
                        return;
                    }
                    getSms();
                    break;
                case R.id.tv_commit:
                    // The number is read again from the field on commit, so a number edited after
                    // the code was requested is the one sent for the reset.
                    Editable sbmCountEdi = etInputCount.getText();
                    if (TextUtils.isEmpty(sbmCountEdi)
                            || !CommonUtils.isPhoneNumber(sbmCountEdi.toString())) {
                        ToastUtils.showShort(mContext,
                                getString(R.string.login_count_error));
                        return;
                    } else {
                        telphone = sbmCountEdi.toString();//验证通过拿到手机号
                    }
                    Editable smsEdi = etInputSms.getText();
                    if (TextUtils.isEmpty(smsEdi) || smsKey == null) {
                        //未输入验证码或尚未取到短信key
                        ToastUtils.showShort(mContext,
                                getString(R.string.login_sms_error));
                        return;
                    } else {
                        sms = smsEdi.toString();//拿到验证码
                    }
                    Editable pwEdi = etInputPw.getText();
                    if (TextUtils.isEmpty(pwEdi)) {
                        ToastUtils.showShort(mContext,
                                getString(R.string.login_pw_hint));
                        return;
                    } else {
                        pw = pwEdi.toString();
                    }
                    // Reached only after the phone, code and password checks have all passed.
                    pwReset();
                    break;
                case R.id.img_content_back: //back
                    finishCurrentActivity();
                    break;
            }
        }
    };

    /**
     * 获取短信验证码
     */
    private void getSms() {
        // The button is locked before the request starts, so further taps do nothing while the
        // countdown runs.
        refreshTime();
        // Sends the number with the purpose string "editpassword". The first action handles the
        // reply and the second handles any error.
        DataLoader.getInstance().getsms(telphone,"editpassword").subscribe(new Action1<Data>() {
            @Override
            public void call(Data data) {
                if (data != null) {
                    // The key is kept for pwReset. A null reply leaves any key stored by an
                    // earlier request in place.
                    smsKey = data.getK();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Ends the countdown: its last step enables the button again.
                count = 0;
                if (tvGetSms != null) {
                    tvGetSms.setText(R.string.login_resend_sms);
                }
                // A Fault with a non-empty message shows that message and stops. Otherwise an
                // ApiException shows its display message, and anything else shows the generic
                // send-failed text.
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

    /**
     * 重置密码
     */
    private void pwReset() {
        // Sends the number, new password, entered code and stored key together in one request.
        DataLoader.getInstance().editPassword( telphone, pw, sms, smsKey).subscribe(new Action1<LinkedTreeMap<String, String>>() {
            @Override
            public void call(LinkedTreeMap<String, String> dataMap) {
                // Shows the server's "msg" entry when it is present and not empty, or a fixed
                // success text otherwise. In both cases the login screen is opened next.
                if (dataMap != null && !TextUtils.isEmpty(dataMap.get("msg"))) {
                    ToastUtils.showShort(mContext, dataMap.get("msg"));
                } else {
                    ToastUtils.showShort(mContext, "密码修改成功");
                }
                startActivity(new Intent(mContext,LoginActivity.class));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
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
                    ToastUtils.showShort(mContext, getString(R.string.shu_jv_qing_qiu_shi_bai));
                }
            }
        });
    }

    /**
     * Seconds left on the countdown. It is volatile because the background thread decrements it
     * while the UI thread may set it to 0 on an error or back to 120 when the countdown ends.
     */
    private volatile int count = 120;
    /**
     * 验证码按钮倒计时，结束后恢复可点击
     */
    private void refreshTime() {
        // Both the clickable and the enabled state are cleared, so the button ignores taps until
        // the closing runnable sets both again.
        tvGetSms.setClickable(false);
        tvGetSms.setEnabled(false);
        new Thread() {
            @Override
            public void run() {
                // Ticks once a second until count reaches 0 or the activity is destroyed. When the
                // error handler sets count to 0, the loop ends after the current sleep.
                while (count > 0 && !isDestroyed()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The value is decremented before the label is posted. Starting from 120, the
                    // label first shows 119 after one second, and the last tick shows 0.
                    count--;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvGetSms.setText(String.format(getString(R.string.login_get_sms_time), count));
                        }
                    });
                }
                // Runs once after the loop, whether it ended because the count ran out or because
                // the activity was destroyed. It restores the color, the enabled and clickable
                // states, and the resend text.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvGetSms.setTextColor(mContext.getResources().getColor(
                                R.color.color4E8FFF));
                        tvGetSms.setEnabled(true);
                        tvGetSms.setText(getString(R.string.login_resend_sms));
                        tvGetSms.setClickable(true);
                        // Resetting count only here, after the loop has exited, means the next
                        // refreshTime call starts a fresh 120-second count.
                        count = 120;
                    }
                });
            }
        }.start();
    }
}
