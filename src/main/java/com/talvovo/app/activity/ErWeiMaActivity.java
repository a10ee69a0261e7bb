/*
 * Builds the user's QR poster, shows it, and lets it be saved to storage or shared to WeChat. Each
 * onResume calls initData, which fetches the template list. With no templates it draws a plain QR
 * code; otherwise it downloads each template image, draws a QR code for the user's code onto it at
 * that entry's offsets, and keeps the result in posterBitmap. The click listener reads
 * posterBitmap for saving and sharing, and also handles the share dialog, back and retry. The list
 * query's error handler hides the loading row and shows the retry row, while each download's error
 * handler only shows the retry row.
 */
package com.talvovo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.talvovo.app.BaseActivity;
import com.talvovo.app.R;
import com.talvovo.app.bean.Data;
import com.talvovo.app.bean.Fault;
import com.talvovo.app.bean.Image;
import com.talvovo.app.httputils.exceptionbean.ApiException;
import com.talvovo.app.httputils.loader.DataLoader;
import com.talvovo.app.httputils.loader.FileLoader;
import com.talvovo.app.util.BitmapUtils;
import com.talvovo.app.util.CommonUtils;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.DialogUtils;
import com.talvovo.app.util.FileUtils;
import com.talvovo.app.util.ToastUtils;
import com.talvovo.app.util.ZxingUtils;
import com.talvovo.app.wxapi.WXShareUtils;

import java.io.File;
import java.util.List;

import okhttp3.ResponseBody;

import rx.functions.Action1;

