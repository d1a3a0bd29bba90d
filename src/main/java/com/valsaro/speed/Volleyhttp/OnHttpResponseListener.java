package com.valsaro.speed.Volleyhttp;

/**
 * Receives a request's result: data with cache flag, error, or no network.
 */
public interface OnHttpResponseListener {

    void onSucces(Object response, boolean isCache);

    void onError(String message);

    void onNetDisconnect();
}
