/*
 * Plain holder of what ShareMenu shares: a list of local image paths and an optional poster path.
 * ShareMenu reads both and treats a null path list as empty.
 */
package com.valsaro.speed.widget.bottom;

import java.util.List;

/**
 * What ShareMenu shares: local image files, and the poster (QR code image) for WeChat Moments.
 */
public class ShareInfo {
    private List<String> filePaths;
    private String qrcodePath;

    public List<String> getFilePaths() {
        return filePaths;
    }

    public void setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
    }

    public String getQrcodePath() {
        return qrcodePath;
    }

    public void setQrcodePath(String qrcodePath) {
        this.qrcodePath = qrcodePath;
    }
}
