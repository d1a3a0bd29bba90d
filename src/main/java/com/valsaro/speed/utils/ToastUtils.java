/*
 * Shows toasts from any thread, posting to the app's main handler when the caller is not on the
 * main thread. The convenience methods use ValsaroApp.getInstance() as the context. Every toast
 * goes through the private showToast, which cancels the previous toast kept in a static field, so
 * a new toast replaces the one on screen. The vertical offset is computed once from 30 dp and
 * reused for all later toasts.
 */
package com.valsaro.speed.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valsaro.speed.R;
import com.valsaro.speed.app.ValsaroApp;

public class ToastUtils {

    /**
     * The last toast shown; cancelled before the next one is created.
     */
    private static Toast mToast;

    /**
     * -1 marks the offset as not yet computed; the first showToast call fills it.
     */
    private static int mBottomOffset = -1;

    /**
     * 短时间显示Toast
     *
     * @param msg 显示的内容--字符串
     */
    public static void showShortToast(final String msg) {
        if (isMainThread()) {
            showToast(ValsaroApp.getInstance(), msg, Toast.LENGTH_SHORT);
        } else {
            ValsaroApp.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    showToast(ValsaroApp.getInstance(), msg, Toast.LENGTH_SHORT);
                }
            });
        }
    }

    /**
     * 长时间显示Toast
     *
     * @param msg 显示的内容--字符串
     */

    public static void showLongToast(final String msg) {
        if (isMainThread()) {
            showToast(ValsaroApp.getInstance(), msg, Toast.LENGTH_LONG);
        } else {
            ValsaroApp.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    showToast(ValsaroApp.getInstance(), msg, Toast.LENGTH_LONG);
                }
            });
        }
    }

    /**
     * 短时间显示Toast
     *
     * @param msg     显示的内容--字符串
     * @param gravity 显示的位置
     */
    public static void showShortToast(final String msg, final int gravity) {
        if (isMainThread()) {
            showToast(ValsaroApp.getInstance(), msg, Toast.LENGTH_SHORT, gravity);
        } else {
            ValsaroApp.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    showToast(ValsaroApp.getInstance(), msg, Toast.LENGTH_SHORT, gravity);
                }
            });
        }
    }

    /**
     * 长时间显示Toast
     *
     * @param msg     显示的内容--字符串
     * @param gravity 显示的位置
     */

    public static void showLongToast(final String msg, final int gravity) {
        {
            if (isMainThread()) {
                showToast(ValsaroApp.getInstance(), msg, Toast.LENGTH_LONG, gravity);
            } else {
                ValsaroApp.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        showToast(ValsaroApp.getInstance(), msg, Toast.LENGTH_LONG, gravity);
                    }
                });
            }
        }
    }

    /**
     * 是否是Main线程
     *
     * @return
     */
    private static boolean isMainThread() {
        // Decides by the thread's name alone; the public methods use this to choose between
        // showing at once and posting to the main handler.
        String currentThreadName = Thread.currentThread().getName();
        return "main".equals(currentThreadName);
    }

    public static void showToast(Context context, String msg, int duration) {
        // Centers the toast for callers that pass their own context.
        showToast(context, msg, duration, Gravity.CENTER);
    }

    private static void showToast(Context context, String msg, int duration, int gravity) {
        if (mToast != null) {
            mToast.cancel();
        }

        if (mBottomOffset == -1) {
            mBottomOffset = AppUtils.dp2px(context, 30);
        }

        Toast toast = Toast.makeText(context, msg, duration);
        // Only an Activity context gets the custom toast_layout view with the message in msgText;
        // any other context keeps the default toast view.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            View toastView = activity.getLayoutInflater().inflate(R.layout.toast_layout, null);
            TextView msgText = toastView.findViewById(R.id.msgText);
            msgText.setText(msg);
            toast.setView(toastView);
        }

        // The 30 dp y offset applies whatever gravity is chosen and moves the toast away from that
        // gravity's anchor.
        toast.setGravity(gravity, 0, mBottomOffset);

        toast.show();
        // Stored after show so the next call can cancel it.
        mToast = toast;
    }
}
