// Stand-in for the Pangle (CSJ) ads SDK: entry point; init does nothing more, and the manager it
// hands out serves no ads. Not the vendor's code.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager adManager = new TTAdManager();

    public static TTAdManager init(Context context, TTAdConfig config) {
        return adManager;
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
