/*
 * Reads this app's own version name from PackageManager, returning "" if the lookup fails.
 */
package com.talvovo.app.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    /**
     * 应用的版本名（versionName）
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
