package com.valsaro.speed.Volleyhttp;

import java.util.Map;

/**
 * Receives a successful response as a string-keyed map of values.
 */
public interface OnVersionListener {

    void onSuccess(Map<String, Object> entity);
}
