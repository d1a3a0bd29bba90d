/*
 * Starts the Umeng SDK at most once, passing the app key, the channel read from manifest meta-data
 * and the phone device type.
 */
package com.valsaro.speed.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.umeng.commonsdk.UMConfigure;

/**
 * Umeng SDK start-up for sharing. It reads the phone state, so MainActivity runs it once the
 * permission request is answered. The channel is the manifest's UMENG_CHANNEL.
 */
public class UmShareUtil {
    public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";

    public static void init(Activity activity) {
        // Once the SDK reports it has started, later calls do nothing.
        if (UMConfigure.getInitStatus()) {
            return;
        }
        // The channel stays null when the meta-data entry is absent or the package lookup fails;
        // init is called either way.
        String channel = null;
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                channel = info.metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        UMConfigure.init(activity.getApplicationContext(), UMENG_APP_KEY, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
    }
}
