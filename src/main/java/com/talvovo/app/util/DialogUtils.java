/*
 * Shows dialogs through one lazily created instance that remembers the last dialog it showed.
 * Every public show method funnels into show. show first dismisses the current dialog, then builds
 * a titleless Dialog around the given view with the requested gravity, width and dimming, shows
 * it, and records it in mDialog. dismiss closes that recorded dialog. A dialog closed by the user
 * stays recorded until the next show or dismiss, which then skips it because it is no longer
 * showing.
 */
package com.talvovo.app.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.talvovo.app.R;

/**
 * 弹窗工具：同一时间只显示一个弹窗，dismiss() 关闭当前弹窗
 */
public class DialogUtils {
    private static DialogUtils mDialogUtils;

    /**
     * The one dialog this instance controls; null after dismiss.
     */
    private Dialog mDialog;

    private DialogUtils() {
    }

    public static DialogUtils getInstance() {
        if (mDialogUtils == null) {
            synchronized (DialogUtils.class) {
                if (mDialogUtils == null) {
                    mDialogUtils = new DialogUtils();
                }
            }
        }
        return mDialogUtils;
    }

    /**
     * 居中弹窗，宽度为屏幕的 85%
     */
    public Dialog showCentermDialog(Context context, View view, boolean cancelable) {
        // For example, on a screen 1080 px wide the window is 918 px wide.
        int width = (int) (ScreenCalcUtils.getScreenWidth(context) * 0.85f);
        return show(context, view, cancelable, Gravity.CENTER, width, true);
    }

    /**
     * 居中弹窗，大小由布局决定
     */
    public Dialog showCentermDialogCustom(Context context, View view, boolean cancelable) {
        return show(context, view, cancelable, Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT, true);
    }

    /**
     * 居中的加载中弹窗
     */
    public Dialog showCentermDialogLoading(Context context, boolean cancelable) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        return show(context, view, cancelable, Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT, true);
    }

    /**
     * 居中的加载中弹窗，背景不变暗（用在页面首次加载）
     */
    public Dialog showCentermDialogLoadingCustom(Context context, boolean cancelable) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        return show(context, view, cancelable, Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT, false);
    }

    /**
     * 底部弹窗，宽度铺满，从底部滑入
     */
    public Dialog showBottomDialog(Context context, View view, boolean cancelable) {
        Dialog dialog = show(context, view, cancelable, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, true);
        // The enter animation runs on the content view, not on the dialog window.
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.enter_bottom));
        return dialog;
    }

    /**
     * 分享到微信的底部弹窗：微信好友 img_share_wx、朋友圈 img_share_pyq 交给 listener，取消 tv_cancle_share 关闭弹窗
     */
    public Dialog showDialogShare(Context context, View.OnClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_share_news, null);
        view.findViewById(R.id.img_share_wx).setOnClickListener(listener);
        view.findViewById(R.id.img_share_pyq).setOnClickListener(listener);
        view.findViewById(R.id.tv_cancle_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes whatever dialog is current. That is this share dialog unless another show
                // call has replaced it.
                dismiss();
            }
        });
        return showBottomDialog(context, view, true);
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    private Dialog show(Context context, View view, boolean cancelable, int gravity, int width, boolean dim) {
        // Closing the previous dialog first keeps at most one dialog from this instance on screen.
        dismiss();
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content fills the window unless WRAP_CONTENT was requested, so with the 85% and
        // MATCH_PARENT widths the view takes up the full window width.
        int contentWidth = width == WindowManager.LayoutParams.WRAP_CONTENT
                ? FrameLayout.LayoutParams.WRAP_CONTENT : FrameLayout.LayoutParams.MATCH_PARENT;
        dialog.setContentView(view, new FrameLayout.LayoutParams(contentWidth,
                FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
        dialog.setCancelable(cancelable);
        // Touch-outside dismissal follows the same flag as back-key cancel, so the two always
        // match.
        dialog.setCanceledOnTouchOutside(cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(gravity);
            if (!dim) {
                // Dialog windows dim behind by default, so only the no-dim case changes flags.
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        dialog.show();
        if (window != null) {
            // The size is applied after show(), once the window has taken its theme defaults, so
            // the requested width takes effect.
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        mDialog = dialog;
        return dialog;
    }
}
