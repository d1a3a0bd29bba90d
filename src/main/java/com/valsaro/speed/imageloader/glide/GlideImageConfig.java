/*
 * Holds the settings for one Glide image request and is created only through its Builder. The url,
 * placeholder and error drawables fill the ImageConfig base fields. The target ImageView, an
 * optional pixel size and a corner value are kept here. build() replaces any drawable id left at
 * zero with R.drawable.empty_image before copying.
 */
package com.valsaro.speed.imageloader.glide;

import android.widget.ImageView;

import com.valsaro.speed.R;
import com.valsaro.speed.imageloader.ImageConfig;

public class GlideImageConfig extends ImageConfig {

    /**
     * A width or height of 0 means no size override. roundEpt is handed to GlideRoundImage by the
     * rounded-corner overload of the strategy.
     */
    private int width, height, roundEpt;

    private ImageView imageView;

    /**
     * The constructor is private, so only Builder.build creates instances. Values are copied, so
     * later Builder calls do not change a config already built.
     */
    private GlideImageConfig(Builder builder) {
        this.url = builder.url;
        this.placeholder = builder.placeholder;
        this.errorPic = builder.errorPic;
        this.imageView = builder.imageView;
        this.width = builder.width;
        this.height = builder.height;
        this.roundEpt = builder.roundEpt;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRoundEpt() {
        return roundEpt;
    }

    public static Builder builder() {
        return new Builder();
    }

    public ImageView getImageView() {
        return imageView;
    }

    public static final class Builder {
        private String url;
        private int placeholder;
        private int width, height, roundEpt;
        private int errorPic;
        private ImageView imageView;

        public Builder setRoundEpt(int roundEpt){
            this.roundEpt = roundEpt;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder url(String val) {
            url = val;
            return this;
        }

        public Builder placeholder(int val) {
            placeholder = val;
            return this;
        }

        public Builder errorPic(int val) {
            errorPic = val;
            return this;
        }

        public Builder imageView(ImageView val) {
            imageView = val;
            return this;
        }

        public GlideImageConfig build(){
            // Zero is treated as unset because it is the int default. For example,
            // builder().url(u).build() ends with both errorPic and placeholder set to empty_image.
            if (errorPic == 0) {
                errorPic = R.drawable.empty_image;
            }

            if (placeholder == 0){
                placeholder = R.drawable.empty_image;
            }
            return new GlideImageConfig(this);
        }
    }
}
