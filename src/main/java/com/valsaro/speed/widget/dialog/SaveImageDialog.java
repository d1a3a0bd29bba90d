/*
 * Bottom dialog that saves an image, given as a URI string, to device storage and registers it
 * with the gallery. The save button checks write-storage permission first; if it is missing, the
 * dialog requests it, and onRequestPermissionsResult resumes saveImageFile on a grant.
 * saveImageFile branches on whether the URI is http. A network image is fetched through Universal
 * Image Loader and written as a JPEG named after the URI's md5. A local file is only checked for
 * existence. After either save succeeds, the dialog is dismissed and the file is inserted into
 * MediaStore and announced to the media scanner. The Handler made in create carries toasts from
 * background work back to the creating thread.
 */
package com.valsaro.speed.widget.dialog;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.HttpUrlUtils;
import com.valsaro.speed.file.RootFile;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.utils.TimeUtils;
import com.valsaro.speed.utils.ToastUtils;
import com.valsaro.speed.widget.dialog.base.BaseBottomDialog;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Date;

import org.greenrobot.eventbus.util.AsyncExecutor;

/**
 * 保存图片到本地
 */
public class SaveImageDialog extends BaseBottomDialog {
    /**
     * Only this factory sets mSrcImageUri and mHandler, and neither goes into saved state, so an
     * instance built any other way has both null.
     */
    public static SaveImageDialog create(String srcImageUri) {
        SaveImageDialog dialog = new SaveImageDialog();
        dialog.mSrcImageUri = srcImageUri;
        // A no-argument Handler binds to the calling thread's Looper, so create must run on a
        // thread that has one; the background copy posts its toasts through it.
        dialog.mHandler = new Handler();
        return dialog;
    }

    private String mSrcImageUri;
    private Handler mHandler;

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_save_image;
    }

    @Override
    public void bindView(View v) {
        v.findViewById(R.id.btn_save_local).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the permission already held, the save starts at once; otherwise the request
                // goes out under REQPC_EXTRNAL_STORAGE and the result callback re-enters
                // saveImageFile.
                if (AppUtils.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    saveImageFile();
                else
                    AppUtils.requestPermissions(SaveImageDialog.this, REQPC_EXTRNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

        });

        v.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    private void saveImageFile() {
        if(HttpUrlUtils.isHttp(mSrcImageUri)) { // 网络图片
            ImageLoader.getInstance().loadImage(mSrcImageUri, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // A failed load shows the failure toast and closes; onLoadingCancelled does
                    // nothing, so a cancelled load leaves the dialog open.
                    ToastUtils.showShortToast("保存失败");
                    dismiss();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The name is md5(source URI) + ".jpg", so saving the same URL twice targets
                    // the same path instead of making a second file.
                    String imagepath = RootFile.createImagePath(RootFile.md5(mSrcImageUri) + ".jpg");
                    RootFile.saveToSD(imagepath, loadedImage, 0);
                    ToastUtils.showShortToast("图片已保存到 " + imagepath);
                    // The toast and dismiss come before gallery registration, and a failure in
                    // that step is only logged.
                    dismiss();

                    try {
                        File file = new File(imagepath);
                        // Adds the file to the MediaStore images table under its own name; a
                        // FileNotFoundException here is caught below and only printed.
                        MediaStore.Images.Media.insertImage(getContext().getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        } else { // 本地图片
            // Nothing is copied for a local image: the existing file itself is registered, and the
            // toast reports the URI string as given.
            File file = new File(mSrcImageUri.replace("file://", ""));
            if(file.exists()) {
                ToastUtils.showShortToast("图片已保存到 " + mSrcImageUri);
                dismiss();

                try {
                    MediaStore.Images.Media.insertImage(getContext().getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                    getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                // A local path that does not exist counts as a failed save.
                ToastUtils.showShortToast("保存失败");
                dismiss();
            }
        }

    }

    /**
     * Copies imageFile into RootFile.getImagePath() under a timestamped name on a background
     * executor, and reports the existing file instead when one with the same MD5 is already there.
     */
    private void saveFileInPublicDir(File imageFile) {
        System.out.println("saveImageFile = " + imageFile);

        // The public Pictures directory must exist or be creatable, even though the copy goes into
        // farmDir; if it can't be made, the method stops with the failure toast.
        File publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if(!publicDir.exists()) publicDir.mkdirs();
        if(!publicDir.exists()) {
            ToastUtils.showShortToast("图片保存失败");
            return;
        }

        final File farmDir = RootFile.getImagePath();
        if(!farmDir.exists()) farmDir.mkdirs();
        if(!farmDir.exists()) {
            ToastUtils.showShortToast("图片保存失败");
            return;
        }
        final File desImageFile = new File(farmDir, makeImageName());
        // The MD5 scan and the copy run off the calling thread; every toast from inside goes
        // through mHandler.
        AsyncExecutor.create().execute(new AsyncExecutor.RunnableEx() {
            @Override
            public void run() {
                // An empty MD5 skips the duplicate check and goes straight to copying. Otherwise
                // every file in farmDir is hashed, so the cost grows with the folder, and the
                // first match wins.
                final String srcFileMD5 = AppUtils.getFileMD5(imageFile);
                if(!AppUtils.isEmpty(srcFileMD5)) {
                    File[] existChildren = farmDir.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File file) {
                            String fileMD5 = AppUtils.getFileMD5(file);
                            return srcFileMD5.equals(fileMD5);
                        }
                    });

                    if(existChildren != null && existChildren.length > 0) {
                        final File existChild = existChildren[0];
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShortToast("图片已保存到 " + existChild.getAbsolutePath());
                            }
                        });
                        return;
                    }
                }

                FileChannel srcChannel = null;
                FileChannel desChannel = null;
                try {
                    // transferFrom copies srcChannel.size() bytes to position 0. Names resolve
                    // only to the second, so two copies in the same second share a name, and
                    // FileOutputStream truncates the earlier one.
                    desImageFile.createNewFile();
                    srcChannel = new FileInputStream(imageFile).getChannel();
                    desChannel = new FileOutputStream(desImageFile).getChannel();
                    desChannel.transferFrom(srcChannel, 0, srcChannel.size());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShortToast("图片已保存到 " + desImageFile.getAbsolutePath());
                        }
                    });
                } catch (Exception e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShortToast("图片保存失败");
                        }
                    });
                } finally {
                    // Both channels are closed in finally whether or not the copy worked; errors
                    // while closing are ignored.
                    try {
                        if(srcChannel != null)srcChannel.close();
                        if(desChannel != null)desChannel.close();
                    } catch (Exception e) {}
                }
            }
        });

    }

    /**
     * The yyyyMMddHHmmss pattern gives 14 digits, so a name is "Farm_image_" plus 14 digits plus
     * ".jpg".
     */
    private String makeImageName() {
        String date = TimeUtils.dateToString(new Date(), "yyyyMMddHHmmss");
        return "Farm_image_" + date + ".jpg";
    }

    /**
     * Request code for the storage permission, matched in onRequestPermissionsResult below.
     */
    private static final int REQPC_EXTRNAL_STORAGE = 1;
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQPC_EXTRNAL_STORAGE:
                // Only one permission is requested, so its result is read at index 0; an
                // interrupted request brings none.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveImageFile();
                } else {
                    // A denial shows the failure toast but leaves the dialog open.
                    ToastUtils.showShortToast("图片保存失败");
                }
                break;
        }
    }
}
