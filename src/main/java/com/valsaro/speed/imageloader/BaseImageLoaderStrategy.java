/*
 * Contract for loading an image described by an ImageConfig subtype, given a Context, a View, or
 * both.
 */
package com.valsaro.speed.imageloader;

import android.content.Context;
import android.view.View;

public interface BaseImageLoaderStrategy<T extends ImageConfig> {

    void loadImage(Context ctx, T config);

    void loadImage(Context ctx, View targetView, T config);

    void loadImage(View targetView, T config);
}
