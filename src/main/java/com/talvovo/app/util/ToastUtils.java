/*
 * Shows short toasts, either as plain text or as a centred custom layout with an icon and text.
 */
package com.talvovo.app.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvovo.app.R;

public class ToastUtils {

    public static void showShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 带图标的 Toast，居中显示
     *
     * @param layoutRes 布局，含 R.id.img_toast 和 R.id.tv_toast
     * @param text      文字
     * @param imageRes  图标
     */
    public static void showToastWithImageShort(Context context, int layoutRes, String text, int imageRes) {
        View view = LayoutInflater.from(context).inflate(layoutRes, null);
        // If the layout lacks either id, findViewById returns null and the setter below throws
        // NullPointerException.
        ImageView imgToast = (ImageView) view.findViewById(R.id.img_toast);
        TextView tvToast = (TextView) view.findViewById(R.id.tv_toast);
        imgToast.setImageResource(imageRes);
        tvToast.setText(text);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Centred with zero offsets instead of the default toast position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
