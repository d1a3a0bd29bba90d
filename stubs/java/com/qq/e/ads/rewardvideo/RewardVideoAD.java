// Stand-in for the Tencent GDT ads SDK: rewarded videos are never served; loadAD reports onError on
// the main thread, and nothing is ever shown or rewarded. Not the vendor's code.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private final RewardVideoADListener listener;

    /**
     * Ignores appId and posId, for which the SDK requests an ad; nothing is requested.
     */
    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new AdError(5004, "没有广告"));
            }
        });
    }

    /** No ad was loaded, so there is nothing to show. */
    public void showAD() {
    }
}
