/*
 * Facade that forwards each loadImage call unchanged to a replaceable strategy. The shared
 * instance starts with the Glide strategy. setLoadImgStrategy swaps the strategy for all later
 * calls on that loader.
 */
package com.valsaro.speed.imageloader;

import android.content.Context;
import android.view.View;

import com.valsaro.speed.imageloader.glide.GlideImageLoaderStrategy;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    /**
     * Raw type, so the config passed to loadImage reaches the strategy without a type check
     * against its config class.
     */
    private BaseImageLoaderStrategy mStrategy;

    public static final int WIDTH_16_9 = 480;
    public static final int HEIGHT_16_9 = 320;

    private ImageLoader() {
        mStrategy = new GlideImageLoaderStrategy();
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike getInstance, this creates a separate loader. A null strategy here makes every
     * loadImage call throw NullPointerException.
     */
    public ImageLoader(BaseImageLoaderStrategy strategy) {
        setLoadImgStrategy(strategy);
    }

    public <T extends ImageConfig> void loadImage(Context ctx, T config) {
        mStrategy.loadImage(ctx, config);
    }

    public <T extends ImageConfig> void loadImage(Context ctx, View targetView, T config) {
        mStrategy.loadImage(ctx, targetView, config);
    }

    public <T extends ImageConfig> void loadImage(View targetView, T config) {
        mStrategy.loadImage(targetView, config);
    }

    public void setLoadImgStrategy(BaseImageLoaderStrategy strategy) {
        mStrategy = strategy;
    }
}
