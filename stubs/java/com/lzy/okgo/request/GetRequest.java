// Replacement for OkGo 2.x (com.lzy.okgo): written from this app's calls; not the library's code.
package com.lzy.okgo.request;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * An HTTP GET of one URL, run through OkHttp.
 */
public class GetRequest {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** A new, not yet executed call for this request. */
    public Call getCall() {
        return CLIENT.newCall(new Request.Builder().url(url).get().build());
    }
}
