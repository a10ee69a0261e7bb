/*
 * Hosts five fragments in a pager that a bottom radio group controls. onCheckedChanged maps each
 * radio button to a page index. The second and third tabs call Constants.exit(false) instead of
 * turning the page when no user is logged in. onNewIntent and setCurrentPage select a tab by
 * index, and both index the radio group's children and the fragment list the same way, so their
 * orders must match. The back key exits only on a second press within three seconds.
 */
package com.talvovo.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talvovo.app.adapter.FragmentPagerAdapter;
import com.talvovo.app.fragment.AgencyFragment;
import com.talvovo.app.fragment.HuoDongFragment;
import com.talvovo.app.fragment.IntegralFragment;
import com.talvovo.app.fragment.MineFragment;
import com.talvovo.app.fragment.PopularizeFragment;
import com.talvovo.app.util.ActivityManagerUtils;
import com.talvovo.app.util.CommonUtils;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.ToastUtils;
import com.talvovo.app.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup rgRoot;
    private TextView mTitle;
    private FragmentPagerAdapter fragmentAdapter;
    private MyViewPager fragmentViewPager;
    private Handler mHandler;
    private boolean isBack = false;
    private Activity mContext = this ;
    private int tag;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The page index comes from the TAG_PAGE extra, or DEFAULT_PAGE if it is missing. It is
        // used as a child index of rgRoot, so it must be in range: with five buttons, 0 to 4.
        tag = intent.getIntExtra("TAG_PAGE", Constants.DEFAULT_PAGE);
        if (null != fragmentViewPager && fragmentViewPager.getChildCount() > 0) {
            // RadioGroup.check does nothing if the id is already checked. Clearing first makes
            // sure the check below fires onCheckedChanged even when the same tab is asked for
            // again. The clear itself fires the listener with -1, which matches no case.
            rgRoot.clearCheck();
            // Checking the radio button (cleared above) fires onCheckedChanged, which turns the
            // page, so the login rules for tabs 1 and 2 apply here too.
            rgRoot.check(rgRoot.getChildAt(tag).getId());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.titleLucency(mContext);
        setContentView(R.layout.activity_main);
        CommonUtils.verifyStoragePermissions(mContext);
        initView();
        initTab();
        rgRoot.setOnCheckedChangeListener(this);
    }

    private void initTab() {
        // Every child is cast to RadioButton and must have a top compound drawable (index 1). It
        // is resized to a dp_twenty_six square, and the left, right and bottom drawables are
        // dropped.
        for (int i = 0; i < rgRoot.getChildCount(); i++) {
            RadioButton childAt = (RadioButton) rgRoot.getChildAt(i);
            Drawable[] drawables = childAt.getCompoundDrawables();
            Rect r = new Rect(0, 0, getResources().getDimensionPixelSize(R.dimen.dp_twenty_six), getResources().getDimensionPixelSize(R.dimen.dp_twenty_six));
            drawables[1].setBounds(r);
            childAt.setCompoundDrawables(null, drawables[1], null, null);
        }
    }

    private void initView() {
        rgRoot = findViewById(R.id.main_root);
        mTitle = findViewById(R.id.main_title);
        fragmentViewPager = findViewById(R.id.viewpager_main);
        fragmentViewPager.setNoScroll(true);

        List<Fragment> fragmentList = getFragmentList();
        FragmentManager fm = getSupportFragmentManager();
        fragmentAdapter = new FragmentPagerAdapter(fm, fragmentList);
        fragmentViewPager.setAdapter(fragmentAdapter);
        // A limit of 6 on each side is more than the five pages need, so the pager keeps every
        // fragment alive instead of destroying pages that are off screen.
        fragmentViewPager.setOffscreenPageLimit(6);
        fragmentViewPager.setCurrentItem(0);

    }

    /**
     * The order of this list sets the page indices 0 to 4 that onCheckedChanged and setCurrentPage
     * use.
     */
    private List<Fragment> getFragmentList() {
        List<Fragment> list = new ArrayList<>();
        list.add(new IntegralFragment());
        list.add(new AgencyFragment());
        list.add(new HuoDongFragment());
        list.add(new PopularizeFragment());
        list.add(new MineFragment());
        return list;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio_integral:
                fragmentViewPager.setCurrentItem(0,false);
                break;
            case R.id.radio_agency:
                // When no user is logged in, the page is not turned; Constants.exit(false) is
                // called instead.
                if (Constants.getInstance().isNotLogin()) {
                    Constants.getInstance().exit(false);
                } else {
                    fragmentViewPager.setCurrentItem(1,false);
                }
                break;
            case R.id.radio_huo_dong:
                if (Constants.getInstance().isNotLogin()) {
                    Constants.getInstance().exit(false);
                } else {
                    fragmentViewPager.setCurrentItem(2,false);
                }
                break;
            case R.id.radio_popularize:
                // The popularize and mine tabs turn without any login check.
                fragmentViewPager.setCurrentItem(3,false);
                break;
            case R.id.radio_mine:
                fragmentViewPager.setCurrentItem(4,false);
                break;
        }
    }

    private void changePage(Fragment newFrg, Fragment oldFrg) {
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().hide(newFrg).show(oldFrg).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // A second back press while the flag is still set exits the whole app through
            // ActivityManagerUtils.
            if (isBack) {
                ActivityManagerUtils.getInstance().appExit(mContext);
            } else {
                // The first press sets the flag, shows a toast and clears the flag after 3000 ms.
                // A press at 2 s therefore exits, while one at 4 s starts the wait over.
                isBack = true;
                ToastUtils.showShort(mContext, R.string.string_exit_app);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        isBack = false;
                    }

                }, 3000);
            }

            // Returning true consumes the back key, so the default handling never finishes the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * Only an upper bound is checked: with five pages, positions 0 to 4 pass. Checking the radio
     * button keeps the tab row in step and runs onCheckedChanged, unless that tab is already
     * checked.
     */
    public void setCurrentPage(int position) {
        if (fragmentAdapter.getCount() > position) {
            fragmentViewPager.setCurrentItem(position);
            rgRoot.check(rgRoot.getChildAt(position).getId());
        }
    }

}
