// Stand-in for the Tencent GDT ads SDK: a splash ad that is never served; fetching it reports onNoAD
// on the main thread, so the launcher goes on to the main page. Not the vendor's code.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final SplashADListener listener;

    /**
     * Ignores fetchDelay, the SDK's wait for an ad in ms; onNoAD comes without waiting.
     */
    public SplashAD(Activity activity, View skipContainer, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    /** No ad is shown in container; the listener hears onNoAD. */
    public void fetchAndShowIn(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(5004, "没有广告"));
            }
        });
    }
}
