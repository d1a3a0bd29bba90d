/*
 * One shared instance reads and writes the counters, and getInstance swaps in the activity on each
 * call, so checkShow should go through a fresh getInstance on the current screen. isAllowed reads
 * the stored last time and the day count. record updates both just before the dialog shows, so
 * each showing counts once.
 */
package com.valsaro.speed.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.Happy11;
import com.valsaro.speed.widget.dialog.SaleDialog;

/**
 * Promotion gate ("happy11"). checkShow shows the promotion's action dialog while its condition
 * allows it; otherwise the caller's own action runs through OnClickCallBack. The condition is
 * "at most limit times a day" for type "everyday" and "at least interval_time seconds apart";
 * the counts live in the "HappyData" preferences under the promotion's key.
 */
public class HappyUtils {
    private static final String DATA_NAME = "HappyData";
    private static HappyUtils happyUtils;

    BaseActivity baseActivity;
    private SharedPreferences sharedPreferences;

    public interface OnClickCallBack {
        void onClick();
    }

    /**
     * The dialog is shown on the activity passed in the latest call.
     */
    public static HappyUtils getInstance(BaseActivity baseActivity) {
        if (happyUtils == null) {
            happyUtils = new HappyUtils(baseActivity);
        }
        // The activity is replaced on every call, while sharedPreferences stays the one opened
        // from the first activity's application context.
        happyUtils.baseActivity = baseActivity;
        return happyUtils;
    }

    private HappyUtils(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
        sharedPreferences = baseActivity.getApplicationContext().getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Shows happy11's action dialog when allowed and records the showing; otherwise calls
     * onClickCallBack (which may be null).
     */
    public void checkShow(Happy11 happy11, OnClickCallBack onClickCallBack) {
        // A promotion with no action data, or one blocked by its condition, falls through to the
        // caller's action; when the dialog shows, onClickCallBack is not called.
        if (happy11 == null || happy11.action == null || happy11.action.getData() == null || !isAllowed(happy11)) {
            if (onClickCallBack != null) {
                onClickCallBack.onClick();
            }
            return;
        }
        record(happy11);
        SaleDialog saleDialog = new SaleDialog.Builder(baseActivity).setLunchDialogData(happy11.action).create();
        saleDialog.show();
    }

    private boolean isAllowed(Happy11 happy11) {
        Happy11.Condition condition = happy11.condition;
        if (condition == null) {
            return true;
        }
        // Both checks work in whole seconds since the epoch.
        int now = (int) (System.currentTimeMillis() / 1000);
        // A promotion never shown reads 0 as its last time, so the gap is huge and it passes. With
        // interval_time 3600 and a showing 1000 s ago, 1000 < 3600 blocks it. An interval of 0 or
        // less skips this check.
        if (condition.interval_time > 0 && now - sharedPreferences.getInt(happy11.key + "timescape", 0) < condition.interval_time) {
            return false;
        }
        if ("everyday".equals(condition.type) && condition.limit > 0) {
            // The day count is keyed by key plus yyyyMMdd, so each day starts from 0; with limit
            // 2, a third showing that day is refused. Other types, or a limit of 0 or less, have
            // no daily cap.
            return sharedPreferences.getInt(happy11.key + ComputingTime.getCurDateTime(), 0) < condition.limit;
        }
        return true;
    }

    private void record(Happy11 happy11) {
        String dayKey = happy11.key + ComputingTime.getCurDateTime();
        // apply writes to disk in the background but updates the in-memory values at once, so the
        // next isAllowed already sees them.
        sharedPreferences.edit()
                .putInt(dayKey, sharedPreferences.getInt(dayKey, 0) + 1)
                .putInt(happy11.key + "timescape", (int) (System.currentTimeMillis() / 1000))
                .apply();
    }
}
