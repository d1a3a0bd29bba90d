/*
 * Sets up app-wide state when the process starts and keeps track of screens. onCreate fills the
 * static instance and main Handler first, because AppConfig, BaseHttpManage and the managers reach
 * them through the static getters. It then starts the HTTP layer, logging, the image loader, push,
 * ads and the other SDKs. TopActivityTracker follows lifecycle events to keep a weak handle on the
 * resumed activity, while activityMap holds strong references that callers add and remove by name.
 */
package com.valsaro.speed.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.valsaro.speed.Volleyhttp.BaseHttpManage;
import com.valsaro.speed.ad.AdManage;
import com.valsaro.speed.core.MainActivity;
import com.valsaro.speed.utils.JPushHelper;
import com.valsaro.speed.utils.L;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The Application: registry of open activities (by simple class name), the resumed activity,
 * the main-thread Handler, and the one-time set-up of the HTTP layer and SDKs.
 */
public class ValsaroApp extends Application {

    private static ValsaroApp instance;
    private static Handler mainHandler;
    /**
     * Weak, so this field alone never keeps an activity in memory.
     */
    private static WeakReference<Activity> topActivity;

    /**
     * Holds each activity until delActivity removes it; adding a second activity under a name
     * already in use replaces the first.
     */
    private final Map<String, Activity> activityMap = new HashMap<>();

    public static ValsaroApp getInstance() {
        return instance;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * The activity most recently resumed, or null.
     */
    public static Activity getTopActivity() {
        return topActivity == null ? null : topActivity.get();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Bound to the main looper, so runnables posted from any thread run on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
        registerActivityLifecycleCallbacks(new TopActivityTracker());

        // Must come before any HTTP manager's getInstance(), which hands the stored application to
        // the manager's constructor.
        BaseHttpManage.init(this);
        Logger.addLogAdapter(new AndroidLogAdapter());
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .init(ImageLoaderConfiguration.createDefault(this));
        JPushHelper.init(this);
        AdManage.init(this);
        // Registered at start too: a screen opened from a link runs before MainActivity is created.
        MainActivity.iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        MainActivity.iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        // Baichuan keeps the application for KernelContext (read by SecDialog and the Taobao pages).
        AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int code, String msg) {
                L.e("Baichuan init failed: " + code + " " + msg);
            }
        });
    }

    public Map<String, Activity> getActivityMap() {
        return activityMap;
    }

    public void addActivity(String name, Activity activity) {
        activityMap.put(name, activity);
    }

    public void delActivity(String name) {
        activityMap.remove(name);
    }

    private static class TopActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            // Each resume replaces the handle, so the activity resumed most recently wins.
            topActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Cleared only when the destroyed activity is still the top one; destroying a screen
            // underneath leaves the handle alone.
            if (getTopActivity() == activity) {
                topActivity = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
