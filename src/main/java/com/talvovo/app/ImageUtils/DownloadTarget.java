/*
 * Glide target for drawable loads that only writes a log line through the shared LogUtils instance
 * for each callback it receives and keeps nothing else. The loaded drawable is dropped, setRequest
 * does not store the request, and getRequest returns null. GlideUtils.downImg passes an instance
 * of it to into(), so an image loaded that way reaches no view.
 */
package com.talvovo.app.ImageUtils;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;
import com.talvovo.app.util.LogUtils;

public class DownloadTarget extends SimpleTarget<Drawable> {
    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        LogUtils.getInstance().log(" down img : onLoadStarted   ");
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        LogUtils.getInstance().log(" down img : onLoadFailed   ");
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        LogUtils.getInstance().log(" down img : onResourceReady   ");
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        LogUtils.getInstance().log(" down img : onLoadCleared   ");
    }

    @Override
    public void removeCallback(@NonNull SizeReadyCallback cb) {
        LogUtils.getInstance().log(" down img : removeCallback   ");
    }

    @Override
    public void setRequest(@Nullable Request request) {
        LogUtils.getInstance().log(" down img : setRequest   ");
    }

    /**
     * setRequest stores nothing, so this returns null even after a request was set, and Glide
     * finds no earlier request on this target.
     */
    @Nullable
    @Override
    public Request getRequest() {
        LogUtils.getInstance().log(" down img : getRequest   ");
        return null;
    }

    @Override
    public void onStart() {
        LogUtils.getInstance().log(" down img : onStart   ");
    }

    @Override
    public void onStop() {
        LogUtils.getInstance().log(" down img : onStop   ");
    }

    @Override
    public void onDestroy() {
        LogUtils.getInstance().log(" down img : onDestroy   ");
    }
}
