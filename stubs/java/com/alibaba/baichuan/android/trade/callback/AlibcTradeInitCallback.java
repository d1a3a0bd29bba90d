// Stand-in for the Alibaba Baichuan trade SDK: start-up result callback. Not the vendor's code.
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
