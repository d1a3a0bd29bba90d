/*
 * Glide app module that turns off manifest module parsing and moves Glide's disk cache to the
 * external cache directory under "image_cache".
 */
package com.valsaro.speed.app.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

import org.jetbrains.annotations.Nullable;

@GlideModule
public final class ValsaroGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false makes Glide skip looking for modules declared in the manifest.
        return false;
    }

    /**
     * 自定义配置
     */
    @Override
    public void applyOptions(@Nullable Context context, @Nullable GlideBuilder builder) {
        super.applyOptions(context, builder);
        // 设置自定义磁盘缓存大小, 300 MB
        builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, "image_cache", 300 * 1024 * 1024));
    }
}
