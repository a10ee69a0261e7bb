/*
 * Lets the user pick one or more images from the system gallery and returns their file paths. New
 * paths are appended in pick order to the list the caller passed in, with no check for duplicates.
 * A cancel or a missing reply returns RESULT_CANCELED with no extra.
 */
package com.talvovo.app.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.talvovo.app.BaseActivity;
import com.talvovo.app.util.CommonUtils;
import com.talvovo.app.util.Constants;

import java.util.ArrayList;

/**
 * @title: 选择报单截图
 * Opens the system gallery; the picked images are appended to the list received under
 * Constants.JIETU_LIST and the whole list goes back under "image_url_list".
 */
public class ImageSelectActivity extends BaseActivity {
    private static final int REQUEST_GALLERY = 1;
    private Activity mContext = this;
    private ArrayList<String> mImageList; //已选截图

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts from the caller's list so earlier selections are kept; a missing extra gives an
        // empty list.
        mImageList = getIntent().getStringArrayListExtra(Constants.JIETU_LIST);
        if (mImageList == null) {
            mImageList = new ArrayList<>();
        }
        // Only on first creation: after a recreation the picker's result still arrives in
        // onActivityResult, so launching again would open a second picker.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, REQUEST_GALLERY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_GALLERY) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Several picks come as ClipData; a single pick may only set getData().
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                addImage(clipData.getItemAt(i).getUri());
            }
        } else {
            addImage(data.getData());
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra("image_url_list", mImageList);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void addImage(Uri uri) {
        if (uri == null) {
            return;
        }
        // Paths that cannot be resolved (null or empty) are dropped without notice.
        String path = CommonUtils.getRealPathFromUri(mContext, uri);
        if (!TextUtils.isEmpty(path)) {
            mImageList.add(path);
        }
    }
}
