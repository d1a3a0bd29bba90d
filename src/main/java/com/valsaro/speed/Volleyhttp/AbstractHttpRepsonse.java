/*
 * Base for request listeners that only handle success. Both failure callbacks show a toast through
 * AppConfig.showMsg and then call onFailed, so a subclass overrides onFailed to react to any
 * failure in one place.
 */
package com.valsaro.speed.Volleyhttp;

import com.valsaro.speed.app.AppConfig;

/**
 * Listener base: subclasses implement onSucces; failures show a toast, then call onFailed, unless overridden.
 */
public abstract class AbstractHttpRepsonse implements OnHttpResponseListener {

    @Override
    public abstract void onSucces(Object response, boolean isCache);

    @Override
    public void onError(String message) {
        AppConfig.showMsg(message);
        onFailed();
    }

    @Override
    public void onNetDisconnect() {
        // Offline and connection failures share one fixed message.
        AppConfig.showMsg("网络连接失败，请检查网络");
        onFailed();
    }

    /** Runs after the message of either failure above. Does nothing unless overridden. */
    public void onFailed() {
    }
}
