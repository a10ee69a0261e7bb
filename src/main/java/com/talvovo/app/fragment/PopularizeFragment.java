/*
 * Shows three news pages in a ViewPager with a top row of text menu items and a bottom RadioGroup
 * kept in step with it. Tapping a menu item checks the matching radio button and scrolls the
 * pager, while swiping fires onPageSelected, which restyles the menu and checks the radio button
 * for the new page. Both menus are reached by page index, so their child order must follow the
 * page list.
 */
package com.talvovo.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talvovo.app.R;
import com.talvovo.app.adapter.FragmentPagerAdapter;
import com.talvovo.app.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class PopularizeFragment extends Fragment {


    /**
     * 菜单
     */
    private LinearLayout llMenu;
    /**
     * 底部菜单
     */
    private RadioGroup rgBottom;
    /**
     * 内容
     */
    private ViewPager vpContent;

    /**
     * 页面适配器
     */
    private FragmentPagerAdapter mFragmetPagerAdapter;

    /**
     * 各页面的Fragment
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private Activity mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.popularize_layout, container, false);
        llMenu = view.findViewById(R.id.ll_popular_menu);
        rgBottom = view.findViewById(R.id.rg_popular_menu_bottom);
        vpContent = view.findViewById(R.id.vp_popular_content);
        // Must run after the three lookups above, since initView uses llMenu, rgBottom and
        // vpContent.
        initView();
        return view;
    }

    /**
     * 初始化View
     */
    private void initView() {
        // 内存里面创建缓存个数，前后各缓存 3
        vpContent.setOffscreenPageLimit(3);
        // Page order must match the order of the llMenu children and rgBottom buttons, because
        // both are looked up by page index 0 to 2. A recreated view starts the list afresh.
        fragmentList.clear();
        // The first page uses its own fragment class, while the other two share NewsFragment and
        // differ only by type constant.
        fragmentList.add(NewsWenAnFragment.newInstance(Constants.TYPE_NEWS_WENAN));
        fragmentList.add(NewsFragment.newInstance(Constants.TYPE_NEWS_GONGGAO));
        fragmentList.add(NewsFragment.newInstance(Constants.TYPE_NEWS_XINSHOU));


        mFragmetPagerAdapter = new FragmentPagerAdapter(getActivity().getSupportFragmentManager(), fragmentList);
        vpContent.setAdapter(mFragmetPagerAdapter);
        // This listener fires both for swipes and for setCurrentItem calls made by the menu click
        // handler.
        vpContent.setOnPageChangeListener(mOnPageChangeListener);
        initMenuOnClickListener();
        // Highlights the first menu item to match the pager's starting page 0.
        initMenu(0);
    }

    /**
     * 初始化菜单点击监听器
     */
    private void initMenuOnClickListener() {
        // Every child shares one listener, which dispatches on the clicked view's id.
        for (int i = 0; i < llMenu.getChildCount(); i++) {
            llMenu.getChildAt(i).setOnClickListener(mOnClickListener);
        }
    }

    /**
     * Viewpager滑动监听
     */
    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {


            initMenu(position);
            // Assumes radio child at index position is the button for that page.
            rgBottom.check(rgBottom.getChildAt(position).getId());
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * 菜单点击监听器
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Ids outside these three cases are ignored; the resulting page change then calls
            // initMenu through onPageSelected.
            switch (v.getId()) {
                case R.id.tv_menu_0:
                    rgBottom.check(R.id.rg_bottom_0);
                    vpContent.setCurrentItem(0, true);
                    break;
                case R.id.tv_menu_1:
                    rgBottom.check(R.id.rg_bottom_1);
                    vpContent.setCurrentItem(1, true);

                    break;
                case R.id.tv_menu_2:
                    rgBottom.check(R.id.rg_bottom_2);
                    vpContent.setCurrentItem(2, true);

                    break;
            }
        }
    };

    /**
     * 设置菜单效果
     *
     * @param position
     */
    private void initMenu(int position) {
        // All items are reset first, so exactly one item ends up bold and disabled; a disabled
        // view gets no clicks, so the current item cannot be tapped again.
        for (int i = 0; i < llMenu.getChildCount(); i++) {
            // Every llMenu child must be a TextView, or this cast throws ClassCastException.
            TextView tv = (TextView) llMenu.getChildAt(i);
            tv.setEnabled(true);
            tv.getPaint().setFakeBoldText(false);
        }
        TextView tv = (TextView) llMenu.getChildAt(position);
        tv.setEnabled(false);
        tv.getPaint().setFakeBoldText(true);
    }
}
