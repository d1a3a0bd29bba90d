// Stand-in for the Pangle (CSJ) ads SDK: makes ad loaders, which serve no ads. Not the vendor's code.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
