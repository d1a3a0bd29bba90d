/*
 * Resolves folders in the app's own storage and turns files into content URIs through the
 * FileProvider authority. It prefers the external app-specific directories and falls back to
 * internal ones when those are unavailable. Every path is taken from the application instance, so
 * no activity is needed.
 */
package com.valsaro.speed.manager;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.valsaro.speed.app.ValsaroApp;

import java.io.File;

/**
 * App-private folders for images, and content URIs for them.
 */
public class FileManager {
    /** Authority of file.AppFileProvider in the manifest. */
    public static final String FILE_PROVIDER_AUTHORITY = "com.valsaro.speed.fileprovider";
    /** Glide's disk cache folder (app/glide/ValsaroGlideModule). */
    private static final String IMAGE_CACHE_DIR = "image_cache";

    /**
     * Glide's disk cache folder, in the external cache dir.
     */
    public static File getAppImageCacheDir() {
        // Unlike getAppImageDir and getCroppedImageDir, this folder is not created here.
        Context context = ValsaroApp.getInstance();
        File base = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable, and the internal
        // cache dir is used instead.
        if (base == null) {
            base = context.getCacheDir();
        }
        return new File(base, IMAGE_CACHE_DIR);
    }

    /**
     * Folder for camera shots.
     */
    public static File getAppImageDir() {
        return makeDir(getFilesBase(), "images");
    }

    /**
     * Folder for cropped images.
     */
    public static File getCroppedImageDir() {
        return makeDir(getFilesBase(), "cropped");
    }

    /**
     * content:// URI of file through the app's FileProvider, e.g. for the camera's EXTRA_OUTPUT.
     */
    public static Uri makeUriForFile(File file) {
        // The file must lie under a path declared for this provider; otherwise getUriForFile
        // throws IllegalArgumentException.
        return FileProvider.getUriForFile(ValsaroApp.getInstance(), FILE_PROVIDER_AUTHORITY, file);
    }

    private static File getFilesBase() {
        Context context = ValsaroApp.getInstance();
        // Same fallback as for the cache: a null external files dir gives the internal files dir.
        File base = context.getExternalFilesDir(null);
        return base == null ? context.getFilesDir() : base;
    }

    private static File makeDir(File parent, String name) {
        File dir = new File(parent, name);
        // The mkdirs result is not checked, so an existing folder and a failed create both return
        // the same File.
        dir.mkdirs();
        return dir;
    }
}
