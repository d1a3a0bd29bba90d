/*
 * Bottom dialog that gets images from the in-app picker or the camera, can square-crop a single
 * image, and passes absolute file paths to a Callback. Each button checks its permission and
 * either starts at once or requests it, and onRequestPermissionsResult resumes the same action.
 * onActivityResult routes by request code: capture and picker results go either straight to the
 * callback or through Crop, whose result delivers the cropped file. The pending capture and crop
 * paths live in fields and are kept in saved state so a recreated dialog can finish. Each flow
 * ends with a dismiss guarded by isAdded.
 */
package com.valsaro.speed.widget.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.soundcloud.android.crop.Crop;
import com.valsaro.speed.R;
import com.valsaro.speed.app.ValsaroApp;
import com.valsaro.speed.manager.FileManager;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.utils.L;
import com.valsaro.speed.utils.TimeUtils;
import com.valsaro.speed.widget.dialog.base.BaseBottomDialog;
import com.valsaro.speed.widget.images.PickPhotoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class SelectImageDialog extends BaseBottomDialog implements View.OnClickListener {

    /**
     * The callback is set only here and may be null; every call site checks it.
     */
    public static SelectImageDialog create(Callback callback) {
        SelectImageDialog dialog = new SelectImageDialog();
        dialog.mCallback = callback;
        return dialog;
    }


    private Callback mCallback;

    public interface Callback {
        void onCall(List<String> imagePathList);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_select_images;
    }

    /**
     * Defaults to 1 and is sent to PickPhotoActivity as "max_select_num".
     */
    private int mMaxSelectNum = 1;
    public SelectImageDialog setMaxSelectNum(int maxSelectNum) {
        mMaxSelectNum = maxSelectNum;
        return this;
    }

    private boolean isNeedCrop;
    /**
     * Turning crop on forces the limit to 1 because only the first picked path is cropped. Calling
     * setMaxSelectNum afterwards sets the limit again.
     */
    public SelectImageDialog setNeedCrop(boolean isNeedCrop) {
        this.isNeedCrop = isNeedCrop;
        if(this.isNeedCrop) mMaxSelectNum = 1;
        return this;
    }

    @Override
    public void bindView(View v) {
        v.findViewById(R.id.btn_local_album).setOnClickListener(this);
        v.findViewById(R.id.btn_capture).setOnClickListener(this);
        v.findViewById(R.id.btn_cancle).setOnClickListener(this);
    }

    private void toSelectImage() {
        Intent intent = new Intent(getActivity(), PickPhotoActivity.class);
        intent.putExtra("max_select_num", mMaxSelectNum);
        // The picker's answer comes back under REQ_CODE_SELECT_IMAGE with the paths in
        // "photo_paths".
        startActivityForResult(intent, REQ_CODE_SELECT_IMAGE);
    }

    private void toCapturePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The path is stored before launch because the camera writes to it; the result intent is
        // never read for the image.
        mCaptureImagePath = makeCaptureImagePath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileManager.makeUriForFile(new File(mCaptureImagePath)));
        // If no app handles the capture intent, nothing starts and the dialog stays open, with
        // mCaptureImagePath already replaced.
        if (intent.resolveActivity(ValsaroApp.getInstance().getPackageManager()) != null) {
            startActivityForResult(intent, REQ_CODE_CAPTURE);
        }
    }

    private String makeCaptureImagePath() {
        // The file name has no extension: a yyyyMMddHHmmssSS timestamp, 16 characters, where SS is
        // the millisecond field.
        return FileManager.getAppImageDir().getPath() + File.separator + TimeUtils.dateToString(new Date(), "yyyyMMddHHmmssSS");
    }

    /**
     * Set before launching the camera or crop screen and read back in onActivityResult.
     */
    private String mCaptureImagePath;
    private String mCroppedImagePath;

    /**
     * The host may be recreated while the camera or the crop screen is open: the paths come back
     * with the saved state.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCaptureImagePath = savedInstanceState.getString("capture_image_path");
            mCroppedImagePath = savedInstanceState.getString("cropped_image_path");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("capture_image_path", mCaptureImagePath);
        outState.putString("cropped_image_path", mCroppedImagePath);
    }

    /**
     * Activity request codes; the permission codes below reuse the values 1 and 2 but arrive
     * through a different callback, so they don't clash.
     */
    private static final int REQ_CODE_CAPTURE = 1;
    private static final int REQ_CODE_SELECT_IMAGE = 2;
    private static final int REQ_CODE_CROP = 3;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_CAPTURE:
                if(resultCode == Activity.RESULT_OK) {
                    // RESULT_OK with no file written does nothing, and the dialog stays open.
                    boolean isExist = new File(mCaptureImagePath).exists();
                    if (isExist) {
                        if(isNeedCrop) {
                            // The crop output goes to the cropped-image directory, named by the
                            // md5 of the current millisecond time, with no extension.
                            File cropFile = new File(FileManager.getCroppedImageDir(), (AppUtils.md5(System.currentTimeMillis() + "")));
                            mCroppedImagePath = cropFile.getAbsolutePath();
                            // Starting Crop from this fragment sends its result back to this
                            // method under REQ_CODE_CROP.
                            Crop.of(Uri.fromFile(new File(mCaptureImagePath)), Uri.fromFile(cropFile))
                                    .asSquare()
                                    .start(getActivity(), this, REQ_CODE_CROP);
                        } else {
                            if (mCallback != null) mCallback.onCall(Arrays.asList(mCaptureImagePath));
                            if(isAdded()) dismiss();
                        }
                    }
                } else {
                    if(isAdded()) dismiss();
                }

                break;
            case REQ_CODE_SELECT_IMAGE:
                if(resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<String> filePathList = data.getStringArrayListExtra("photo_paths");
                    // An OK result with an empty or missing list neither calls back nor dismisses.
                    if(filePathList != null && filePathList.size() > 0) {
                        if(isNeedCrop) {
                            File cropFile = new File(FileManager.getCroppedImageDir(), (AppUtils.md5(System.currentTimeMillis() + "")));
                            mCroppedImagePath = cropFile.getAbsolutePath();
                            Crop.of(Uri.fromFile(new File(filePathList.get(0))), Uri.fromFile(cropFile))
                                    .asSquare()
                                    .start(getActivity(), this, REQ_CODE_CROP);
                        } else {
                            if(mCallback != null) mCallback.onCall(filePathList);
                            if(isAdded()) dismiss();
                        }
                    }
                } else {
                    if(isAdded()) dismiss();
                }
                break;
            case REQ_CODE_CROP:
                // A cancelled crop or a missing output file skips the callback, but the dialog is
                // still dismissed below.
                if(resultCode == Activity.RESULT_OK && !AppUtils.isEmpty(mCroppedImagePath)) {
                    boolean isExist = new File(mCroppedImagePath).exists();
                    if (isExist) {
                        if (mCallback != null) mCallback.onCall(Arrays.asList(mCroppedImagePath));
                    }
                }
                if(isAdded()) dismiss();
                break;
        }
    }

    /**
     * Permission request codes, matched in onRequestPermissionsResult.
     */
    private static final int REQP_CODE_CAMERA = 1;
    private static final int REQP_CODE_EXTRNAL_STORAGE = 2;
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Each branch reads grantResults[0] because only one permission is requested per code;
            // an interrupted request brings none. A denial only logs and closes the dialog.
            case REQP_CODE_CAMERA:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    toCapturePhoto();
                } else {
                    L.e("没有使用相机权限");
                    dismiss();
                }
                break;
            case REQP_CODE_EXTRNAL_STORAGE:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    toSelectImage();
                } else {
                    L.e("没有读取外置存储权限");
                    dismiss();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancle:
                dismiss();
                break;
            case R.id.btn_local_album:
                // The album needs read-storage permission, and the camera button below needs
                // CAMERA; a grant resumes the same action.
                if(AppUtils.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE))
                    toSelectImage();
                else
                    AppUtils.requestPermissions(this, REQP_CODE_EXTRNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case R.id.btn_capture:
                if(AppUtils.checkSelfPermission(Manifest.permission.CAMERA))
                    toCapturePhoto();
                else
                    AppUtils.requestPermissions(this, REQP_CODE_CAMERA, Manifest.permission.CAMERA);
                break;
        }
    }

}
