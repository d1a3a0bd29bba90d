// Replacement for OkGo 2.x (com.lzy.okgo): written from this app's calls; not the library's code.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

/**
 * Entry point for building requests.
 */
public class OkGo {

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }
}
