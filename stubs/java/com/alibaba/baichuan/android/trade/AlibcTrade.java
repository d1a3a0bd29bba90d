// Stand-in for the Alibaba Baichuan trade SDK: opening a Taobao item or URL page cannot happen here,
// so each call reports onFailure (on the main thread) and the app's own fallback runs. Not the vendor's code.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;

import java.util.Map;

public class AlibcTrade {
    static final int ERROR_UNAVAILABLE = -1;
    static final String ERROR_UNAVAILABLE_MSG = "淘宝服务不可用";

    /** taokeParams stands for the SDK's taoke parameters; the app passes null. */
    public static void openByBizCode(Activity activity, AlibcDetailPage page, WebView webView, WebViewClient webViewClient,
                                     WebChromeClient webChromeClient, String bizCode, AlibcShowParams showParams,
                                     Object taokeParams, Map<String, String> trackParams, AlibcTradeCallback callback) {
        fail(callback);
    }

    /** taokeParams stands for the SDK's taoke parameters; the app passes null. */
    public static void openByUrl(Activity activity, String identity, String url, WebView webView, WebViewClient webViewClient,
                                 WebChromeClient webChromeClient, AlibcShowParams showParams,
                                 Object taokeParams, Map<String, String> trackParams, AlibcTradeCallback callback) {
        fail(callback);
    }

    private static void fail(final AlibcTradeCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(ERROR_UNAVAILABLE, ERROR_UNAVAILABLE_MSG);
            }
        });
    }
}
