/*
 * Builds a SendMessageToWX request for an image or a web page, attaches a JPEG thumbnail, and
 * hands the request to Constants.api. Both share methods map the scene number in the same way and
 * tag the request with a time-based transaction string.
 */
package com.talvovo.app.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talvovo.app.R;
import com.talvovo.app.util.Constants;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;

/**
 * Shares to WeChat through Constants.api. scene 0 sends to a chat (微信好友), 1 to Moments
 * (朋友圈). The result comes back in WXEntryActivity.
 */
public class WXShareUtils {

    /**
     * Length in pixels of the thumbnail's longer side.
     */
    private static final int THUMB_SIZE = 150;

    private static WXShareUtils mWXShareUtils;

    private WXShareUtils() {
    }

    public static WXShareUtils getInstance() {
        if (mWXShareUtils == null) {
            synchronized (WXShareUtils.class) {
                if (mWXShareUtils == null) {
                    mWXShareUtils = new WXShareUtils();
                }
            }
        }
        return mWXShareUtils;
    }

    /**
     * 分享图片. Nothing is sent without an image (a picture that has not loaded).
     */
    public void shareWXImg(Context context, int scene, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.thumbData = getThumbData(bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = getScene(scene);
        // The return value of sendReq is not checked, so a failed hand-off goes unreported here.
        Constants.api.sendReq(req);
    }

    /**
     * 分享网页. Without a thumb the app icon is used.
     */
    public void shareWebPage(Context context, int scene, String url, String title, String description, Bitmap thumb) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if (thumb == null) {
            // decodeResource answers null when the resource cannot be decoded as a bitmap, so the
            // second check then sends the page without a thumb.
            thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        }
        if (thumb != null) {
            msg.thumbData = getThumbData(thumb);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = getScene(scene);
        Constants.api.sendReq(req);
    }

    private int getScene(int scene) {
        // Only 1 selects Moments; 0 and any other value send to a chat.
        return scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
    }

    /**
     * A small copy of the image, since WeChat refuses thumbs over its size limit.
     */
    private byte[] getThumbData(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int thumbWidth = THUMB_SIZE;
        int thumbHeight = THUMB_SIZE;
        // The longer side becomes 150px and the other keeps the ratio: 600x400 gives 150x100. For
        // a 3000x10 strip, 150*10/3000 = 0, so max keeps it at 1px.
        if (width >= height) {
            thumbHeight = Math.max(1, THUMB_SIZE * height / width);
        } else {
            thumbWidth = Math.max(1, THUMB_SIZE * width / height);
        }
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, true);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, output);
        // createScaledBitmap can return the source itself when no scaling is needed, and that
        // bitmap still belongs to the caller, so it must not be recycled.
        if (thumb != bitmap) {
            thumb.recycle();
        }
        return output.toByteArray();
    }

    private String buildTransaction(String type) {
        // A type prefix plus the current time in milliseconds, e.g. img followed by the clock
        // value.
        return type + System.currentTimeMillis();
    }
}
