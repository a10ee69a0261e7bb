/*
 * Static Android helpers used from activities: status-bar styling, storage-permission requests,
 * phone-number checks, keyboard hiding, dial and SMS intents, clipboard copy, ID masking,
 * Uri-to-path lookup and cache or save directory paths. The methods share no mutable state. Each
 * one reads only the Context or Activity it is given and the constants declared here, so they can
 * be called in any order.
 */
package com.talvovo.app.util;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * Request code passed to requestPermissions. The activity's onRequestPermissionsResult
     * receives this value for the storage request.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 大陆手机号：1 开头，第二位 3-9，共 11 位
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Glide 默认的磁盘缓存目录名（DiskCache.Factory.DEFAULT_DISK_CACHE_DIR）
     */
    private static final String GLIDE_CACHE_DIR = "image_manager_disk_cache";

    /**
     * 状态栏透明，内容延伸到状态栏下面
     */
    public static void titleLucency(Activity activity) {
        Window window = activity.getWindow();
        // From API 21 the status bar colour can be set directly, so translucency is cleared and
        // the layout extends under a transparent bar. On API 19–20 only the translucent flag is
        // available. Below API 19 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 没有存储权限时申请
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Only WRITE_EXTERNAL_STORAGE is checked, but when it is missing both storage permissions
        // are requested together.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    public static boolean isPhoneNumber(String phone) {
        // Null or empty input returns false before the regex runs. For example, "13800001111"
        // matches, while "12800001111" (second digit 2) and any 10-digit string do not.
        return !TextUtils.isEmpty(phone) && PHONE_PATTERN.matcher(phone).matches();
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so the call is skipped.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 打开拨号界面
     */
    public static void callPhone(Context context, String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed. startActivity throws ActivityNotFoundException if no app handles the intent.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    /**
     * 打开短信界面，填好收件人和内容
     */
    public static void sms(Context context, String address, String content) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + address));
        // "sms_body" is the extra that messaging apps read to prefill the message text.
        intent.putExtra("sms_body", content);
        context.startActivity(intent);
    }

    /**
     * 复制到剪贴板
     */
    public static void copyText(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * 身份证号中间部分用 * 显示，保留前 4 位和后 4 位
     */
    public static String idEncrypt(String id) {
        // A null ID, an empty ID, or one of 8 characters or fewer is returned unchanged, since
        // nothing would be left to mask. For an 18-character ID, characters 0–3 are kept, 10 stars
        // replace positions 4–13, and the last 4 are appended.
        if (TextUtils.isEmpty(id) || id.length() <= 8) {
            return id;
        }
        StringBuilder builder = new StringBuilder(id.substring(0, 4));
        for (int i = 4; i < id.length() - 4; i++) {
            builder.append('*');
        }
        builder.append(id.substring(id.length() - 4));
        return builder.toString();
    }

    /**
     * Uri 对应的文件路径
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Glide 的磁盘缓存目录
     */
    public static String getDiskCacheDir(Context context) {
        // Resolves to the internal cache directory plus image_manager_disk_cache. The directory is
        // not created here.
        return new File(context.getCacheDir(), GLIDE_CACHE_DIR).getAbsolutePath();
    }

    /**
     * 缓存目录下的子目录：有外部存储时用外部缓存目录
     */
    public static String getDiskCacheDir(Context context, String folder) {
        File cacheDir = null;
        // The external cache is used only when storage is mounted and getExternalCacheDir returns
        // non-null; otherwise the internal cache is used. The folder name is only joined to the
        // path and is never created.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return cacheDir.getAbsolutePath() + File.separator + folder;
    }

    /**
     * 图片保存目录（相册可见）
     */
    public static String getSavePath(Context context) {
        // Public Pictures directory on shared storage. It is created when missing, but the result
        // of mkdirs is not checked, so the returned path may not exist.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
