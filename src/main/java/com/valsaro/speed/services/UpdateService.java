/*
 * Downloads an update package in the background and hands it to the system installer.
 * onStartCommand takes the URL from the intent and queues one download under the fixed TASK_KEY,
 * and the listener finishes the job. On finish, moveFile puts the file at apkFile and install
 * opens it; on error, a toast is shown. Both paths remove the task and stop the service, so one
 * start means one download and then the service ends.
 */
package com.valsaro.speed.services;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import com.lzy.okgo.OkGo;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.listener.DownloadListener;
import com.valsaro.speed.R;
import com.valsaro.speed.file.RootFile;
import com.valsaro.speed.manager.FileManager;
import com.valsaro.speed.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads the update APK from extra "DOWNLOAD_URL" to RootFile.getDownloadFiles()/<app_name>.apk
 * (where MainActivity looks for an already downloaded one), opens the installer and stops itself.
 */
public class UpdateService extends Service {
    public static final String DOWNLOAD_URL = "DOWNLOAD_URL";
    private static final String TASK_KEY = "UpdateService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service can receive a null intent; that case and a missing or empty URL stop
        // the service without queuing anything.
        String url = intent == null ? null : intent.getStringExtra(DOWNLOAD_URL);
        if (url == null || url.length() == 0) {
            stopSelf();
            return START_NOT_STICKY;
        }
        RootFile.getFileObj();
        // The name comes from the app_name string, so every update goes to the same path, and
        // moveFile replaces the package left by an earlier run.
        final File apkFile = new File(RootFile.getDownloadFiles(), getString(R.string.app_name) + ".apk");
        DownloadManager.getInstance().addTask(apkFile.getName(), TASK_KEY, null, OkGo.get(url), new DownloadListener() {
            @Override
            public void onProgress(DownloadInfo downloadInfo) {
            }

            @Override
            public void onFinish(DownloadInfo downloadInfo) {
                // Both onFinish and onError remove the task under the fixed key, so no task stays
                // registered under TASK_KEY after a run ends.
                DownloadManager.getInstance().removeTask(TASK_KEY);
                try {
                    moveFile(new File(downloadInfo.getTargetPath()), apkFile);
                    // install runs only after the move succeeded; an IOException skips it and
                    // shows a failure toast, and stopSelf follows in both cases.
                    install(apkFile);
                } catch (IOException e) {
                    ToastUtils.showShortToast("安装包保存失败");
                }
                stopSelf();
            }

            @Override
            public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
                DownloadManager.getInstance().removeTask(TASK_KEY);
                ToastUtils.showShortToast("下载失败");
                stopSelf();
            }
        }, true);
        // START_NOT_STICKY: if the process is killed mid-download, the system does not restart the
        // service, so that download is not resumed.
        return START_NOT_STICKY;
    }

    /**
     * The download lands in the downloader's own folder; it is moved to the app's download folder.
     */
    private static void moveFile(File from, File to) throws IOException {
        // A download already at the target needs no move. Otherwise an existing target is deleted
        // first, and failing to delete it is reported as an IOException.
        if (from.equals(to)) {
            return;
        }
        if (to.exists() && !to.delete()) {
            throw new IOException("cannot replace " + to);
        }
        // renameTo is tried first as the cheap move; when it fails, for example across file
        // systems, the bytes are copied in 8 KB blocks and the source is deleted afterwards.
        if (from.renameTo(to)) {
            return;
        }
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        from.delete();
    }

    private void install(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A service is not an activity, so the installer has to be started in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileManager.makeUriForFile(apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }
}
