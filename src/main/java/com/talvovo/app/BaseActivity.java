/*
 * Base of every screen. Subclasses that override onCreate or onDestroy must call super, or the
 * screen is never registered in, or never removed from, the shared list.
 */
package com.talvovo.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talvovo.app.util.ActivityManagerUtils;

/**
 * 所有界面的基类：在 ActivityManagerUtils 中登记自己
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManagerUtils.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManagerUtils.getInstance().removeActivity(this);
    }

    /**
     * 关闭当前界面
     */
    public void finishCurrentActivity() {
        finish();
    }
}
