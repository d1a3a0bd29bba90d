/*
 * Builds the app's folder tree on external storage and writes JPEGs into it. getFileObj creates
 * the root, named after the app's label, and all four sub-folders on every call, and each folder
 * getter goes through it, so any folder lookup first recreates missing folders. The save methods
 * create the target's parent folder themselves, and notifySystemImageUpdate is the step after a
 * save that lets the media scanner index the new file.
 */
package com.valsaro.speed.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.valsaro.speed.R;
import com.valsaro.speed.app.ValsaroApp;
import com.valsaro.speed.utils.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's folders on shared storage (<external storage>/<app name>/...), and saving images
 * there.
 */
public class RootFile {
    private static final String DOWNLOAD_DIR = "download";
    private static final String CACHE_DIR = "cache";
    private static final String VIDEO_DIR = "video";
    private static final String IMAGE_DIR = "image";
    /** compressAndGenImage lowers the JPEG quality until the file is at most this size. */
    private static final int MAX_IMAGE_BYTES = 300 * 1024;

    /**
     * Root folder of the app, created with its sub-folders if missing.
     */
    public static File getFileObj() {
        File root = new File(Environment.getExternalStorageDirectory(),
                ValsaroApp.getInstance().getString(R.string.app_name));
        for (String name : new String[]{DOWNLOAD_DIR, CACHE_DIR, VIDEO_DIR, IMAGE_DIR}) {
            // mkdirs returns false when the folder already exists; the result is ignored, so
            // existing folders are left as they are.
            new File(root, name).mkdirs();
        }
        return root;
    }

    public static File getDownloadFiles() {
        return getDir(DOWNLOAD_DIR);
    }

    public static File getCacheFiles() {
        return getDir(CACHE_DIR);
    }

    public static File getVideoPath() {
        return getDir(VIDEO_DIR);
    }

    public static File getImagePath() {
        return getDir(IMAGE_DIR);
    }

    private static File getDir(String name) {
        File dir = new File(getFileObj(), name);
        dir.mkdirs();
        return dir;
    }

    /**
     * Path of a file named name in the image folder; "" gives the folder itself.
     */
    public static String createImagePath(String name) {
        return new File(getImagePath(), name).getPath();
    }

    /**
     * Deletes everything under path, and the folder itself when deleteThisPath is true.
     */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        File file = new File(path);
        // A missing path is a no-op, whatever deleteThisPath says.
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children are always deleted together with their own folder, since
                    // File.delete removes only empty folders; the top folder stays unless
                    // deleteThisPath is set.
                    deleteFolderFile(child.getPath(), true);
                }
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }

    /**
     * Saves bmp as a JPEG at path; quality 0 means full quality (100).
     */
    public static void saveToSD(String path, Bitmap bmp, int quality) {
        if (bmp == null) {
            return;
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Any quality at or below 0 becomes 100; e.g. saveToSD(p, bmp, -5) writes at 100 and
            // saveToSD(p, bmp, 80) at 80.
            bmp.compress(Bitmap.CompressFormat.JPEG, quality <= 0 ? 100 : quality, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Saves bmp as a JPEG at path, lowering the quality until it fits MAX_IMAGE_BYTES.
     */
    public static void compressAndGenImage(Bitmap bmp, String path) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int quality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, os);
        // Each pass encodes again from the bitmap, not from the previous JPEG, and the loop stops
        // at quality 10 even if the result is still too big; e.g. a 700 KB image at 100 is tried
        // at 90, 80 and so on until one is at most 300 KB.
        while (os.size() > MAX_IMAGE_BYTES && quality > 10) {
            // reset empties the buffer so the next encode replaces the previous bytes instead of
            // appending to them.
            os.reset();
            quality -= 10;
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, os);
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(os.toByteArray());
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * Asks the media scanner to add the file at path, so it shows in the gallery.
     */
    public static void notifySystemImageUpdate(Context context, String path) {
        // Using the application context keeps the scan from holding on to a short-lived activity.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text (same as AppUtils.md5).
     */
    public static String md5(String text) {
        return AppUtils.md5(text);
    }
}
