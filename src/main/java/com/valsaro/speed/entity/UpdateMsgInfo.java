/*
 * Plain holder for the update notice in the dynamic config; its public fields are mapped by their
 * JSON names, and each getter returns its field unchanged.
 */
package com.valsaro.speed.entity;

/**
 * App update notice in DynamicConfig (android_up...): {type, version, desc, url}.
 * type 1: download the APK from url in the app, 2: open url in the browser, 3: never prompt.
 */
public class UpdateMsgInfo {
    public int type;
    /** versionCode of the new release. */
    public int version;
    public String desc;
    public String url;

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }
}
