/*
 * Bottom sheet whose buttons map to share type codes, all handled by share(). share() checks that
 * the target app is installed, then sends every existing file as FileProvider content URIs through
 * an image intent (WeChat chat, QQ). For Moments it sends one poster through the WeChat OpenSDK
 * request, or it copies the files on a background thread and reports the copies on the main
 * thread. setShareInfo must come before any share call, because share dereferences shareInfo
 * without a null check. The activity passed to the constructor supplies toasts, the FileProvider
 * context and the activity that starts the share intents.
 */
package com.valsaro.speed.widget.bottom;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.core.MainActivity;
import com.valsaro.speed.file.RootFile;
import com.valsaro.speed.utils.ToastUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bottom sheet that shares the local images of a ShareInfo: all files to a WeChat chat or QQ
 * (through the apps' share screens), the poster (qrcodePath, else the first file) to WeChat
 * Moments through the WeChat OpenSDK, or saves the files to the gallery folder. share()/shareWx()
 * also work on a created sheet that is not shown.
 */
public class ShareMenu extends BottomBaseMenu {
    /** Type codes of share(), the same as ShareTextMenu's. */
    public final static int SHARE_QQ = 1;
    public final static int SHARE_QQZONE = 2;
    public final static int SHARE_WXFRIEND = 3;
    public final static int SHARE_WXPYQ = 4;
    public final static int SHARE_SAVE = 5;

    /**
     * These package names serve both for the install checks and as the explicit targets of the
     * share intents.
     */
    private static final String PKG_QQ = "com.tencent.mobileqq";
    private static final String PKG_WX = "com.tencent.mm";

    private final BaseActivity activity;
    private ShareInfo shareInfo;

    public ShareMenu(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    @Override
    protected View getView() {
        // The layout is inflated without a parent; the base menu is the one that places the
        // returned view.
        View view = LayoutInflater.from(activity).inflate(R.layout.share_menu_layout, null);
        // A single listener turns the clicked button id into a type code, so the buttons and
        // direct share() calls take exactly the same path.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.wxFriend) {
                    share(SHARE_WXFRIEND);
                } else if (id == R.id.wxPyq) {
                    share(SHARE_WXPYQ);
                } else if (id == R.id.qqFriend) {
                    share(SHARE_QQ);
                } else if (id == R.id.qqZone) {
                    share(SHARE_QQZONE);
                } else if (id == R.id.saveFileBtn) {
                    share(SHARE_SAVE);
                }
            }
        };
        view.findViewById(R.id.wxFriend).setOnClickListener(onClickListener);
        view.findViewById(R.id.wxPyq).setOnClickListener(onClickListener);
        view.findViewById(R.id.qqFriend).setOnClickListener(onClickListener);
        view.findViewById(R.id.qqZone).setOnClickListener(onClickListener);
        view.findViewById(R.id.saveFileBtn).setOnClickListener(onClickListener);
        view.findViewById(R.id.cancenBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /** Sends all files to a WeChat chat. */
    public void shareWx() {
        share(SHARE_WXFRIEND);
    }

    /**
     * Shares through the channel for type. When the target app is missing a toast says so and
     * the sheet stays open; otherwise the sheet closes.
     */
    public void share(int type) {
        // A null list becomes empty, so the branches below never test for null. An empty list ends
        // in sendImages' "choose images" message or a blank save.
        List<String> files = shareInfo.getFilePaths() == null ? new ArrayList<String>() : shareInfo.getFilePaths();
        switch (type) {
            case SHARE_QQ:
            // QQZONE falls through to the QQ case. It sends the same intent to the QQ package,
            // with no separate zone target.
            case SHARE_QQZONE:
                if (!isInstalled(activity, PKG_QQ)) {
                    activity.showMsg("您没有安装QQ");
                    // Returning here skips dismiss() at the end, so the sheet stays open after the
                    // not-installed message.
                    return;
                }
                sendImages(files, new Intent().setPackage(PKG_QQ));
                break;
            case SHARE_WXFRIEND:
                if (!isInstalled(activity, PKG_WX)) {
                    activity.showMsg("您没有安装微信");
                    return;
                }
                // The explicit component targets WeChat's image share screen. If it cannot be
                // started, the exception is caught in sendImages.
                sendImages(files, new Intent().setComponent(new ComponentName(PKG_WX, "com.tencent.mm.ui.tools.ShareImgUI")));
                break;
            case SHARE_WXPYQ:
                if (!isInstalled(activity, PKG_WX)) {
                    activity.showMsg("您没有安装微信");
                    return;
                }
                // An empty qrcodePath counts as absent. With qrcodePath "" and files [a, b], a is
                // posted. With no files as well, poster is null and shareImageToTimeline shows the
                // failure message.
                String poster = !TextUtils.isEmpty(shareInfo.getQrcodePath()) ? shareInfo.getQrcodePath()
                        : (files.isEmpty() ? null : files.get(0));
                shareImageToTimeline(poster);
                break;
            case SHARE_SAVE:
                // Saving is asynchronous, so dismiss() below runs while the copies are still in
                // progress. The callback later asks the system to index each copy through
                // RootFile.
                saveImages(files, new OnSaveImageListener() {
                    @Override
                    public void onSucc(Map<String, String> maps) {
                        activity.showMsg("保存成功");
                        // Keys are the source paths and values are the copied paths; only the
                        // copies are announced.
                        for (String key : maps.keySet()) {
                            RootFile.notifySystemImageUpdate(activity, maps.get(key));
                        }
                    }
                });
                break;
        }
        // Reached after every case that did not return early, including failed sends and unknown
        // type codes.
        dismiss();
    }

    /** Sends the files (as content URIs readable by the target) with the given target intent. */
    private void sendImages(List<String> files, Intent intent) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : files) {
            File file = new File(path);
            // Missing files are skipped without notice. Given three paths with one missing, two
            // URIs are sent with ACTION_SEND_MULTIPLE.
            if (file.exists()) {
                uris.add(toContentUri(file));
            }
        }
        if (uris.isEmpty()) {
            activity.showMsg("请选择您要分享的图片");
            return;
        }
        // A single image uses ACTION_SEND with one stream; more use ACTION_SEND_MULTIPLE with a
        // list in the same EXTRA_STREAM key.
        if (uris.size() == 1) {
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType("image/*");
        // Without this flag, the receiving app could not open the content URIs this app's
        // FileProvider hands out.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            activity.showMsg("分享失败");
        }
    }

    /** One image to WeChat Moments through the app's registered WeChat API (MainActivity.iwxapi). */
    private void shareImageToTimeline(String path) {
        // Any missing piece (no poster, no file on disk, no registered API) shows the same failure
        // message and sends nothing.
        if (path == null || !new File(path).exists() || MainActivity.iwxapi == null) {
            activity.showMsg("分享失败");
            return;
        }
        File file = new File(path);
        Uri uri = toContentUri(file);
        // WeChat reads the image through the content URI, so it is granted read access.
        activity.grantUriPermission(PKG_WX, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        WXImageObject imageObject = new WXImageObject();
        // The image is passed as the content URI string granted above, not as the raw file path.
        imageObject.setImagePath(uri.toString());
        WXMediaMessage message = new WXMediaMessage(imageObject);
        // The preview is capped at 150 px per side. If decoding fails, the message goes without a
        // thumbnail.
        Bitmap thumb = decodeThumb(path, 150);
        if (thumb != null) {
            message.setThumbImage(thumb);
            thumb.recycle();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string is unique per millisecond, so two requests made in the same
        // millisecond would share it.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        MainActivity.iwxapi.sendReq(req);
    }

    private Uri toContentUri(File file) {
        // The authority is the package name plus ".fileprovider". FileProvider throws
        // IllegalArgumentException for a file outside its configured paths.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }

    /** The image at path scaled down to at most maxSide pixels per side. */
    private static Bitmap decodeThumb(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels. On failure, outWidth
        // stays -1, the loop below is skipped and the real decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample size doubles while both halved sides still reach maxSide. For 4000x3000 with
        // maxSide 150 it goes 2, 4, 8, 16 and stops at 32 (4000/32 = 125 < 150), so the image
        // decodes at about 250x187.
        while (options.outWidth / (sample * 2) >= maxSide && options.outHeight / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Continuing the example, scale = 150/250 = 0.6, giving 150x112. A decode already within
        // maxSide keeps scale 1 and is returned unchanged.
        float scale = Math.min(1f, (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale >= 1f) {
            return bitmap;
        }
        // Math.max(1, ...) keeps very thin images from being scaled to a zero-pixel side.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        // The larger intermediate bitmap is freed once the scaled copy exists.
        bitmap.recycle();
        return scaled;
    }

    /**
     * 判断是否安装了 packageName 对应的app
     *
     * @return 已安装返回 true
     */
    public static boolean isInstalled(Context context, String packageName) {
        // The check itself lives in ShareTextMenu; this method only forwards.
        return ShareTextMenu.isInstalled(context, packageName);
    }

    /**
     * Copies the files into the app's picture folder (RootFile.getImagePath()) on a background
     * thread. The listener gets, on the main thread, each copied source path mapped to its copy;
     * files that could not be copied are left out. When nothing could be copied it is not called
     * and a toast says so.
     */
    public static void saveImages(final List<String> filePaths, final OnSaveImageListener listener) {
        // The handler is bound to the main looper, so the result is posted to the UI thread
        // whatever thread calls saveImages.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> saved = new LinkedHashMap<>();
                File dir = RootFile.getImagePath();
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // One timestamp plus the list index gives each copy a distinct name, e.g.
                // IMG_<time>_0.jpg, IMG_<time>_1.jpg. The extension is always .jpg, whatever the
                // source format.
                long time = System.currentTimeMillis();
                for (int i = 0; i < filePaths.size(); i++) {
                    String src = filePaths.get(i);
                    File dest = new File(dir, "IMG_" + time + "_" + i + ".jpg");
                    // A failed copy is simply left out of the map; copy() has already removed its
                    // partial file.
                    if (copy(new File(src), dest)) {
                        // The LinkedHashMap keeps the input order. A source path listed twice
                        // keeps only its last copy as the value.
                        saved.put(src, dest.getAbsolutePath());
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no successful copy, the listener is never called and a "save
                        // failed" toast appears instead.
                        if (saved.isEmpty()) {
                            ToastUtils.showShortToast("保存失败");
                        } else {
                            listener.onSucc(saved);
                        }
                    }
                });
            }
        }).start();
    }

    private static boolean copy(File src, File dest) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int n;
            // The file is copied in 8 KB chunks until read() signals end of stream with -1.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            // A partial destination file is deleted so that a failed copy leaves no broken image
            // behind.
            dest.delete();
            return false;
        } finally {
            // Both streams are closed even when only the input stream was opened.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    protected int getInAnimation() {
        // The sheet enters with roll_out and leaves with bottom_out.
        return R.anim.roll_out;
    }

    @Override
    protected int getOutAnimation() {
        return R.anim.bottom_out;
    }

    /**
     * Receives, on the main thread, each copied source path mapped to the path of its copy.
     */
    public interface OnSaveImageListener {
        void onSucc(Map<String, String> maps);
    }

    public interface OnShareSuccess {
        void onSucc();
    }
}
