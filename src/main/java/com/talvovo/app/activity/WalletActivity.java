/*
 * Shows the user's wallet balance and unlocks the withdraw button only when that balance is above
 * 1. onCreate starts with the button disabled and a not-enough-balance label. initData then
 * fetches the user record and rewrites both the balance text and the button. The other rows open
 * the reminder web page, customer service or the withdrawal history, and the withdraw button
 * passes the balance on. The request's subscription is kept so onDestroy can stop its callbacks.
 */
package com.talvovo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvovo.app.BaseActivity;
import com.talvovo.app.R;
import com.talvovo.app.bean.Data;
import com.talvovo.app.bean.Fault;
import com.talvovo.app.httputils.exceptionbean.ApiException;
import com.talvovo.app.httputils.loader.DataLoader;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.ToastUtils;

import rx.Subscription;
import rx.functions.Action1;

public class WalletActivity extends BaseActivity {
    private TextView tvYue;
    private Activity mContext;
    private TextView tvTiXian;
    /**
     * Balance from the last successful fetch, handed to the withdraw screen; it stays 0 until the
     * request returns.
     */
    private double yue;
    private Subscription mSubscription; // the request of initData, ended in onDestroy

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallet);
        mContext = this;
        tvYue = (TextView) findViewById(R.id.tv_yue);
        TextView tvTitle = (TextView) findViewById(R.id.main_title);
        TextView tvTitleRight = (TextView) findViewById(R.id.title_right);
        tvTiXian = (TextView) findViewById(R.id.tv_ti_xian);
        findViewById(R.id.ll_you_qing_ti_shi).setOnClickListener(mOnClickListener);
        findViewById(R.id.ll_lian_xi_ke_fu).setOnClickListener(mOnClickListener);
        findViewById(R.id.ll_ti_xian_ming_xi).setOnClickListener(mOnClickListener);

        tvTitle.setText(getString(R.string.wode_qianbao));
        ImageView imgContentBack = (ImageView) findViewById(R.id.img_content_back);
        tvTitleRight.setOnClickListener(mOnClickListener);
        imgContentBack.setOnClickListener(mOnClickListener);
        // The disabled state is set before loading so the button cannot be used until the balance
        // is known.
        tvTiXian.setText(getString(R.string.yu_e_bu_zu));
        tvTiXian.setEnabled(false);
        initData();
    }

    private void initData() {
        mSubscription = DataLoader.getInstance().getUserMsg(Constants.getInstance().getToken()).subscribe(new Action1<Data>() {
            @Override
            public void call(Data data) {

                // A null data or null user leaves the screen in its starting state, with no
                // balance text and the button disabled.
                if(data != null){
                    if(data.getUser() != null){
                        yue = data.getUser().getWallet();
                        // The test is strictly greater than 1: a balance of 1.0 keeps the button
                        // disabled, while 1.01 enables it.
                        if(yue > 1){

                            tvTiXian.setEnabled(true);
                            tvTiXian.setText(getString(R.string.ti_xian));
                            // The click listener is attached only here, so the withdraw button
                            // never gets one while the balance is 1 or less.
                            tvTiXian.setOnClickListener(mOnClickListener);
                            tvYue.setText(String.valueOf(yue));
                        } else {
                            tvYue.setText(String.valueOf(yue));
                            tvTiXian.setText(getString(R.string.yu_e_bu_zu));
                            tvTiXian.setEnabled(false);
                        }
                    }
                }
            }
        }, new Action1<Throwable>() {

            @Override
            public void call(Throwable throwable) {

                // Errors are checked in a fixed order: a Fault's own message if it is non-empty,
                // then an ApiException's display message, then the generic failure string.
                if(throwable instanceof Fault){
                    if(!TextUtils.isEmpty(((Fault) throwable).getMsg())){
                        ToastUtils.showShort(mContext,((Fault) throwable).getMsg());
                        return;
                    }
                }
                if(throwable instanceof ApiException){
                    ToastUtils.showShort(mContext,((ApiException) throwable).getDisplayMessage());
                } else {
                    ToastUtils.showShort(mContext,getString(R.string.shu_jv_qing_qiu_shi_bai));
                }
            }
        });
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_ti_xian:
                    Intent intent1 = new Intent(mContext,TiXianActivity.class);
                    // The balance is passed as a double extra under "yue".
                    intent1.putExtra("yue",yue);
                    startActivity(intent1);
                    break;
                case R.id.ll_you_qing_ti_shi:
                    Intent intent = new Intent(mContext,WebViewActivity.class);
                    intent.putExtra("URL", "https://api.app-host.example/api/friendlyReminder.html");
                    // This tag makes the web screen use the reminder title and hide its share
                    // icon.
                    intent.putExtra("web_tag","you_qing_ti_shi");
                    startActivity(intent);
                    break;
                case R.id.ll_lian_xi_ke_fu:

                    startActivity(new Intent(mContext,KeFuActivity.class));
                    break;
                case R.id.ll_ti_xian_ming_xi:

                    Intent intent2 = new Intent(mContext,TiXianMingXiActivity.class);
                    startActivity(intent2);
                    break;
                case R.id.img_content_back:
                    finishCurrentActivity();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
