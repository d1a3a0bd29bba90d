/*
 * Builds request URLs by joining the configured base URL, an action path and the parameters sorted
 * by key and URL-encoded. Two variants exist: one appends "&key=value" pairs to an action that
 * already holds a query string, and one joins the pairs onto a full URL after "?".
 */
package com.valsaro.speed.Volleyhttp;

import android.text.TextUtils;

import com.valsaro.speed.app.AppConfig;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class HttpUrlUtils {

    /**
     * These indexes are passed to getBaseUrl, which ignores them, so every index resolves to the
     * same configured URL.
     */
    public final static int HOME_URL = 1;
    public final static int USER_URL = 2;
    public final static int LOG_URL = 3;
    public final static int OTHER_URL = 4;


    public static String DIVISION = "&";



    /**
     * Returns "" when no base URL is configured. Otherwise the action is appended as is, with no
     * "/" added between the two.
     */
    public static String getActionUrl(int keyIndex, String contorllAction) {
        String url = getBaseUrl(keyIndex);
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url + contorllAction;
    }

    /**
     * 带url 以及参数的地址
     *
     * @param contorllAction url地址
     * @param paramsMap      参数
     */
    public static String getParamActionUrl(int keyIndex, String contorllAction, Map<String, Object> paramsMap) {

        String params = "";
        String url = getActionUrl(keyIndex, contorllAction);

        if (paramsMap != null) {
            // The TreeMap sorts keys, so the same parameters always give the same URL whatever the
            // HashMap order. For example, {pagesize=20, page=2} becomes "&page=2&pagesize=20".
            TreeMap<String, Object> treeMap = new TreeMap<String, Object>(paramsMap);

            for (String key : treeMap.keySet()) {
                try {
                    // Each pair starts with "&", because the action already holds its own
                    // "?c=...&a=..." part. The encoder's "+" for a space is rewritten, so "a b" is
                    // sent as "a%20b".
                    params += (DIVISION + key + "=" + URLEncoder.encode(String.valueOf(treeMap
                            .get(key)), "utf-8")
                            .replaceAll("\\+", "%20"));
                } catch (Exception e) {

                }
            }
            if (TextUtils.isEmpty(url)) {
                return "";
            }
        }

        // Prints every built URL to standard output.
        System.out.println("http url = " + (url + params));
        return url + params;
    }

    /**
     * The first pair gets no separator, and "?" is always appended, so a null or empty map leaves
     * a trailing "?".
     */
    public static String getParamActionUrl(String url, Map<String, Object> paramsMap) {

        String params = "";
        if (paramsMap != null) {
            TreeMap<String, Object> treeMap = new TreeMap<String, Object>(paramsMap);
            boolean isFirst = true;
            for (String key : treeMap.keySet()) {
                params += ((isFirst ? "" : DIVISION) + key + "=" + URLEncoder.encode(String
                        .valueOf(treeMap.get(key))).replaceAll("\\+", "%20"));
                isFirst = false;
            }
        }

        return url + "?" + params;
    }

    /**
     * 返回空的参数表
     */
    public static Map<String, Object> getParamsMap() {
        return new HashMap<>();
    }

    /**
     * The key is ignored; every call returns AppConfig.getConfigUrl().
     */
    public static String getBaseUrl(int key) {
        return AppConfig.getConfigUrl();

    }

    /**
     * This is only a prefix check, so both "http" and "https" URLs pass, and null or empty input
     * gives false.
     */
    public static boolean isHttp(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("http");
    }

}
