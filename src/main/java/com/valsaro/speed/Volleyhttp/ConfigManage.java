/*
 * Holds two config calls. reuqestConfig fetches ConfigData, saves its d as JSON where AppConfig
 * reads the dynamic config, and then passes the reply on. convertActiveLink is a plain GET with
 * one query value. Both use BaseHttpManage's GET path without a cache file.
 */
package com.valsaro.speed.Volleyhttp;

import com.google.gson.Gson;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.ValsaroApp;
import com.valsaro.speed.entity.ConfigData;
import com.valsaro.speed.entity.ConvertActiveLinkData;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote app config and active-link conversion.
 */
public class ConfigManage extends BaseHttpManage {

    private static ConfigManage mConfigManage;

    /**
     * Lazy single instance, built on first use with the application that BaseHttpManage.init
     * stored.
     */
    public static ConfigManage getInstance() {
        if (mConfigManage == null) {
            mConfigManage = new ConfigManage(mApplication);
        }
        return mConfigManage;
    }

    public ConfigManage(ValsaroApp application) {
        super(application);
    }

    /**
     * Fetches the DynamicConfig; a good reply (s == 1) is stored under AppConfig.getConfigKey(),
     * which is where AppConfig.getDynamicConfig() reads it. The listener then gets the reply.
     */
    public void reuqestConfig(final OnHttpResponseListener listener) {
        String url = HttpUrlUtils.getActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=index&a=config");
        requestGetHttp(ConfigData.class, url, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                ConfigData configData = (ConfigData) response;
                // A reply whose s is not 1, or that has no d, leaves the stored config alone, so
                // AppConfig keeps the last good one; the reply is still forwarded.
                if (configData.getS() == 1 && configData.d != null) {
                    // Saving before forwarding means a listener that reads
                    // AppConfig.getDynamicConfig() inside onSucces already sees the new values.
                    AppConfig.setStringByKey(AppConfig.getConfigKey(), new Gson().toJson(configData.d));
                }
                if (listener != null) {
                    listener.onSucces(response, isCache);
                }
            }

            @Override
            public void onError(String message) {
                if (listener != null) {
                    listener.onError(message);
                }
            }

            @Override
            public void onNetDisconnect() {
                if (listener != null) {
                    listener.onNetDisconnect();
                }
            }
        });
    }

    /**
     * Turns the opaque "params" value of a convert_active_link link into a redirect URL
     * (ConvertActiveLinkData d.redirect_url).
     */
    public void convertActiveLink(String params, OnHttpResponseListener listener) {
        Map<String, Object> paramsMap = new HashMap<>();
        // The value goes under the key params, and HttpUrlUtils.getParamActionUrl builds it into
        // the URL.
        paramsMap.put("params", params);
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=other&a=convertActiveLink", paramsMap);
        requestGetHttp(ConvertActiveLinkData.class, url, listener);
    }
}
