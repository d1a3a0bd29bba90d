/*
 * Rounds all corners of a Glide image by a radius in dp. The dp value is converted with the system
 * display density, so 8dp at density 3 gives a 24px radius passed to RoundedCornersTransform.
 */
package com.valsaro.speed.imageloader;

import android.content.res.Resources;

import com.valsaro.speed.imageloader.glide.RoundedCornersTransform;

/**
 * Glide transform rounding all four corners by a radius in dp (GlideImageConfig.roundEpt).
 */
public class GlideRoundImage extends RoundedCornersTransform {

    public GlideRoundImage(int radiusDp) {
        super(null, radiusDp * Resources.getSystem().getDisplayMetrics().density);
    }
}
