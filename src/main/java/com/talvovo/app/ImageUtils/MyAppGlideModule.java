package com.talvovo.app.ImageUtils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.talvovo.app.util.CommonUtils;

/**
 * The app's Glide module. Glide reaches it through com.bumptech.glide.GeneratedAppGlideModuleImpl.
 * The disk cache lives in CommonUtils.getDiskCacheDir with a 100000000-byte limit, the place and
 * size GlideUtils.getCacheFile reads cached images from.
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        builder.setDiskCache(new DiskLruCacheFactory(CommonUtils.getDiskCacheDir(context), 100000000));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
