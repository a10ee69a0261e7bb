/*
 * Lets the user withdraw part of a balance. The balance, yue, comes from the intent and is shown
 * through the qian_bao_ti_xian_jin_e format. initState enables the withdraw button only when the
 * stored user has an id card value; otherwise it shows a hint row that opens ShiMingActivity. One
 * shared click listener serves the back button, the withdraw button and the hint row. A withdrawal
 * checks the typed amount against yue, sends the raw text with the token through payRecord, and on
 * success shows the server's msg or a generic string before closing the screen.
 */
package com.talvovo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.talvovo.app.BaseActivity;
import com.talvovo.app.R;
import com.talvovo.app.bean.Fault;
import com.talvovo.app.httputils.exceptionbean.ApiException;
import com.talvovo.app.httputils.loader.DataLoader;
import com.talvovo.app.util.CommonUtils;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.ToastUtils;

import rx.functions.Action1;

public class TiXianActivity extends BaseActivity {
    /**
     * 立即提现
     */
    private TextView tvliJiTiXian;
    /**
     * 可提现金额为xxxx元
     */
    private TextView tvKeTiXianJinE;
    /**
     * 要提现的钱
     */
    private EditText etTiXianJinE;
    /**
     * 提现账户名
     */
    private TextView tvTiXianZhangHu;
   private LinearLayout llZfbLogo;
   private LinearLayout llHintShiMing;

    private String mTiXianJinE;
    private Activity mContext = TiXianActivity.this;
    /**
     * Balance passed in as a double extra. A missing extra gives 0, in which case any positive
     * amount is refused.
     */
    private double yue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ti_xian);
        Intent intent = getIntent();
        yue = intent.getDoubleExtra("yue",0);
        tvliJiTiXian = findViewById(R.id.tv_li_ji_ti_xian);
        tvKeTiXianJinE = findViewById(R.id.tv_ke_ti_xian_jin_e);
        etTiXianJinE = findViewById(R.id.et_ti_xian_jin_e);
        tvTiXianZhangHu = findViewById(R.id.tv_ti_xian_zhang_hu);
        llZfbLogo = findViewById(R.id.ll_zfb_logo);
        llHintShiMing = findViewById(R.id.ll_hint_shiming);

        TextView tvTitle = findViewById(R.id.main_title);
        ImageView img_back = findViewById(R.id.img_content_back);

        tvTitle.setText("钱包提现");

        // initState must run before any click can arrive, because it is what attaches the listener
        // to the withdraw button or the hint row.
        initState();
        // yue+"" uses Java's text form for a double, so a balance of 12 shows as 12.0 and 12.5
        // shows as 12.5.
        tvKeTiXianJinE.setText(String.format(getString(R.string.qian_bao_ti_xian_jin_e), yue+""));

        img_back.setOnClickListener(mOnClickListener);

    }

    /**
     * Declared as a field, so it exists before onCreate runs and can be handed out there and in
     * initState. It branches on the id of the clicked view.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_content_back:
                    finishCurrentActivity();
                    break;
                case R.id.tv_li_ji_ti_xian:
                    mTiXianJinE = etTiXianJinE.getText().toString();
                    // 未输入金额时不提交
                    if (TextUtils.isEmpty(mTiXianJinE)) {
                        return;
                    }
                    // The entered text is checked against yue from the intent, and an amount equal
                    // to yue passes. The text itself, not the parsed number, is what gets sent;
                    // text that is no number (a lone ".") is not sent, like an empty field.
                    double jinE;
                    try {
                        jinE = Double.parseDouble(mTiXianJinE);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // With yue 50, typing 50 sends the request and typing 50.01 only shows the
                    // low-balance toast.
                    if (jinE > yue) {
                        ToastUtils.showShort(mContext, "余额不足，请重新输入提现金额");
                        return;
                    }
                    DataLoader.getInstance()
                            .payRecord(Constants.getInstance().getToken(), mTiXianJinE)
                            .subscribe(new Action1<LinkedTreeMap<String, String>>() {
                                @Override
                                public void call(LinkedTreeMap<String, String> stringStringLinkedTreeMap) {
                                    // A null map or an empty msg falls back to the
                                    // shu_jv_qing_qiu_cheng_gong string.
                                    if (stringStringLinkedTreeMap != null && !TextUtils.isEmpty(stringStringLinkedTreeMap.get("msg"))) {
                                        ToastUtils.showShort(mContext, stringStringLinkedTreeMap.get("msg"));
                                    } else {
                                        ToastUtils.showShort(mContext, getString(R.string.shu_jv_qing_qiu_cheng_gong));
                                    }
                                    // Any non-error response closes the screen. On error it stays
                                    // open so the amount can be changed.
                                    finish();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // Errors are handled in this order: a Fault's own non-empty
                                    // message first, then an ApiException's display message, else
                                    // shu_jv_qing_qiu_shi_bai.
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
                    break;
                case R.id.ll_hint_shiming:
                    // 跳转到实名认证
                    Intent intent = new Intent(mContext, ShiMingActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };
    // 根据用户是否实名验证来控制立即提现是否可用
    private void initState(){
        // The chain of null checks sends a missing data object or user down the same else branch
        // as an empty id card.
        if (Constants.getInstance().getData() != null && Constants.getInstance().getData().getUser() != null && !TextUtils.isEmpty(Constants.getInstance().getData().getUser().getIdCard())) {
            llZfbLogo.setVisibility(View.VISIBLE);
            // The account line shows what CommonUtils.idEncrypt returns for the id card, not the
            // raw value.
            tvTiXianZhangHu.setText(CommonUtils.idEncrypt(Constants.getInstance().getData().getUser().getIdCard()));
            llHintShiMing.setVisibility(View.GONE);
            tvliJiTiXian.setEnabled(true);
            // The withdraw listener is attached only in this branch; the other branch disables the
            // button instead.
            tvliJiTiXian.setOnClickListener(mOnClickListener);
        } else {
            llZfbLogo.setVisibility(View.GONE);
            llHintShiMing.setVisibility(View.VISIBLE);
            llHintShiMing.setOnClickListener(mOnClickListener);
            tvliJiTiXian.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rerunning initState here picks up an id card that Constants holds by the time this
        // screen resumes, such as after returning from ShiMingActivity, without restarting the
        // screen.
        initState();
    }
}
