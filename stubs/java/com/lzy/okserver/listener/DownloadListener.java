// Replacement for okserver 1.x (com.lzy.okserver): written from this app's calls; not the library's code.
package com.lzy.okserver.listener;

import com.lzy.okserver.download.DownloadInfo;

/**
 * Download callbacks; all run on the main thread.
 */
public abstract class DownloadListener {

    public abstract void onProgress(DownloadInfo downloadInfo);

    public abstract void onFinish(DownloadInfo downloadInfo);

    public abstract void onError(DownloadInfo downloadInfo, String errorMsg, Exception e);
}