public class ErWeiMaActivity extends BaseActivity {
    private Activity mContext = this;
    private ImageView imgErwema;
    private LinearLayout llPageLoading;
    private TextView tvLoading;
    private LinearLayout llFailed;
    private TextView tvFailed;
    private List<Image> imgList;
    /**
     * The only image that saving and sharing read. It is written by initData's callbacks and stays
     * null until one of them builds an image.
     */
    private Bitmap posterBitmap;
    private String folder = "erwema";
    private String fileSavePath;
    private RequestOptions option;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_er_wei_ma);
        fileSavePath = CommonUtils.getDiskCacheDir(mContext, folder);
        imgErwema = (ImageView) findViewById(R.id.img_erweima);
        ((TextView) findViewById(R.id.main_title)).setText(getString(R.string.wode_erweima));
        llPageLoading = (LinearLayout) findViewById(R.id.ll_loading);
        tvLoading = (TextView) findViewById(R.id.tv_loading);
        llFailed = (LinearLayout) findViewById(R.id.ll_retry);
        tvFailed = (TextView) findViewById(R.id.tv_retry);
        findViewById(R.id.tv_share).setOnClickListener(mOnClickListener);
        findViewById(R.id.tv_save).setOnClickListener(mOnClickListener);
        findViewById(R.id.img_content_back).setOnClickListener(mOnClickListener);
        // The loading row is shown from the start, but onCreate starts no request; the first load
        // comes from onResume, which follows onCreate.
        llPageLoading.setVisibility(View.VISIBLE);
        tvFailed.setOnClickListener(mOnClickListener);
    }

    /**
     * Handles failure of the template list query: it hides the loading row, shows the retry row
     * and re-enables the retry text so the user can tap it again.
     */
    private Action1<Throwable> mErrorAction = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            if (llPageLoading != null) {
                llPageLoading.setVisibility(View.GONE);
            }
            if (llFailed != null) {
                llFailed.setVisibility(View.VISIBLE);
                tvFailed.setEnabled(true);
            }
            // A Fault with a non-empty message is shown and ends here; an empty one falls through
            // to the ApiException check and then the generic failure string.
            if ((throwable instanceof Fault)) {
                Fault fault = (Fault) throwable;
                if (!TextUtils.isEmpty(fault.getMsg())) {
                    ToastUtils.showShort(mContext, fault.getMsg());
                    return;
                }
            }
            if (throwable instanceof ApiException) {
                ApiException e = (ApiException) throwable;
                ToastUtils.showShort(mContext, e.getDisplayMessage());
            } else {
                ToastUtils.showShort(mContext, getString(R.string.shu_jv_qing_qiu_shi_bai));
            }
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.tv_share:
                    // Inflated without a parent for the bottom dialog. Its three rows reuse this
                    // listener, so their taps arrive in the cases below.
                    View view = LayoutInflater.from(mContext).inflate(R.layout.layout_share_news, null);
                    view.findViewById(R.id.ll_share_wx).setOnClickListener(mOnClickListener);
                    view.findViewById(R.id.ll_share_pyq).setOnClickListener(mOnClickListener);
                    view.findViewById(R.id.tv_cancle_share).setOnClickListener(mOnClickListener);
                    DialogUtils.getInstance().showBottomDialog(mContext, view, true);
                    break;
                case R.id.tv_save:
                    // The file name is the user's code plus .png, so saving again writes to the
                    // same file. Until posterBitmap is set nothing is written, and the tap returns
                    // like the share options.
                    String picName = Constants.getInstance().getData().getUser().getCode() + ".png";
                    // For example, user code A12 gives <save dir>/A12.png, where the directory
                    // comes from CommonUtils.getSavePath.
                    String path = CommonUtils.getSavePath(mContext) + File.separator + picName;
                    if (!FileUtils.saveBitmapToFile(posterBitmap, path)) {
                        return;
                    }
                    // Runs only after saveBitmapToFile returns true, and asks the media scanner to
                    // index the new file so gallery apps list it.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                    ToastUtils.showShort(mContext, "保存成功");
                    break;
                case R.id.img_content_back:
                    finishCurrentActivity();
                    break;
                case R.id.tv_cancle_share:
                    DialogUtils.getInstance().dismiss();
                    break;
                case R.id.ll_share_wx:
                    // posterBitmap is the template composite, or the plain QR without one.
                    // Until it is set, both share options return without closing the dialog.
                    if (posterBitmap == null) {
                        return;
                    }
                    // 0: WeChat chat session
                    WXShareUtils.getInstance().shareWXImg(mContext, 0, posterBitmap);
                    // The dialog closes only after the bitmap has been handed to the share call.
                    DialogUtils.getInstance().dismiss();
                    break;
                case R.id.ll_share_pyq:
                    if (posterBitmap == null) {
                        return;
                    }
                    // 1: WeChat moments timeline
                    WXShareUtils.getInstance().shareWXImg(mContext, 1, posterBitmap);
                    DialogUtils.getInstance().dismiss();
                    break;
                case R.id.tv_loading:
                    initData();
                    if (tvLoading != null) {
                        tvLoading.setText("加载中...");
                    }
                    break;
                case R.id.tv_retry:
                    // Disabling and hiding the retry row before reloading keeps a second tap from
                    // starting another load; both error handlers turn it back on.
                    tvFailed.setEnabled(false);
                    llFailed.setVisibility(View.GONE);
                    llPageLoading.setVisibility(View.VISIBLE);
                    initData();
                    break;
            }
        }
    };

    /**
     * Runs on the first start and on every return to this activity, for example after the share
     * sheet, so the template list and all downloads are fetched again each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        DataLoader.getInstance().getLunboImg("分享模板").subscribe(new Action1<Data>() {
            @Override
            public void call(Data data) {
                // With no data or a null list the callback returns without changing any view, so
                // the loading row stays as it was.
                if (data == null) {
                    return;
                }
                if (data.getImageList() == null) {
                    return;
                }
                imgList = data.getImageList();
                // For an empty list, it hides the loading row and builds an 800 by 800
                // black-on-white QR code from ZXING_URL plus the user code; the loop below then
                // runs zero times.
                if (imgList == null || imgList.size() <= 0) {
                    if (llPageLoading != null) {
                        llPageLoading.setVisibility(View.GONE);
                    }
                    if (imgErwema != null) {
                        // no template: show a plain QR code
                        String url = Constants.ZXING_URL + Constants.getInstance().getData().getUser().getCode();
                        posterBitmap = ZxingUtils.createQRCodeBitmap(url, 800, 800, "UTF-8", "H", "1", Color.BLACK, Color.WHITE);
                        imgErwema.setImageBitmap(posterBitmap);
                    }
                }
                for (int i = 0; i < imgList.size(); i++) {
                    // One download per template entry. Every success recomputes posterBitmap, so save
                    // and share use whichever finishes last.
                    final Image image = imgList.get(i);
                    FileLoader.getInstance().downFile(System.getProperty("talvovo.server", "https://api.app.example") + imgList.get(i).getImage_path()).subscribe(new Action1<ResponseBody>() {
                        @Override
                        public void call(ResponseBody responseBody) {
                            // The whole response body is decoded as the template bitmap the QR
                            // code is drawn onto.
                            Bitmap decodeStream = BitmapFactory.decodeStream(responseBody.byteStream());
                            float imageW = 0;
                            float imageH = 0;
                            float drawX = 0;
                            float drawY = 0;
                            String current_img_name = "";
                            // The layout values come from the entry of the image just downloaded,
                            // when its path has a file name.
                            if (!TextUtils.isEmpty(FileUtils.getFileName(image.getImage_path()))) {
                                imageW = image.getImageW();
                                imageH = image.getImageH();
                                drawX = image.getDrawX();
                                drawY = image.getDrawY();
                                current_img_name = image.getImage_name();
                            }
                            // Any zero rejects the template, and that includes an offset of 0 at
                            // an edge. For example, an image path without a file name leaves all
                            // four values at 0, so a toast is posted through runOnUiThread and
                            // posterBitmap keeps its previous value.
                            if (imageW == 0 || imageH == 0 || drawX == 0 || drawY == 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showShort(mContext, "模板数据错误");
                                    }
                                });
                                return;
                            }
                            // square QR code sized by the template width, drawn onto the template at (drawX, drawY)
                            String url = Constants.ZXING_URL + Constants.getInstance().getData().getUser().getCode();
                            // Both sides of the QR code use the template width, truncated to int
                            // (320.9 becomes 320). The transparent background lets the template
                            // show between the dark modules.
                            Bitmap mQRCodeBitmap = ZxingUtils.createQRCodeBitmap(url, (int) imageW, (int) imageW, "UTF-8", "H", "1", Color.BLACK, Color.TRANSPARENT);
                            posterBitmap = BitmapUtils.compoundErWeiMa(mContext, decodeStream, mQRCodeBitmap, (int) drawX, (int) drawY);
                            // Only the entry whose name equals the last list entry's name updates
                            // the preview and hides the loading row. With templates A, B and C,
                            // only C's success does this; if several entries share that name, each
                            // of them does.
                            if (current_img_name != null && (current_img_name.equals(imgList.get(imgList.size() - 1).getImage_name()))) {
                                if (imgErwema != null) {
                                    imgErwema.setImageBitmap(posterBitmap);
                                }
                                llPageLoading.setVisibility(View.GONE);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A failed download shows the retry row but leaves the loading row's
                            // visibility as it was; the toast text is chosen the same way as in
                            // mErrorAction.
                            if (llFailed != null) {
                                llFailed.setVisibility(View.VISIBLE);
                                tvFailed.setEnabled(true);
                            }
                            if ((throwable instanceof Fault)) {
                                Fault fault = (Fault) throwable;
                                if (!TextUtils.isEmpty(fault.getMsg())) {
                                    ToastUtils.showShort(mContext, fault.getMsg());
                                    return;
                                }
                            }
                            if (throwable instanceof ApiException) {
                                ApiException e = (ApiException) throwable;
                                ToastUtils.showShort(mContext, e.getDisplayMessage());
                            } else {
                                ToastUtils.showShort(mContext, getString(R.string.shu_jv_qing_qiu_shi_bai));
                            }
                        }
                    });
                }
            }
        }, mErrorAction);
    }
}
