/*
 * Lets the user change their display name and avatar picture, and sends both to the server.
 * Picking an image goes through the gallery and onActivityResult, which stores the chosen Uri and
 * previews it. Tapping complete either uploads that file first and feeds the returned URL into
 * updateHeadImg, or calls updateHeadImg directly with no image URL. On success the activity
 * returns RESULT_OK to its caller and finishes. Every request failure goes through the shared
 * error handler.
 */
package com.talvovo.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.gson.internal.LinkedTreeMap;
import com.talvovo.app.BaseActivity;
import com.talvovo.app.ImageUtils.GlideUtils;
import com.talvovo.app.R;
import com.talvovo.app.bean.Fault;
import com.talvovo.app.bean.UploadeImageBean;
import com.talvovo.app.httputils.exceptionbean.ApiException;
import com.talvovo.app.httputils.loader.DataLoader;
import com.talvovo.app.util.CommonUtils;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class UpdateTouXiangActivity extends BaseActivity {
    private EditText etName;
    private Activity mContext = this;
    private ImageView imgTouxiang;
    /**
     * Keeps its last non-empty value; if the field is empty on the first tap it stays null, and a
     * null name is sent.
     */
    String name = null;
    String imgPath = null;
    private String urlTouxiang;
    /**
     * Set only by a gallery result; while it is null, complete skips the upload.
     */
    private Uri uri;
    /**
     * Request code that onActivityResult matches to recognise the gallery pick.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int PHOTO_REQUEST_CUT = 3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_tou_xiang);
        // Avatar URL from the caller, used for the first preview and later replaced by the
        // uploaded URL.
        urlTouxiang = getIntent().getStringExtra("IMAGE_URL");
        String userName = getIntent().getStringExtra("USER_NAME");
        imgTouxiang = (ImageView) findViewById(R.id.roundimg_touxiang);
        TextView tvSelect = (TextView) findViewById(R.id.tv_select_toxiang);
        TextView tvComplete = (TextView) findViewById(R.id.tv_complete);
        ImageView imgContentBack = (ImageView) findViewById(R.id.img_content_back);
        TextView tvTitle = (TextView) findViewById(R.id.main_title);
        findViewById(R.id.tv_yinsi_xieyi).setOnClickListener(mOnClickListener);
        tvTitle.setText(getString(R.string.wode_wanshanxinxi));
        etName = (EditText) findViewById(R.id.et_name);
        if(!TextUtils.isEmpty(userName)){
            etName.setText(userName);
        }

        if(!TextUtils.isEmpty(urlTouxiang)){
            GlideUtils.loadToxiang(mContext,urlTouxiang, imgTouxiang, R.mipmap.default_portrait);
        }
        imgTouxiang.setOnClickListener(mOnClickListener);
        tvSelect.setOnClickListener(mOnClickListener);
        tvComplete.setOnClickListener(mOnClickListener);
        imgContentBack.setOnClickListener(mOnClickListener);
    }
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.img_content_back:

                    finishCurrentActivity();
                    break;
                case R.id.tv_yinsi_xieyi:

                        Intent intent1 = new Intent(mContext, WebViewActivity.class);
                        intent1.putExtra("URL", "https://api.app-host.example/api/privacy.html");
                        startActivity(intent1);
                    break;
                case R.id.tv_complete:

                    // When storage permission is not granted, the request dialog is shown and this
                    // tap is dropped, so the user has to tap complete again after granting it.
                    if(!requestWritePermission()){
                        return;
                    } else {
                        Editable editable = etName.getText();
                        if(!TextUtils.isEmpty(editable)){
                            name = editable.toString();
                        }

                        if(uri != null){
                            List<String> list = new ArrayList<>();
                            // The content Uri is turned into a file path because the upload takes
                            // a list of paths; the list here always holds one entry.
                            imgPath = CommonUtils.getRealPathFromUri(mContext, uri);
                            list.add(imgPath);
                            //上传图片
                            DataLoader.getInstance().uploadeImgFile(list).subscribe(new Action1<ArrayList<UploadeImageBean>>() {

                                @Override
                                public void call(ArrayList<UploadeImageBean> uploadeImageBeans) {
                                    // Only the first returned item's URL is used; a null or empty
                                    // list ends here with no update call and no message.
                                    if(uploadeImageBeans != null && uploadeImageBeans.size()>0){
                                        urlTouxiang = uploadeImageBeans.get(0).getUrl();

                                        updateHeadImg(Constants.getInstance().getToken(),urlTouxiang,name);
                                    }
                                }
                            }, mAction1Throwable);
                        } else {
                            // With no new picture, only the name is sent and the image URL goes as
                            // null.
                            updateHeadImg(Constants.getInstance().getToken(),null,name);
                        }
                    }
                    break;
                case R.id.tv_select_toxiang:
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                    break;
                default:

                    break;
            }
        }
    };

    private void updateHeadImg(String token, String urlTouxiang, String name) {
        DataLoader.getInstance().updateHeadimg(token,urlTouxiang,name).subscribe(new Action1<LinkedTreeMap<String, String>>() {

            @Override
            public void call(LinkedTreeMap<String, String> stringLinkedTreeMap) {

                // The server's msg is shown when present, but the result is set and the activity
                // closes whether or not one came back.
                if(stringLinkedTreeMap.containsKey("msg") && !TextUtils.isEmpty(stringLinkedTreeMap.get("msg"))){
                    ToastUtils.showShort(mContext,stringLinkedTreeMap.get("msg"));
                }
                // The caller receives the same intent it started this activity with, not the new
                // name or URL.
                setResult(RESULT_OK,getIntent());
                finish();
            }
        },mAction1Throwable);
    }

    /**
     * Shared failure handler for both the upload and the update request. A Fault with a non-empty
     * message shows that message and stops. A Fault with an empty message falls through to the
     * ApiException check. Anything else shows the generic request-failed string.
     */
    private Action1<Throwable> mAction1Throwable = new Action1<Throwable>() {

        @Override
        public void call(Throwable throwable) {

            if(throwable instanceof Fault){
                if(!TextUtils.isEmpty(((Fault) throwable).getMsg())){
                    ToastUtils.showShort(mContext,((Fault) throwable).getMsg());
                    return;
                }
            }
            if(throwable instanceof ApiException){
                ToastUtils.showShort(mContext,((ApiException) throwable).getDisplayMessage());
            } else {
                ToastUtils.showShort(mContext,getString(R.string.shu_jv_qing_qiu_shi_bai));
            }
        }
    };
    /**
     * Returns true only if external storage write permission is already granted; otherwise it
     * starts the request with code 1 and returns false.
     */
    private boolean requestWritePermission() {
        if (ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; only a non-null data intent updates the Uri and the preview.
        if (requestCode == PHOTO_REQUEST_GALLERY){

            if (data != null){

                uri = data.getData();
                GlideUtils.loadToxiang(mContext,uri, imgTouxiang, R.mipmap.default_portrait);

            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks a crop activity for a square JPEG of the given image, 250 by 250 pixels, with the
     * bitmap returned in the result, which comes back under PHOTO_REQUEST_CUT.
     */
    private void crop(Uri uri){

        Intent intent  = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }
}
