// Stand-in for the Alibaba Baichuan trade SDK: start-up. It records the application for
// KernelContext, then reports onFailure (on the main thread): the trade service is absent here.
// Not the vendor's code.
package com.alibaba.baichuan.android.trade;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.ali.auth.third.core.context.KernelContext;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {
    public static void asyncInit(Application application, final AlibcTradeInitCallback callback) {
        KernelContext.context = application;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(AlibcTrade.ERROR_UNAVAILABLE, AlibcTrade.ERROR_UNAVAILABLE_MSG);
            }
        });
    }
}
