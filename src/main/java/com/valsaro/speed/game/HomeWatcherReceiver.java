/*
 * Turns system broadcasts into int codes for one listener. A home-key close-system-dialogs
 * broadcast becomes APP_HOME, screen off becomes APP_SCREEN_OFF, and screen on becomes
 * APP_SCREEN_ON. The recent-apps, lock and assist reasons are only logged, and any other action is
 * ignored. The listener is set in the constructor, and onReceive calls it directly without
 * checking for null.
 */
package com.valsaro.speed.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class HomeWatcherReceiver extends BroadcastReceiver {
    /**
     * These three values are the only codes passed to updateList.
     */
    public static final int APP_HOME = 0;
    public static final int APP_SCREEN_OFF = 1;
    public static final int APP_SCREEN_ON = 2;

    private static final String LOG_TAG = "HomeReceiver";
    /**
     * Extra key on ACTION_CLOSE_SYSTEM_DIALOGS that tells why the dialogs were closed.
     */
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";
    private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";

    private OnHomeReceiverListener update;

    public HomeWatcherReceiver(OnHomeReceiverListener update){
        this.update = update;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action  = intent.getAction();
        Log.i(LOG_TAG, "=======================1===========");
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {

            final String reason =intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            Log.i(LOG_TAG, "==================2================");

            // With the constant on the left, a missing reason extra (null) simply matches no
            // branch.
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                Log.i(LOG_TAG, "==================3================");
                update.updateList(APP_HOME);
            }else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                Log.i(LOG_TAG, "long press home key or activity switch");
            } else if (SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {
                Log.i(LOG_TAG, "lock");
            } else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
                Log.i(LOG_TAG, "assist");
            }
        }else if(action.equals(Intent.ACTION_SCREEN_OFF) ){
            Log.i(LOG_TAG, "==================5===============");
            update.updateList(APP_SCREEN_OFF);
        }else if(action.equals(Intent.ACTION_SCREEN_ON)){
            Log.i(LOG_TAG, "==================6===============");
            update.updateList(APP_SCREEN_ON);
        }
    }

    /**
     * Receives one of APP_HOME, APP_SCREEN_OFF or APP_SCREEN_ON.
     */
    public interface OnHomeReceiverListener{
       void updateList(int code);
    }


}
