/*
 * Shows the detail of one coupon. onCreate reads the coupon id from the intent, binds the views
 * and then calls initData. initData asks DataLoader for that coupon using the current token. On
 * success it fills in the amount text and loads the coupon image; on failure it shows a toast.
 */
package com.talvovo.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvovo.app.BaseActivity;
import com.talvovo.app.ImageUtils.GlideUtils;
import com.talvovo.app.R;
import com.talvovo.app.bean.Coupon;
import com.talvovo.app.bean.Data;
import com.talvovo.app.bean.Fault;
import com.talvovo.app.httputils.exceptionbean.ApiException;
import com.talvovo.app.httputils.loader.DataLoader;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.StringUtils;
import com.talvovo.app.util.ToastUtils;

import rx.functions.Action1;

public class CouponDetailActivity extends BaseActivity {

    /**
     * Holds this activity so the anonymous callbacks below can pass it to Glide and the toasts.
     */
    private Activity mContext = this;
    private TextView tvPayAmount;
    private TextView tvTime;
    private ImageView imgShowInfo;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_detail);
        // getStringExtra returns null when the extra is absent, and that null is passed on to the
        // query unchanged.
        id = getIntent().getStringExtra("piao_quan_id");
        findViewById(R.id.img_content_back).setOnClickListener(mOnClickListener);
        ((TextView) findViewById(R.id.main_title)).setText(getString(R.string.wo_de_fu_li));

        tvPayAmount = (TextView) findViewById(R.id.tv_pay_amount);
        tvTime = (TextView) findViewById(R.id.tv_time);
        imgShowInfo = (ImageView) findViewById(R.id.img_show_info);

        // Runs after the views are bound, because the success callback writes into tvPayAmount and
        // imgShowInfo.
        initData();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.img_content_back) {
                finishCurrentActivity();
            }
        }
    };

    private void initData() {
            DataLoader.getInstance()
                    .queryCouponInfo(Constants.getInstance()
                            .getToken(), id)
                    .subscribe(new Action1<Data>() {
                        @Override
                        public void call(Data data) {
                            Coupon recordInfo = data.getRecordInfo();
                            // The amount goes through StringUtils.doubleToString2f and is then
                            // placed into the R.string.qian_bao_ti_xian_jin_e format string.
                            tvPayAmount.setText(String.format(getString(R.string.qian_bao_ti_xian_jin_e),
                                    StringUtils.doubleToString2f(recordInfo.getT_amount())));
                            // The image URL is the server base plus the coupon's path; the base
                            // comes from the talvovo.server system property, or the default given
                            // here when that property is unset.
                            GlideUtils.loadImage(mContext, System.getProperty("talvovo.server", "https://api.app.example") + recordInfo.getCoupon_path(), imgShowInfo,R.mipmap.chu_quan_gray);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Picks the toast text in order: a Fault with a non-empty message,
                            // then an ApiException's display message, then the generic failure
                            // string; a Fault with an empty message falls through to the later
                            // checks.
                            if ((throwable instanceof Fault)) {
                                Fault fault = (Fault) throwable;
                                if (!TextUtils.isEmpty(fault.getMsg())) {
                                    ToastUtils.showShort(mContext, fault.getMsg());
                                    return;
                                }
                            }
                            if (throwable instanceof ApiException) {
                                ApiException e = (ApiException) throwable;
                                ToastUtils.showShort(mContext, e.getDisplayMessage());
                            } else {
                                ToastUtils.showShort(mContext, getString(R.string.shu_jv_qing_qiu_shi_bai));
                            }
                        }
                    });
    }
}
