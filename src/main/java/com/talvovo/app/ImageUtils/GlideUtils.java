/*
 * Static helpers that load images into views through GlideApp, plus one that reads a cached image
 * back from disk. Remote paths go through getCompleteUrl first. Every load uses the shared
 * signature and the DATA disk cache strategy, so the fetched bytes are cached under a key that
 * getCacheFile can rebuild from the URL and that signature. Loads are tied to the given Activity
 * or Context, whose lifecycle Glide follows.
 */
package com.talvovo.app.ImageUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.EmptySignature;
import com.talvovo.app.util.CommonUtils;
import com.talvovo.app.util.DataCacheKey;

import java.io.File;
import java.io.IOException;

public class GlideUtils {
    /**
     * Shared by every load and by getCacheFile; replacing it changes all cache keys, so images
     * cached under the old value are no longer found.
     */
    private static Key signature = EmptySignature.obtain();


    public static void loadImage(Context context, String url, ImageView imageView) {
        GlideApp.with(context).load(getCompleteUrl(url)).signature(signature).diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imageView);
    }

    /**
     * default_img is a drawable resource id shown until the image arrives.
     */
    public static void loadImage(Activity activity, String url, ImageView imageView, int default_img) {
        GlideApp.with(activity).load(getCompleteUrl(url)).signature(signature).diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(default_img).into(imageView);

    }

    public static void loadImageCenterCropRadius(Activity activity, String url, ImageView imageView, int default_img, int radius_id) {
        // getDimension returns pixels as a float and the cast truncates, so a dimension of 8.75
        // pixels gives a radius of 8.
        int radius = (int) activity.getResources().getDimension(radius_id);
        // The centre crop runs before the corners are rounded, so the corners are cut from the
        // already cropped image.
        GlideApp.with(activity).load(getCompleteUrl(url)).
                signature(signature).diskCacheStrategy(DiskCacheStrategy.DATA)
                .transform(new MultiTransformation<>(
                        new CenterCrop()
                        , new RoundedCorners(radius)))
                .placeholder(default_img).into(imageView);
    }

    public static void loadImageCircleCrop(Activity activity, String url, ImageView imageView, int default_img) {
        RequestOptions options = new RequestOptions();
        options.signature(signature).diskCacheStrategy(DiskCacheStrategy.DATA)
                .transform(new MultiTransformation<>(
                        new CircleCrop()))
                .placeholder(default_img);
        // Glide.with rejects a destroyed Activity, so the load is skipped once the activity has
        // been destroyed.
        if (!activity.isDestroyed())
            GlideApp.with(activity).load(getCompleteUrl(url)).apply(options).into(imageView);

    }

    public static void loadImg(Activity activity, String url, ImageView imageView) {
        GlideApp.with(activity).load(getCompleteUrl(url)).signature(signature).diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imageView);

    }

    public static void loadLocalImg(Activity activity, String path, ImageView imageView) {
        // path is passed as given, without getCompleteUrl.
        GlideApp.with(activity).load(path).signature(signature).diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imageView);

    }

    public static void loadLocalImg(Context context, int rid, ImageView imageView) {
        GlideApp.with(context).load(rid).signature(signature).diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imageView);

    }


    public static void loadToxiang(Context context, String urlPath, ImageView imageView, int default_img) {
        // Crops the image to fill the view first, then cuts a circle from that result.
        GlideApp.with(context).load(getCompleteUrl(urlPath)).signature(signature).diskCacheStrategy(DiskCacheStrategy.DATA)
                .transform(new MultiTransformation<>(
                        new CenterCrop()
                        , new CircleCrop()))
                .placeholder(default_img).into(imageView);
    }

    public static void loadToxiang(Context context, Uri uri, ImageView imageView, int default_img) {
        GlideApp.with(context).load(uri).signature(signature).diskCacheStrategy(DiskCacheStrategy.DATA)
                .centerCrop()
                .circleCrop()
                .placeholder(default_img).into(imageView);
    }

    public static String getCompleteUrl(String url) {
        // Only non-null values that do not begin with http get the base, and this covers both http
        // and https addresses; null comes back as null. The base is read from the talvovo.server
        // system property, with a built-in default. No slash is inserted, so /img/a.png becomes
        // the base followed by /img/a.png, while img/a.png is joined directly.
        if (url != null && !url.startsWith("http")) {
            return System.getProperty("talvovo.server", "https://api.app.example") + url;
        }
        return url;
    }

    /**
     * The target only logs, so this fetches the image with DATA caching without showing it
     * anywhere.
     */
    public static void downImg(Context context, String url, DownloadTarget target) {
        GlideApp.with(context).load(getCompleteUrl(url)).signature(signature).diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(target);

    }

    public static void loadImageDrawable(Activity activity, Drawable drawable, ImageView imageView) {
        GlideApp.with(activity).load(drawable).signature(signature).diskCacheStrategy(DiskCacheStrategy.DATA).into(imageView);

    }

    public static Bitmap getCacheFile(Activity activity, String url) {
        // The key is built from the URL wrapped in GlideUrl and the shared signature, then turned
        // into a file name by SafeKeyGenerator. url is used as given, without getCompleteUrl, so
        // only the complete address a load used can match.
        DataCacheKey originalKey = new DataCacheKey(new GlideUrl(url), signature);
        String key = new SafeKeyGenerator().getSafeKey(originalKey);
        try {
            // Opens the cache with app version 1, one value per entry and a 100000000-byte limit;
            // entries are found only if this directory is where the loads above cached their data.
            DiskLruCache diskLruCache = DiskLruCache.open(new File(CommonUtils.getDiskCacheDir(activity)), 1, 1, 100000000);
            DiskLruCache.Value value = diskLruCache.get(key);
            // The cache is closed right after the lookup, and the entry's file is read afterwards.
            diskLruCache.close();
            if (value != null) {
                File file = value.getFile(0);

                // decodeFile returns null if the file cannot be decoded, and a missing entry or an
                // IOException also ends in null.
                return BitmapFactory.decodeFile(file.getAbsolutePath());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
