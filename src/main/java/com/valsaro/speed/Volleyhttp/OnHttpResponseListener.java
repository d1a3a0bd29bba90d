package com.valsaro.speed.Volleyhttp;

public interface OnHttpResponseListener {

    void onSucces(Object jsonObject, boolean is_msg_center);

    void onError(String message);

    void onNetDisconnect();
}
