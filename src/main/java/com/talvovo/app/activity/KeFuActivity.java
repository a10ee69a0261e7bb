/*
 * Shows the support phone number and lets the user call it. One click listener handles both the
 * back button and the call button, telling them apart by view id.
 */
package com.talvovo.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvovo.app.BaseActivity;
import com.talvovo.app.R;
import com.talvovo.app.util.CommonUtils;

/**
 * @title: 在线客服
 */
public class KeFuActivity extends BaseActivity {
    private Activity mContext = this;
    /**
     * Both shown in tv_ke_fu_phone and passed to CommonUtils.callPhone, so the displayed and
     * dialled numbers always match.
     */
    private static final String KE_FU_PHONE = "4000000001"; //客服电话

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* 沉浸式状态栏 */
        CommonUtils.titleLucency(this);
        setContentView(R.layout.activity_ke_fu);
        ImageView imgBack = (ImageView) findViewById(R.id.img_content_back);
        TextView mainTitle = (TextView) findViewById(R.id.main_title);
        TextView tvPhone = (TextView) findViewById(R.id.tv_ke_fu_phone);
        mainTitle.setText("在线客服");
        tvPhone.setText(KE_FU_PHONE);
        imgBack.setOnClickListener(mOnClickListener);
        findViewById(R.id.tv_call_ke_fu).setOnClickListener(mOnClickListener);
    }

    /**
     * A field initializer, so the listener already exists when onCreate attaches it to the two
     * views.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_content_back:
                    finishCurrentActivity();
                    break;
                case R.id.tv_call_ke_fu:
                    CommonUtils.callPhone(mContext, KE_FU_PHONE);
                    break;
            }
        }
    };
}
