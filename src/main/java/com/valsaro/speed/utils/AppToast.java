/*
 * Shows a toast centered vertically that uses the inflated toast_layout view, with the message
 * placed in its msgText view.
 */
package com.valsaro.speed.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valsaro.speed.R;

public class AppToast {
    public static void showMsg(Context context, String msg, int duration) {
        Toast toast = Toast.makeText(context, msg, duration);
        toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CLIP_HORIZONTAL, 0, 0);
        // Casts the context to Activity to get its inflater, so callers must pass an Activity.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View toastView = inflater.inflate(R.layout.toast_layout, null);
        TextView msgText = toastView.findViewById(R.id.msgText);
        msgText.setText(msg);
        toast.setView(toastView);
        toast.show();
    }
}
