/*
 * Reports the current display width in pixels from the Context's resources. DialogUtils uses it to
 * size centred dialogs.
 */
package com.talvovo.app.util;

import android.content.Context;

public class ScreenCalcUtils {

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
