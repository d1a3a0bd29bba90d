// Replacement for okserver 1.x (com.lzy.okserver): written from this app's calls; not the library's code.
package com.lzy.okserver.download;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.listener.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files by task key, each on its own background thread, into the public Downloads
 * folder. Listener callbacks run on the main thread.
 */
public class DownloadManager {

    private static DownloadManager instance;

    /**
     * Tasks live only in these in-memory maps in this stub, so they are lost when the process
     * ends. okserver 1.x instead saves its download tasks to a database and restores them.
     */
    private final Map<String, DownloadInfo> infos = new HashMap<>();
    private final Map<String, Call> calls = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /** The task under this key, or null. */
    public synchronized DownloadInfo getDownloadInfo(String taskKey) {
        return infos.get(taskKey);
    }

    /** Forgets the task and stops it if it is still running; the file is kept. */
    public synchronized void removeTask(String taskKey) {
        infos.remove(taskKey);
        Call call = calls.remove(taskKey);
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Starts downloading request into the Downloads folder as fileName. A task already under
     * taskKey is kept as it is unless isRestart. data is not used by this replacement.
     */
    public void addTask(String fileName, String taskKey, Serializable data, GetRequest request,
                        final DownloadListener listener, boolean isRestart) {
        final DownloadInfo info;
        final Call call;
        synchronized (this) {
            if (infos.containsKey(taskKey)) {
                if (!isRestart) {
                    return;
                }
                removeTask(taskKey);
            }
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            info = new DownloadInfo(taskKey, new File(folder, fileName).getPath());
            call = request.getCall();
            infos.put(taskKey, info);
            calls.put(taskKey, call);
        }
        // Each task gets a thread of its own here, with no cap on how many downloads run at once.
        // okserver 1.x instead runs its downloads through a thread pool that limits how many are
        // active.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(info, call, listener);
            }
        }, "download-" + taskKey).start();
    }

    private void download(final DownloadInfo info, Call call, final DownloadListener listener) {
        File file = new File(info.targetPath);
        // Written under a name of its own and renamed at the end, so a stopped task never
        // touches the file of a newer task with the same name.
        File part = new File(info.targetPath + "." + System.nanoTime() + ".part");
        try {
            Response response = call.execute();
            try {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                File parent = file.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new IOException("cannot create folder " + parent);
                }
                ResponseBody body = response.body();
                info.totalLength = body.contentLength();
                InputStream in = body.byteStream();
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[8192];
                    long lastReport = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        info.downloadLength += n;
                        long now = SystemClock.uptimeMillis();
                        if (now - lastReport >= 300) {
                            lastReport = now;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(info);
                                }
                            });
                        }
                    }
                } finally {
                    out.close();
                }
            } finally {
                response.close();
            }
            if (call.isCanceled()) {
                throw new IOException("Canceled");
            }
            if (file.exists() && !file.delete() || !part.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
            finished(info, call);
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(info);
                    listener.onFinish(info);
                }
            });
        } catch (final IOException e) {
            part.delete();
            finished(info, call);
            if (call.isCanceled()) {
                // Stopped by removeTask: nobody waits for this task any more.
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(info, e.getMessage(), e);
                }
            });
        }
    }

    private synchronized void finished(DownloadInfo info, Call call) {
        if (calls.get(info.taskKey) == call) {
            calls.remove(info.taskKey);
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
