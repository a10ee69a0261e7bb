/*
 * Builds share images by drawing a QR code onto a picture. initShareImg takes the article picture
 * from Glide's cache and encodes Constants.ZXING_URL plus the user's invite code as a 200-by-200
 * QR code. compoundBitmap then scales that code into the picture's bottom-right corner.
 * compoundErWeiMa instead places a code unscaled at a given point on a template, and both
 * compositors draw into a fresh ARGB_8888 bitmap.
 */
package com.talvovo.app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.talvovo.app.ImageUtils.GlideUtils;
import com.talvovo.app.bean.Data;

public class BitmapUtils {

    /**
     * 分享图：文章图片右下角加上当前用户的邀请二维码。
     * 文章图片从 Glide 的缓存中读取（列表中已显示过），url 可以是相对路径。
     *
     * @return 分享图；图片不在缓存中或没有登录用户时为 null
     */
    public static Bitmap initShareImg(Activity activity, String url) {
        Bitmap bitmapLogo = GlideUtils.getCacheFile(activity, GlideUtils.getCompleteUrl(url));
        Data data = Constants.getInstance().getData();
        // Both inputs are checked before the QR code is built, so no code is encoded when the
        // picture or the user is missing.
        if (bitmapLogo == null || data == null || data.getUser() == null) {
            return null;
        }
        // 生成二维码
        Bitmap bitmap = ZxingUtils.createQRCodeBitmap(Constants.ZXING_URL + data.getUser().getCode(),
                200, 200, "UTF-8", "H", "1", Color.BLACK, Color.WHITE);
        // 绘制图片
        return compoundBitmap(activity, bitmapLogo, bitmap);
    }

    /**
     * 把二维码画在图片右下角，二维码边长为图片短边的 1/4，离边缘留出二维码边长的 1/10
     *
     * @return 合成后的新图片；图片为 null 时为 null，二维码为 null 时为图片的副本
     */
    public static Bitmap compoundBitmap(Context context, Bitmap bitmap, Bitmap qrCode) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Drawing into a new bitmap leaves the input, which may be Glide's cached copy, untouched.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        if (qrCode != null) {
            // Example: an 800x600 picture gives size 150 and margin 15, so the code fills
            // (635,435)-(785,585); the null source rect scales the whole code into that square.
            int size = Math.min(width, height) / 4;
            int margin = size / 10;
            Rect dst = new Rect(width - size - margin, height - size - margin, width - margin, height - margin);
            canvas.drawBitmap(qrCode, null, dst, paint);
        }
        return result;
    }

    /**
     * 邀请海报：把二维码按原大小画在模板的 (drawX, drawY) 处
     *
     * @return 合成后的新图片
     */
    public static Bitmap compoundErWeiMa(Context context, Bitmap template, Bitmap qrCode, int drawX, int drawY) {
        // template must be non-null, since its size is read here.
        Bitmap result = Bitmap.createBitmap(template.getWidth(), template.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(template, 0, 0, paint);
        if (qrCode != null) {
            // Drawn unscaled with its top-left at (drawX, drawY); any part beyond the template's
            // edges is clipped.
            canvas.drawBitmap(qrCode, drawX, drawY, paint);
        }
        return result;
    }
}
