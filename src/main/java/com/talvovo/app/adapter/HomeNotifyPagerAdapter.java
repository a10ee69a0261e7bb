/*
 * Drives the home banner carousel: each page shows one Image loaded through GlideUtils, and
 * tapping it opens the image's URL in WebViewActivity with the tag lun_bo_tu. The page count is a
 * hundred times the image count, and each page maps back to an image by modulo, so swiping cycles
 * through the images many times.
 */
package com.talvovo.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.talvovo.app.ImageUtils.GlideUtils;
import com.talvovo.app.R;
import com.talvovo.app.activity.WebViewActivity;
import com.talvovo.app.bean.Image;
import com.talvovo.app.util.Constants;

import java.util.List;

// 轮播图的适配器
public class HomeNotifyPagerAdapter extends PagerAdapter {

    public Activity mContext;
    public List<Image> mDataList;

    public HomeNotifyPagerAdapter(Activity context, List<Image> list) {
        mContext = context;
        mDataList = list;
    }

    public void setDataList(List<Image> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mDataList == null || mDataList.size() == 0) {
            return 0;
        }
        // With 3 images there are 300 pages, and page 7 shows image 7 % 3 = 1.
        return mDataList.size() * 100;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(mContext, R.layout.view_homenotify_item, null);
        ImageView imageView = view.findViewById(R.id.home_notify_img);
        // Computed once per page and captured by the click listener, which reads mDataList again
        // at tap time.
        final int newPosition = position % mDataList.size();
        String imgPath = mDataList.get(newPosition).getImage_path();
        GlideUtils.loadImg(mContext,imgPath,imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in gets Constants.exit(false) instead of navigation.
                if (Constants.getInstance().isNotLogin()) {
                    Constants.getInstance().exit(false);
                    return;
                }

                // An empty or null URL makes the tap do nothing.
                if (!TextUtils.isEmpty(mDataList.get(newPosition).getUrl())) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("URL", mDataList.get(newPosition).getUrl());
                    intent.putExtra("web_tag", "lun_bo_tu");
                    mContext.startActivity(intent);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are not kept; instantiateItem rebuilds each one when it is needed again.
        container.removeView((View) object);
    }

}
