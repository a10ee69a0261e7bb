/*
 * Shows a plain page with a title bar, a back icon and a contact link. It makes the status bar
 * translucent before setting the layout, then colours the title bar and sets its text. The back
 * icon finishes the screen, and the contact link passes a fixed number to CommonUtils.callPhone.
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

public class ShangWuHeZuoActivity extends BaseActivity {
    private Activity mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
             /* 沉浸式状态栏 */
        CommonUtils.titleLucency(this);
        setContentView(R.layout.activity_shang_wu_he_zuo);
        ImageView imgBack = (ImageView) findViewById(R.id.img_content_back);
        TextView mainTitle = (TextView) findViewById(R.id.main_title);
        findViewById(R.id.tv_lian_xi_wo_men).setOnClickListener(mOnClickListener);
        findViewById(R.id.title).setBackgroundColor(getResources().getColor(R.color.color4F3FB3));
        mainTitle.setText(getString(R.string.wode_shangwuhezuo));
        imgBack.setOnClickListener(mOnClickListener);
    }

    /**
     * Handles only the back icon and the contact link. Other ids fall through and do nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_content_back:
                    finishCurrentActivity();
                    break;
                case R.id.tv_lian_xi_wo_men:
                    CommonUtils.callPhone(mContext, "4000000000");
                    break;
            }
        }
    };

}
