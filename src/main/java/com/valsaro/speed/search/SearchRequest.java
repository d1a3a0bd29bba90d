/*
 * Fetches search suggestions for the given keywords. When ParseWebView reports a web error the
 * request goes straight to GoodsHttpManager; otherwise ParseWebView runs it, with the listener
 * wrapped so a JS error falls back to the same HTTP call.
 */
package com.valsaro.speed.search;

import com.valsaro.speed.Volleyhttp.GoodsHttpManager;
import com.valsaro.speed.Volleyhttp.OnHttpResponseListener;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.http.ParseWebView;

public class SearchRequest {

    public static void suggest(BaseActivity baseActivity, String keywords, OnHttpResponseListener listener) {
        if (ParseWebView.getInstance(baseActivity).isWebError()) {
            GoodsHttpManager.getInstance().suggest(keywords, listener);
        } else {
            ParseWebView.OnWebResponseListenerWrapper modelListener = new ParseWebView.OnWebResponseListenerWrapper(listener,
                    new ParseWebView.OnJsErrorListener() {
                        @Override
                        public void onError() {
                            // The same listener receives the HTTP reply, so the caller need not
                            // know which route answered.
                            GoodsHttpManager.getInstance().suggest(keywords, listener);
                        }
                    });
            ParseWebView.getInstance(baseActivity).searchSuggest(keywords, modelListener);
        }
    }
}
