/*
 * Fetches a product's detail by item id and reports it to the given listener. It prefers the
 * ParseWebView path and uses GoodsHttpManager's HTTP request either directly or as a fallback.
 */
package com.valsaro.speed.detail;

import com.valsaro.speed.Volleyhttp.GoodsHttpManager;
import com.valsaro.speed.Volleyhttp.OnHttpResponseListener;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.http.ParseWebView;

public class InfoRequest {
    //  请求商品详情
    public static void getInfo(BaseActivity baseActivity, final long itemId, final OnHttpResponseListener onHttpResponseListener) {
        try {
            // If ParseWebView already reports a web error, the HTTP request is made directly.
            // Otherwise the wrapper's error callback issues that same HTTP request when the script
            // fails.
            if (ParseWebView.getInstance(baseActivity).isWebError()) {
                GoodsHttpManager.getInstance().getTbItemDetail(String.valueOf(itemId), onHttpResponseListener);
            } else {
                ParseWebView.OnWebResponseListenerWrapper wrapper = new ParseWebView.OnWebResponseListenerWrapper(onHttpResponseListener, new ParseWebView.OnJsErrorListener() {
                    @Override
                    public void onError() {
                        GoodsHttpManager.getInstance().getTbItemDetail(String.valueOf(itemId), onHttpResponseListener);
                    }
                });
                ParseWebView.getInstance(baseActivity).getTbItemDetail(itemId, wrapper);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
