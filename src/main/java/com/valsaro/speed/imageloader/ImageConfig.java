/*
 * Holds the fields every image request shares. Subclasses fill the protected fields and loaders
 * read them through the getters. Unset int fields stay 0.
 */
package com.valsaro.speed.imageloader;

/**
 * What every image load needs: the URL and the drawables shown while loading and on failure.
 */
public class ImageConfig {
    protected String url;
    protected int placeholder;
    protected int errorPic;

    public String getUrl() {
        return url;
    }

    public int getPlaceholder() {
        return placeholder;
    }

    public int getErrorPic() {
        return errorPic;
    }
}
