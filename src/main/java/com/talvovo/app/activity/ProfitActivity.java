/*
 * Shows the user's income across seven pages held in a ViewPager. A top menu row and a bottom
 * RadioGroup are kept in step with the current page. The starting page comes from the
 * "TAG_PROFIT_PAGE" extra. The total shown in the header starts as the "total_shou_ru" extra and
 * is replaced by the user's total from getUserMsg once that reply arrives. Clicking a menu item,
 * swiping a page, and the initial setup all pass the same index to initMenu, to the RadioGroup and
 * to the pager. This relies on the menu children, the radio children and the pages being in the
 * same order.
 */
package com.talvovo.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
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
import com.talvovo.app.bean.Data;
import com.talvovo.app.bean.Fault;
import com.talvovo.app.fragment.FenRuiFragment;
import com.talvovo.app.fragment.JifenFragment;
import com.talvovo.app.httputils.exceptionbean.ApiException;
import com.talvovo.app.httputils.loader.DataLoader;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class ProfitActivity extends BaseActivity {

    private Activity mContext = this;
    private FragmentPagerAdapter mProfitPagerAdapter;
    private TextView tvYingLi;
    /**
     * The total passed in by the caller. It is shown until the server's value arrives.
     */
    private double totalShouRu;
    private ViewPager vpProfitDetail;
    private LinearLayout llProfitMenu;
    /**
     * The total returned by getUserMsg. It stays 0.0 until that reply arrives.
     */
    private double yingli;

    /**
     * The page to open at start. An index that is not below the page count falls back to 0.
     */
    private int selectPage = 0;
    private RadioGroup rgProfitBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit);

        totalShouRu = getIntent().getDoubleExtra("total_shou_ru",0);
        selectPage = getIntent().getIntExtra("TAG_PROFIT_PAGE",0);
        ImageView mBack = (ImageView) findViewById(R.id.img_content_back);
        tvYingLi = (TextView) findViewById(R.id.tv_yingli);
        //中间的文字标题
        TextView tvMid = (TextView) findViewById(R.id.main_title);
        tvMid.setText(getString(R.string.wo_de_shou_ru));

        // yingli is still 0.0 at this point. The text is then overwritten, first with totalShouRu
        // in initUI and later with the server value in initData.
        tvYingLi.setText(String.valueOf(yingli));
        mBack.setOnClickListener(mOnClickListener);
        initUI();
        initData();
    }

    private void initData() {
        // Requests the current user's data with the stored token, to refresh the header total.
        DataLoader.getInstance().getUserMsg(Constants.getInstance().getToken())
                .subscribe(new Action1<Data >() {

                    @Override
                    public void call(Data data) {
                        // When the reply is null or has no user, the intent value stays on screen.
                        if (data != null && data.getUser() != null) {
                            yingli = data.getUser().getTotal();
                            tvYingLi.setText(String.valueOf(yingli));
                        }
                    }
                }, new Action1<Throwable >() {

                    @Override
                    public void call(Throwable throwable) {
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

    }

    private void initUI() {
        vpProfitDetail = (ViewPager) findViewById(R.id.vp_profit_detail);
        // The argument strings differ from the page positions from position 4 on: position 4 gets
        // "6", position 5 gets "4" and position 6 gets "5". Positions 3 and 4 use FenRuiFragment,
        // and the rest use JifenFragment.
        List<Fragment> mFragmentList = new ArrayList<>();
        mFragmentList.add(JifenFragment.newInstance("0"));
        mFragmentList.add(JifenFragment.newInstance("1"));
        mFragmentList.add(JifenFragment.newInstance("2"));
        mFragmentList.add(FenRuiFragment.newInstance("3"));
        mFragmentList.add(FenRuiFragment.newInstance("6"));
        mFragmentList.add(JifenFragment.newInstance("4"));
        mFragmentList.add(JifenFragment.newInstance("5"));
        mProfitPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(),mFragmentList);
        vpProfitDetail.setAdapter(mProfitPagerAdapter);
        // A limit of 6 on each side covers all seven pages, so every page stays alive whichever
        // one is current.
        vpProfitDetail.setOffscreenPageLimit(6);

        llProfitMenu = (LinearLayout) findViewById(R.id.ll_profit_menu);
        rgProfitBottom = (RadioGroup) findViewById(R.id.rg_profit_bottom);
        tvYingLi.setText(String.valueOf(totalShouRu));
        setMenuOnClickListener();

        // For example, with seven pages an extra of 9 fails this check, and the screen opens on
        // page 0 with menu item 0 and radio 0 selected.
        if (selectPage < mFragmentList.size()) {
            initMenu(selectPage);
            // The radio child at the same index as the page is checked, which assumes the
            // RadioGroup children follow the page order.
            rgProfitBottom.check(rgProfitBottom.getChildAt(selectPage).getId());
            vpProfitDetail.setCurrentItem(selectPage);
        } else {
            initMenu(0);
            rgProfitBottom.check(rgProfitBottom.getChildAt(0).getId());
            vpProfitDetail.setCurrentItem(0);
        }

        // Swiping between pages updates the menu row and the radio selection to the new position.
        vpProfitDetail.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                initMenu(position);
                rgProfitBottom.check(rgProfitBottom.getChildAt(position).getId());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Every child of the menu row gets the shared listener. Only the ids listed in onClick have
     * any effect.
     */
    private void setMenuOnClickListener() {
        for (int i = 0; i < llProfitMenu.getChildCount(); i++) {
            llProfitMenu.getChildAt(i).setOnClickListener(mOnClickListener);
        }
    }

    /**
     * Each menu id maps to a fixed index, which updates the menu, the radio and the pager with a
     * smooth scroll. The pager's onPageSelected then runs the same menu and radio update again for
     * that index.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.img_content_back: //返回
                    finishCurrentActivity();
                    break;
                case R.id.tv_profit_menu_0:
                    rgProfitBottom.check(R.id.rb_profit_bottom_0);
                    initMenu(0);
                    vpProfitDetail.setCurrentItem(0,true);
                    break;
                case R.id.tv_profit_menu_1:
                    initMenu(1);
                    rgProfitBottom.check(R.id.rb_profit_bottom_1);
                    vpProfitDetail.setCurrentItem(1,true);
                    break;
                case R.id.tv_profit_menu_2:
                    initMenu(2);
                    rgProfitBottom.check(R.id.rb_profit_bottom_2);
                    vpProfitDetail.setCurrentItem(2,true);
                    break;
                case R.id.tv_profit_menu_3:
                    initMenu(3);
                    rgProfitBottom.check(R.id.rb_profit_bottom_3);
                    vpProfitDetail.setCurrentItem(3,true);
                    break;
                case R.id.tv_profit_menu_4:
                    initMenu(4);
                    rgProfitBottom.check(R.id.rb_profit_bottom_4);
                    vpProfitDetail.setCurrentItem(4,true);
                    break;
                case R.id.tv_profit_menu_5:
                    initMenu(5);
                    rgProfitBottom.check(R.id.rb_profit_bottom_5);
                    vpProfitDetail.setCurrentItem(5,true);
                    break;
                case R.id.tv_profit_menu_6:
                    initMenu(6);
                    rgProfitBottom.check(R.id.rb_profit_bottom_6);
                    vpProfitDetail.setCurrentItem(6,true);
                    break;
            }
        }
    };

    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            initMenu(position);
            rgProfitBottom.check(rgProfitBottom.getChildAt(position).getId());
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * 选中的菜单项不可点击并加粗，其余恢复
     */
    private void initMenu(int i) {
        // Every menu item is first enabled and set to normal weight, and then only item i is
        // disabled and bolded. For example, with i = 2, item 2 cannot be tapped again while items
        // 0, 1 and 3 to 6 can. Each menu child must be a TextView, or the cast fails.
        for (int j = 0; j < llProfitMenu.getChildCount(); j++) {
            llProfitMenu.getChildAt(j).setEnabled(true);
            TextPaint tPaint = ((TextView) llProfitMenu.getChildAt(j)).getPaint();
            tPaint.setFakeBoldText(false);
        }
        llProfitMenu.getChildAt(i).setEnabled(false);
        TextPaint tPaint = ((TextView) llProfitMenu.getChildAt(i)).getPaint();
        tPaint.setFakeBoldText(true);
    }


}
