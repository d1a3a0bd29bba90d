/*
 * Static checks for the app update flow. They report whether a package is installed, whether a
 * service is running, whether a downloaded APK file has a given version code, and whether that
 * version code is newer than the installed app's. Each check queries PackageManager or
 * ActivityManager again on every call and keeps nothing between calls.
 */
package com.valsaro.speed.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class UpdateAppUtil {
    private static final String DESC_URL = "http://update.example/up.txt";//描述文件地址
    private UpdateDescListener mUpdateDescListener;


    /**
     * Scans the installed packages and compares exact package names, stopping at the first match.
     */
    public static boolean checkAppExist(Context context, String apkName) {

        boolean ret = false;
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfos) {
            if (packageInfo.packageName.equals(apkName)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * 查询服务是否在运行
     */
    public static boolean isServiceRunning(Context context, String ServiceName) {
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most 30 running services, so a service outside those 30 is reported as not
        // running; the match is on the full class name.
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(30);
        if (runningService.size() != 0) {
            for (ActivityManager.RunningServiceInfo serviceInfo : runningService) {
                if (serviceInfo.service.getClassName().equals(ServiceName)) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * 判断升级包是否存在且版本正确
     *
     * @param context  上下文
     * @param filePath 升级包全路径名
     * @param networkV 网络上升级包的最新版本号
     * @return
     */
    public static boolean hasApkExist(Context context, String filePath, int networkV) {
        boolean result = true;
        File file = new File(filePath);
        if (file.exists()) {
            PackageManager pMgr = context.getPackageManager();
            PackageInfo info = pMgr.getPackageArchiveInfo(file.getPath(), PackageManager.GET_ACTIVITIES);
            if (info != null) {
                //版本一致则，不需要更新
                if (info.versionCode != networkV) {
                    result = false;
                }
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 判断当前版本号是否需要更新
     *
     * @param context  上下文
     * @param networkV 网络上升级包的最新版本号
     * @return
     * @throws PackageManager.NameNotFoundException
     */
    public static boolean isNeedUpdate(Context context, int networkV) throws PackageManager.NameNotFoundException {
        boolean result = false;
        PackageManager manager = context.getPackageManager();
        PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
        int currentVer = info.versionCode;

        if (networkV > currentVer) {
            result = true;
        }

        return result;
    }

    public interface UpdateDescListener {
        public void getDescSucceed(HashMap<String, Object> map);
    }
}
