/*
 * Counts per-day clicks on home navigation entries in SharedPreferences and uses those counts to
 * decide whether an entry is shown. click records a click under the condition key with
 * ComputingTime.getCurDateTime() appended, then opens the entry's link. checkShow reads that same
 * suffixed key for an everyday condition and compares the count with the condition's limit. One
 * shared instance holds the preferences and a single editor, and each write is committed at once.
 */
package com.valsaro.speed.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.Happy11;
import com.valsaro.speed.entity.IndexCombine;

public class RedPickUtils {
    private static RedPickUtils redPickUtils;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private static final String DATA_NAME = "RedPickData";

    /**
     * Replaced on every getInstance call; click opens links through it.
     */
    BaseActivity baseActivity;

    /**
     * click() opens links through the activity passed in the latest call.
     */
    public static RedPickUtils getInstance(BaseActivity baseActivity) {
        if (redPickUtils == null) {
            redPickUtils = new RedPickUtils(baseActivity);
        }
        redPickUtils.baseActivity = baseActivity;
        return redPickUtils;
    }

    private RedPickUtils(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
        // The preferences are opened once, from the first activity passed in, so later activities
        // share this file and editor.
        sharedPreferences = baseActivity.getSharedPreferences(DATA_NAME, Context.MODE_APPEND);
        editor = sharedPreferences.edit();
    }

    private int getClickTime(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    private void putClickTime(String key, int cur) {
        editor.putInt(key, cur).commit();
    }

    /**
     * Stores the click time in seconds under the key plus timescape; getLastClickTimescape reads
     * it back, and returns 0 when nothing is stored.
     */
    private void putLastClickTimescape(String key) {
        editor.putInt(key + "timescape", getCurrentTime()).commit();
    }

    private int getCurrentTime() {
        // Converts milliseconds to whole seconds so the value can be stored as an int.
        return (int) (System.currentTimeMillis() / 1000);
    }

    public int getLastClickTimescape(String key) {
        return sharedPreferences.getInt(key + "timescape", 0);
    }

    /**
     * Returns 0, 1 or 2. It returns 0 for null input, no condition, or no clicks recorded today
     * under an everyday condition. It returns 1 for a non-everyday condition or fewer clicks than
     * the limit, and 2 once clicks reach the limit. For example, with limit 3, counts 1 and 2 give
     * 1, 3 gives 2 and 0 gives 0.
     */
    public int checkShow(Happy11 happy11) {
        int isShow = 0;
        if (happy11 == null) {
            return isShow;
        }
        String key = happy11.key;

        if (happy11.condition == null) {
            return isShow;
        }

        if (happy11.condition.type.equals("everyday")) {
            // The suffixed key matches the one click writes, so the count starts again from 0
            // whenever getCurDateTime returns a new value.
            int clickTime = getClickTime(key + ComputingTime.getCurDateTime());
            if (clickTime != 0) {
                if (clickTime < happy11.condition.limit) {
                    isShow = 1;
                } else {
                    isShow = 2;
                }
            }
        } else {
            return 1;
        }
        return isShow;
    }

    public void click(IndexCombine.HomeNav homeNav) {

        // An entry without a click condition is not counted, but its link still opens.
        if (homeNav.getClick_condition() != null) {
            String key = homeNav.getClick_condition().key;
            int clickTimeers = getClickTime(key + ComputingTime.getCurDateTime());
            // Read-then-write increment, so the first click under a new suffix stores 1.
            putClickTime(key + ComputingTime.getCurDateTime(), clickTimeers + 1);
            putLastClickTimescape(key + ComputingTime.getCurDateTime());
        }

        InvokeControler.InvokeTTKVOD(baseActivity, Uri.parse(homeNav.getLink()), false);
    }

}
