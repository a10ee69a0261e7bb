/*
 * Runs the sign-up screen, where a phone number, an SMS code and a password are entered and
 * checked before the register button is enabled. Tapping the code link checks the phone number and
 * requests a code. The key returned with the code is kept in smsKey, and a 120-second countdown
 * starts on a background thread. The register button sends phone, password, code and that key. On
 * success it opens LoginActivity and finishes this screen. The countdown thread and the UI thread
 * share count, and registering is refused until a code request has succeeded.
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
import com.talvovo.app.R;
import com.talvovo.app.bean.Data;
import com.talvovo.app.bean.Fault;
import com.talvovo.app.httputils.exceptionbean.ApiException;
import com.talvovo.app.httputils.loader.DataLoader;
import com.talvovo.app.util.CommonUtils;
import com.talvovo.app.util.DialogUtils;
import com.talvovo.app.util.ToastUtils;

import rx.functions.Action1;

public class RegisterActivity extends BaseActivity {

    private TextView tvGetsms;
    private EditText etCount;
    private EditText etSms;
    private EditText etPassword;
    private Button btRegiste;
    /**
     * Null until a code request succeeds, and replaced by each later successful request. The
     * register branch stops with a toast while it is empty.
     */
    private String smsKey;
    /**
     * Lets the anonymous listeners and callbacks below refer to the activity itself, because
     * inside them `this` is the inner object.
     */
    private Activity mContext = this;
    /**
     * Volatile because the countdown thread decrements it while the UI thread reads it for the
     * label and resets it once the countdown ends.
     */
    private volatile int count = 120;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        etCount = findViewById(R.id.et_input_count);
        etSms = findViewById(R.id.et_input_sms);
        etPassword = findViewById(R.id.et_input_pw);
        btRegiste = findViewById(R.id.button_regist);
        tvGetsms = findViewById(R.id.tv_get_sms);
        TextView tvLogin = findViewById(R.id.tv_login);
        TextView tvProtocol = findViewById(R.id.tv_protocol);

        tvGetsms.setOnClickListener(mOnClickListener);
        btRegiste.setOnClickListener(mOnClickListener);
        tvLogin.setOnClickListener(mOnClickListener);
        tvProtocol.setOnClickListener(mOnClickListener);
        etCount.addTextChangedListener(mTextWatcher);
        etPassword.addTextChangedListener(mTextWatcher);
        etSms.addTextChangedListener(mTextWatcher);
    }

    /**
     * One watcher is attached to all three fields, so an edit to any of them re-checks the whole
     * form. Only onTextChanged does any work.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The button is enabled only when the phone passes CommonUtils.isPhoneNumber, the code
            // has at least six characters and the password is non-empty. For example, a valid
            // phone, a five-character code and a password leave it disabled; one more code
            // character enables it.
            if (etCount != null && !TextUtils.isEmpty(etCount.getText()) && CommonUtils.isPhoneNumber(etCount.getText().toString())
                    && etSms != null && !TextUtils.isEmpty(etSms.getText()) && etSms.getText().length() >= 6
                    && etPassword != null && !TextUtils.isEmpty(etPassword.getText())) {
                btRegiste.setEnabled(true);
            } else {
                btRegiste.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dispatches on the clicked view's id. Ids with no case do nothing.
            switch (view.getId()) {
                case R.id.tv_login:
                    startActivity(new Intent(mContext, LoginActivity.class));
                    break;
                case R.id.tv_get_sms:
                    // The phone must be non-empty and pass isPhoneNumber before a code is
                    // requested. Otherwise a toast is shown and no request is sent.
                    if (etCount.getText() != null && !TextUtils.isEmpty(etCount.getText().toString())
                            && CommonUtils.isPhoneNumber(etCount.getText().toString())) {
                        String phone = etCount.getText().toString();
                        // The label switches to the sending text before the request. Either the
                        // error callback or the later countdown replaces it.
                        tvGetsms.setText(getString(R.string.login_sms_sending));
                        getsms(phone);
                    } else {
                        ToastUtils.showShort(mContext, getString(R.string.login_count_error));
                        return;
                    }
                    break;
                case R.id.button_regist:
                    if (!TextUtils.isEmpty(etCount.getText()) && CommonUtils.isPhoneNumber(etCount.getText().toString())) {
                        // Runs its checks in order: code, then password, then smsKey. The first
                        // one that fails shows its toast and returns. The smsKey check catches the
                        // case where the fields are filled but no code request has succeeded.
                        if (TextUtils.isEmpty(etSms.getText())) {
                            ToastUtils.showToastWithImageShort(mContext, R.layout.login_toast, getString(R.string.login_sms_hint), R.drawable.error);
                            return;
                        }
                        if (TextUtils.isEmpty(etPassword.getText())) {
                            ToastUtils.showToastWithImageShort(mContext, R.layout.login_toast, getString(R.string.login_pw_error), R.drawable.error);
                            return;
                        }
                        if (TextUtils.isEmpty(smsKey)) {
                            ToastUtils.showShort(mContext, "请先获取验证码");
                            return;
                        }
                        String sms = etSms.getText().toString();
                        String password = etPassword.getText().toString();
                        String phone = etCount.getText().toString();

                        // The loading dialog goes up before the request starts, and both callbacks
                        // in regist dismiss it.
                        DialogUtils.getInstance().showCentermDialogLoading(mContext, false);
                        // Passes empty strings for color and name. regist forwards only phone,
                        // password, code and key to DataLoader.
                        regist("", phone, sms, password, "", smsKey);
                    } else {
                        ToastUtils.showToastWithImageShort(mContext, R.layout.login_toast, getString(R.string.login_count_error), R.drawable.error);
                    }
                    break;
                case R.id.tv_protocol:
                    // Opens WebViewActivity, using the web_tag extra to choose the page.
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("web_tag", "zhu_ce_protocol");
                    startActivity(intent);
                    break;
            }
        }
    };

    private void getsms(String phone) {
        // Requests a code with the purpose "register". The first callback handles the returned
        // Data and the second handles a failure.
        DataLoader.getInstance().getsms(phone, "register").subscribe(new Action1<Data>() {
            @Override
            public void call(Data data) {
                // A null result leaves smsKey unchanged and starts no countdown.
                if (data != null) {
                    smsKey = data.getK();
                    ToastUtils.showShort(mContext, getString(R.string.login_sms_sended));
                    refreshTime();
                }


            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure the link is enabled again and relabelled for resending, so the user
                // can retry at once.
                if (tvGetsms != null) {
                    tvGetsms.setEnabled(true);
                    tvGetsms.setText(getString(R.string.login_resend_sms));
                }
                // Picks the error message in this order: a Fault's own message if it is non-empty,
                // then an ApiException's display message, then the generic send-failed string.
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
                    ToastUtils.showShort(mContext, R.string.login_sms_send_failed);
                }
            }
        });
    }

    private void regist(String color, String phone, String sms, String password, String name, String k) {
        // Sends phone, password, code and key in that order, which differs from this method's
        // parameter order.
        DataLoader.getInstance().regist(phone, password, sms, k).subscribe(new Action1<Data>() {
            @Override
            public void call(Data data) {
                // On success it dismisses the dialog, shows the success toast, opens LoginActivity
                // and finishes this screen so that back does not return here.
                DialogUtils.getInstance().dismiss();
                ToastUtils.showToastWithImageShort(mContext, R.layout.login_toast, getString(R.string.login_regist_sucess), R.mipmap.success);
                startActivity(new Intent(mContext, LoginActivity.class));
                finishCurrentActivity();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                DialogUtils.getInstance().dismiss();
                // Uses the same message order as the code request, with the registration-failed
                // string as the fallback.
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
                    ToastUtils.showShort(mContext, getString(R.string.login_regist_failed));
                }
            }
        });
    }

    /**
     * Disables the code link and ticks once per second on a worker thread, until count reaches 0 or
     * the screen is destroyed. Each tick decrements count on the worker and shows it on the UI
     * thread. When the loop ends, the link is re-enabled and count is reset to 120.
     */
    private void refreshTime() {
        tvGetsms.setTextColor(mContext.getResources().getColor(R.color.colorD8D8D8));
        tvGetsms.setEnabled(false);
        new Thread() {
            @Override
            public void run() {
                // The loop also ends when the activity is destroyed, so a closed screen stops the
                // ticks.
                while (count > 0 && !isDestroyed()) {
                    try {
                        // An interrupt is only printed. The loop goes on and the tick still
                        // counts.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // For example, starting from 120, the first tick shows 119 and the last shows
                    // 0, after which the loop exits.
                    count--;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on each tick, which keeps the link unclickable during the
                            // countdown.
                            tvGetsms.setClickable(false);
                            tvGetsms.setText(String.format(getString(R.string.login_get_sms_time), count));
                        }
                    });
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvGetsms.setEnabled(true);
                        tvGetsms.setTextColor(mContext.getResources().getColor(R.color.color4E8FFF));
                        tvGetsms.setText(getString(R.string.login_resend_sms));
                        tvGetsms.setClickable(true);
                        // Resets count on the UI thread after the loop, so the next countdown
                        // starts from 120 again.
                        count = 120;
                    }
                });
            }
        }.start();
    }
}
