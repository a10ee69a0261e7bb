/*
 * Shows one image with a title taken from the intent. When IMAGE_TAG is "IMAGE_WEN_AN", it shows
 * the header and a bitmap built by BitmapUtils.initShareImg from the News extra's litpic. Any
 * other tag loads IMAGE_URL through Glide with a gray placeholder. The back icon always closes the
 * activity, and so does tapping the image in the second case.
 */
package com.talvovo.app.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvovo.app.BaseActivity;
import com.talvovo.app.ImageUtils.GlideUtils;
import com.talvovo.app.R;
import com.talvovo.app.bean.News;
import com.talvovo.app.util.BitmapUtils;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.ZxingUtils;

public class ShowImageActivity extends BaseActivity {
	private Activity mContext = this;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_image);
		String imageUrl = getIntent().getStringExtra("IMAGE_URL");
		String imageTitle = getIntent().getStringExtra("IMAGE_TITLE");
		String imageTag = getIntent().getStringExtra("IMAGE_TAG");
		ImageView imgShow = (ImageView) findViewById(R.id.img_show);
		TextView mainTitle = (TextView) findViewById(R.id.main_title);
		ImageView imgContentBack = (ImageView) findViewById(R.id.img_content_back);
		imgContentBack.setOnClickListener(mOnClickListener);
		mainTitle.setText(imageTitle);
		if ("IMAGE_WEN_AN".equals(imageTag)) {
			News news = (News) getIntent().getSerializableExtra(Constants.NEWS);
			findViewById(R.id.title).setVisibility(View.VISIBLE);
			// Needs the NEWS extra and a litpic of at least four characters. Two characters are
			// cut from each end before the URL is completed, so a 10-character litpic keeps
			// indexes 2 through 7.
			imgShow.setImageBitmap(BitmapUtils.initShareImg(mContext, GlideUtils.getCompleteUrl(news.getLitpic().substring(2, news.getLitpic().length() - 2))));
		} else {
			GlideUtils.loadImage(mContext, imageUrl, imgShow, R.mipmap.jie_tu_gray);
			// Only this branch makes the image clickable.
			imgShow.setOnClickListener(mOnClickListener);
		}
	}

	/**
	 * Takes Glide's cached bitmap for the same trimmed litpic URL. It builds a 200×200
	 * black-on-white QR code of ZXING_URL plus the current user's code, using UTF-8 and error
	 * correction level "H", and merges the two with BitmapUtils.compoundBitmap.
	 */
	private Bitmap initShareImg(News news) {
		Bitmap bitmapLogo = GlideUtils.getCacheFile(mContext, GlideUtils.getCompleteUrl(news.getLitpic().substring(2, news.getLitpic().length() - 2)));
		// 生成二维码
		Bitmap bitmap = ZxingUtils.createQRCodeBitmap(Constants.ZXING_URL + Constants.getInstance().getData().getUser().getCode(),
				200, 200, "UTF-8", "H", "1", Color.BLACK, Color.WHITE);
		// 绘制图片
		return BitmapUtils.compoundBitmap(mContext, bitmapLogo, bitmap);
	}

	/**
	 * Ignores which view was clicked; any click closes the activity.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			finishCurrentActivity();
		}
	};
}
