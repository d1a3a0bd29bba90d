/*
 * Glide implementation of the strategy. Each of the three overloads checks its inputs, printing a
 * message and returning without loading when one is missing. It then builds RequestOptions with
 * error and placeholder drawables, an optional size override and full disk caching. Finally it
 * loads the URL into config.getImageView(). Only the overload taking both a Context and a View
 * applies the rounded-corner transform. The View argument only scopes the Glide request and is not
 * the image target.
 */
package com.valsaro.speed.imageloader.glide;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valsaro.speed.imageloader.BaseImageLoaderStrategy;
import com.valsaro.speed.imageloader.GlideRoundImage;

public class GlideImageLoaderStrategy implements BaseImageLoaderStrategy<GlideImageConfig> {

    @Override
    public void loadImage(Context ctx, GlideImageConfig config) {
        // The checks run in order and the first failure ends the call; with both ctx and config
        // null, only "Context is required" is printed.
        if (ctx == null) {
            System.out.println("Context is required");
            return;
        }

        if (config == null) {
            System.out.println("GlideImageConfig is required");
            return;
        }

        if (TextUtils.isEmpty(config.getUrl())) {
            System.out.println("url is required");
            return;
        }

        if (config.getImageView() == null) {
            System.out.println("imageview is required");
            return;
        }

        RequestOptions options = new RequestOptions();
        // The drawable ids are nonzero when the config came from Builder.build, which replaces
        // zeros with empty_image.
        options.error(config.getErrorPic()).placeholder(config.getPlaceholder());

        // The size is overridden only when both dimensions are set; a width of 480 with a height
        // of 0 leaves Glide to size the image itself.
        if (config.getWidth() != 0 && config.getHeight() != 0) {
            options.override(config.getWidth(), config.getHeight());
        }

        // DiskCacheStrategy.ALL stores both the downloaded source and the transformed result.
        options.diskCacheStrategy(DiskCacheStrategy.ALL);

        // The request lifecycle is tied to ctx, while the image goes into the config's ImageView.
        Glide.with(ctx).
                load(config.getUrl()).
                apply(options).
                into(config.getImageView());
    }

    @Override
    public void loadImage(Context ctx, View targetView, GlideImageConfig config) {
        if (targetView == null) {
            System.out.println("view is required");
            return;
        }

        if (config == null) {
            System.out.println("GlideImageConfig is required");
            return;
        }

        if (TextUtils.isEmpty(config.getUrl())) {
            System.out.println("url is required");
            return;
        }

        if (config.getImageView() == null) {
            System.out.println("imageview is required");
            return;
        }

        // The transform is created from roundEpt even when it is 0.
        GlideRoundImage roundedCorners = new GlideRoundImage(config.getRoundEpt());
        // bitmapTransform starts the options with the corner transform already applied, before the
        // error, placeholder and size settings are added.
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners);
        options.error(config.getErrorPic()).placeholder(config.getPlaceholder());

        if (config.getWidth() != 0 && config.getHeight() != 0) {
            options.override(config.getWidth(), config.getHeight());
        }

        options.diskCacheStrategy(DiskCacheStrategy.ALL);

        // asDrawable loads the result as a Drawable, and Glide.with(targetView) ties the request
        // to that view.
        Glide.with(targetView).
                asDrawable().
                load(config.getUrl()).
                apply(options).
                into(config.getImageView());
    }

    @Override
    public void loadImage(View targetView, GlideImageConfig config) {
        if (targetView == null) {
            System.out.println("view is required");
            return;
        }

        if (config == null) {
            System.out.println("GlideImageConfig is required");
            return;
        }

        if (TextUtils.isEmpty(config.getUrl())) {
            System.out.println("url is required");
            return;
        }

        if (config.getImageView() == null) {
            System.out.println("imageview is required");
            return;
        }

        // Same as the Context overload, but without a transform and with the request scoped to
        // targetView.
        RequestOptions options = new RequestOptions();
        options.error(config.getErrorPic()).placeholder(config.getPlaceholder());

        if (config.getWidth() != 0 && config.getHeight() != 0) {
            options.override(config.getWidth(), config.getHeight());
        }

        options.diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(targetView).
                asDrawable().
                load(config.getUrl()).
                apply(options).
                into(config.getImageView());
    }
}
