/*
 * File helpers: extract a file name from a path, and write a Bitmap to disk with the format chosen
 * from the file extension.
 */
package com.talvovo.app.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * 路径中的文件名（最后一个 / 之后的部分），没有时为空串
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // With no slash, lastIndexOf gives -1 and the whole path is returned. A trailing slash
        // gives "". For example, "a/b/c.png" gives "c.png".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 把图片保存为文件：.jpg/.jpeg 存 JPEG，其他存 PNG
     *
     * @return 是否保存成功
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // If creating the parent fails, the failure surfaces as an IOException from
            // FileOutputStream below and the method returns false.
            parent.mkdirs();
        }
        String lowerPath = path.toLowerCase();
        // The extension check is case-insensitive: "X.JPG" saves as JPEG, while ".webp" or no
        // extension saves as PNG.
        Bitmap.CompressFormat format = lowerPath.endsWith(".jpg") || lowerPath.endsWith(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality is 100. PNG is lossless and ignores the quality value.
            bitmap.compress(format, 100, out);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
