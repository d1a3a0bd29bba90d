/*
 * Starts the JPush SDK at application start and stores its registration ID in AppConfig under
 * "device_id", with getDevicesId reading that value back.
 */
package com.valsaro.speed.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.valsaro.speed.app.AppConfig;

public class JPushHelper {
	private static final String TAG = "JPushHelper";
	public static Context context;
	private static JPushHelper instance = new JPushHelper();

	public static void init(Application application) {
		JPushHelper.getInstance().initJpush(application);
	}

	public static JPushHelper getInstance() {
		return instance;
	}


	private void initJpush(Context context) {
		// Kept statically so getDevicesId can query JPush later; it stays null until init runs.
		JPushHelper.context = context;
		JPushInterface.setDebugMode(true);
		JPushInterface.init(context);
		AppConfig.setStringByKey("device_id", JPushInterface.getRegistrationID(context));

	}

	public static String getDevicesId(){
		String devices_id=AppConfig.getStringByKey("device_id");
		// When nothing is stored it asks JPush again; that fresh value is returned but not saved.
		if (TextUtils.isEmpty(devices_id))
			devices_id= JPushInterface.getRegistrationID(context);
		return devices_id;
	}
}
