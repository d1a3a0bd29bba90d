// Replacement for okserver 1.x (com.lzy.okserver): written from this app's calls; not the library's code.
package com.lzy.okserver.download;

/**
 * State of one download task: where the file goes and how much has arrived.
 */
public class DownloadInfo {

    final String taskKey;
    final String targetPath;
    volatile long totalLength = -1;
    volatile long downloadLength;

    DownloadInfo(String taskKey, String targetPath) {
        this.taskKey = taskKey;
        this.targetPath = targetPath;
    }

    /** Full path of the downloaded file. */
    public String getTargetPath() {
        return targetPath;
    }

    /** Bytes expected, or -1 when the server gave no length. */
    public long getTotalLength() {
        return totalLength;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    /** 0..1, or 0 while the total length is unknown. */
    public float getProgress() {
        return totalLength > 0 ? (float) downloadLength / totalLength : 0f;
    }
}
