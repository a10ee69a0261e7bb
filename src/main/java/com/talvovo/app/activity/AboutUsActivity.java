/*
 * Shows the about screen: it sets a fixed title in the shared title bar, fills the version text
 * with this app's version name, and closes the screen when the back icon is tapped.
 */
package com.talvovo.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvovo.app.BaseActivity;
import com.talvovo.app.R;
import com.talvovo.app.util.PackageUtils;

/**
 * @title:  关于我们
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ImageView imgBack = findViewById(R.id.img_content_back);
        TextView mainTitle = findViewById(R.id.main_title);
        TextView tvVersion = findViewById(R.id.tv_version);

        mainTitle.setText("关于我们");
        // The version string resource is used as a format pattern, and String.format fills it with
        // the name PackageUtils returns for this context.
        tvVersion.setText(String.format(getResources().getString(R.string.version), PackageUtils.getVersionName(this)));

        imgBack.setOnClickListener(mOnClickListener);
    }

    /**
     * Only the back icon uses this listener, so it ignores which view was clicked and just
     * finishes the activity through the base-class helper.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //退出当前 activity
            finishCurrentActivity();
        }
    };
}
