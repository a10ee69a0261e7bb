/*
 * Hosts three BaoDanListFragment pages, created with arguments "0", "1" and "2", in a ViewPager,
 * with a row of three text tabs and a bottom RadioGroup kept in step with the current page.
 * Tapping a tab checks the matching radio child and scrolls the pager; swiping fires
 * onPageSelected, which checks the radio child at that index and marks only the current tab
 * disabled and bold. Tab, radio child and page indices must all line up from 0 to 2. The title
 * bar's right icon opens KeFuActivity.
 */
package com.talvovo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talvovo.app.BaseActivity;
import com.talvovo.app.R;
import com.talvovo.app.adapter.FragmentPagerAdapter;
import com.talvovo.app.fragment.BaoDanListFragment;

import java.util.ArrayList;
import java.util.List;

public class BaoDanActivity extends BaseActivity {

    private Activity mContext = this;
    private ViewPager mViewPagerBaoDan;
    private RadioGroup rgBottom;
    private LinearLayout llMenu;
    private TextView tvMenu0;
    private TextView tvMenu1;
    private TextView tvMenu2;

    private FragmentPagerAdapter mBaoDanPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bao_dan);
        mViewPagerBaoDan = (ViewPager)findViewById(R.id.vp_baodan);
        rgBottom = (RadioGroup)findViewById(R.id.rg_menu_bottom);
        llMenu = (LinearLayout)findViewById(R.id.ll_menu);

        ImageView imgBack = (ImageView)findViewById(R.id.img_content_back);
        TextView tvTitle = (TextView)findViewById(R.id.main_title);
        tvMenu0 = (TextView)findViewById(R.id.tv_menu_0);
        tvMenu1 = (TextView)findViewById(R.id.tv_menu_1);
        tvMenu2 = (TextView)findViewById(R.id.tv_menu_2);
        ImageView keFuIcon = (ImageView)findViewById(R.id.img_title_right);
        keFuIcon.setImageResource(R.mipmap.ke_fu_order);
        keFuIcon.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.wode_dingdan));


        mViewPagerBaoDan.setOnPageChangeListener(mOnPageChangeListener);
        // Page 0 is shown first and ViewPager fires no page-selected event for the initial page,
        // so tab 0 is put into its selected look here by hand.
        tvMenu0.setEnabled(false);
        tvMenu0.getPaint().setFakeBoldText(true);
        tvMenu1.setEnabled(true);
        tvMenu2.setEnabled(true);



        imgBack.setOnClickListener(mOnClickListener);
        tvMenu0.setOnClickListener(mOnClickListener);
        tvMenu1.setOnClickListener(mOnClickListener);
        tvMenu2.setOnClickListener(mOnClickListener);
        keFuIcon.setOnClickListener(mOnClickListener);

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(BaoDanListFragment.newInstance("0"));
        fragmentList.add(BaoDanListFragment.newInstance("1"));
        fragmentList.add(BaoDanListFragment.newInstance("2"));

        // A limit of 3 with only three pages keeps every fragment alive, so switching tabs never
        // rebuilds a list.
        mViewPagerBaoDan.setOffscreenPageLimit(3);
        // The project's own FragmentPagerAdapter gets the fragments in tab order, so page index
        // equals the tab and radio child index.
        mBaoDanPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewPagerBaoDan.setAdapter(mBaoDanPagerAdapter);


    }

    private View.OnClickListener mOnClickListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.img_content_back:
                    finishCurrentActivity();
                    break;
                case R.id.img_title_right:
                    Intent intent = new Intent(mContext, KeFuActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_menu_0:
                    // The radio child is found by position, so the RadioGroup's children must be
                    // in page order; setCurrentItem then triggers onPageSelected, which checks the
                    // same child again and restyles the tabs.
                    rgBottom.check(rgBottom.getChildAt(0).getId());
                    mViewPagerBaoDan.setCurrentItem(0, true);
                    break;
                case R.id.tv_menu_1:
                    rgBottom.check(rgBottom.getChildAt(1).getId());
                    mViewPagerBaoDan.setCurrentItem(1, true);
                    break;
                case R.id.tv_menu_2:
                    rgBottom.check(rgBottom.getChildAt(2).getId());
                    mViewPagerBaoDan.setCurrentItem(2, true);
                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener mOnPageChangeListener= new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // position indexes the RadioGroup children directly, so adding a page also needs an
            // extra radio child or getChildAt returns null.
            rgBottom.check(rgBottom.getChildAt(position).getId());
            // Each tab is disabled and bold while its page is current and enabled and regular
            // otherwise; a disabled view ignores clicks, so tapping the current tab does nothing.
            if (position == 0) {
                tvMenu0.setEnabled(false);
                tvMenu0.getPaint().setFakeBoldText(true);
            } else {
                tvMenu0.setEnabled(true);
                tvMenu0.getPaint().setFakeBoldText(false);
            }
            if (position == 1) {
                tvMenu1.setEnabled(false);
                tvMenu1.getPaint().setFakeBoldText(true);
            } else {
                tvMenu1.setEnabled(true);
                tvMenu1.getPaint().setFakeBoldText(false);
            }

            if (position == 2) {
                tvMenu2.setEnabled(false);
                tvMenu2.getPaint().setFakeBoldText(true);
            } else {
                tvMenu2.setEnabled(true);
                tvMenu2.getPaint().setFakeBoldText(false);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


}
