// Stand-in for the Alibaba Baichuan trade SDK: holds the client interface for the SDK's web view.
// Not the vendor's code.
package com.alibaba.baichuan.trade.biz.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

public class AlibcWebViewService {
    public interface IAlibcWebViewClient {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        boolean shouldOverrideUrlLoading(WebView view, String url, boolean redirect);

        void onPageFinished(WebView view, String url);
    }
}
