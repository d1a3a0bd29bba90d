/*
 * Glide BitmapTransformation that center-crops the bitmap, then draws it through a
 * rounded-rectangle path so only the chosen corners are cut. The same key string, built from the
 * radius and the four corner flags, drives equals, hashCode and the disk cache key. Two instances
 * with the same settings therefore share cached results, and different settings never collide. Set
 * the corners with setNeedCorner before handing the transform to Glide, as HomeAdapter.bind does,
 * since changing them afterwards changes its identity.
 */
package com.valsaro.speed.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transform: center-crops to the target size and rounds the chosen corners by a radius in
 * pixels (all four unless setNeedCorner says otherwise).
 */
public class RoundedCornersTransform extends BitmapTransformation {
    /**
     * Prefixed to the key so results of other transforms never share cache entries with this one.
     */
    private static final String ID = "com.valsaro.speed.imageloader.glide.RoundedCornersTransform";

    /**
     * Radius in pixels, fixed at construction; callers convert from dp.
     */
    private final float radius;
    private boolean leftTop = true;
    private boolean rightTop = true;
    private boolean rightBottom = true;
    private boolean leftBottom = true;

    public RoundedCornersTransform(Context context, float radius) {
        this.radius = radius;
    }

    /**
     * Corners to round, in the order top-left, top-right, bottom-right, bottom-left.
     */
    public void setNeedCorner(boolean leftTop, boolean rightTop, boolean rightBottom, boolean leftBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.rightBottom = rightBottom;
        this.leftBottom = leftBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first makes the rounded corners fall on the edges of the visible image. The
        // crop may return toTransform itself when it already has the target size.
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();
        // ARGB_8888 from the pool keeps the cut corners transparent. setHasAlpha(true) matters
        // because a reused bitmap may have been marked opaque.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Path.addRoundRect takes an x,y radius pair per corner, clockwise from top-left. For
        // example, top corners only gives {r, r, r, r, 0, 0, 0, 0}.
        float[] radii = {
                leftTop ? radius : 0, leftTop ? radius : 0,
                rightTop ? radius : 0, rightTop ? radius : 0,
                rightBottom ? radius : 0, rightBottom ? radius : 0,
                leftBottom ? radius : 0, leftBottom ? radius : 0};
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
        new Canvas(result).drawPath(path, paint);

        // Only the intermediate crop goes back to the pool; Glide manages toTransform.
        if (source != toTransform) {
            pool.put(source);
        }
        return result;
    }

    private String key() {
        // For example, radius 15 with top corners only gives the ID followed by
        // "15.0truetruefalsefalse".
        return ID + radius + leftTop + rightTop + rightBottom + leftBottom;
    }

    @Override
    public boolean equals(Object o) {
        // Equal keys make equal transforms, which lets Glide's memory cache match separately built
        // instances.
        return o instanceof RoundedCornersTransform && ((RoundedCornersTransform) o).key().equals(key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The same key enters the disk cache key, so transformed results on disk are kept apart
        // per radius and corner choice.
        messageDigest.update(key().getBytes(Charset.forName("UTF-8")));
    }
}
