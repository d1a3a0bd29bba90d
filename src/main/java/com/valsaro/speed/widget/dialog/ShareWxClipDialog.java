package com.valsaro.speed.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valsaro.speed.R;
import com.valsaro.speed.app.AppConfig;

public class ShareWxClipDialog extends Dialog {
    public ShareWxClipDialog(final Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch while showing means an outside tap never cancels the dialog; only
        // the buttons or the back key close it.
        if (isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public static class Builder {
        Context context;

        public Builder(Context context) {
            this.context = context;
        }

    @SuppressWarnings("deprecation")
    public ShareWxClipDialog create() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ShareWxClipDialog dialog = new ShareWxClipDialog(context, R.style.copyDialogBg);
        View layout = inflater.inflate(R.layout.share_wx_clip_layout, null);
        dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

            View closeBtn = layout.findViewById(R.id.closeBtn);
            View openWxBtn = layout.findViewById(R.id.openWxBtn);
            View neverAlertText = layout.findViewById(R.id.neverAlertText);

            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            openWxBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no app handles the scheme, startActivity throws; the exception is caught
                    // and printed. The open button never dismisses the dialog, even on success.
                    try {
                        Uri uri =Uri.parse("weixin://");
                        Intent intent =new Intent(Intent.ACTION_VIEW,uri);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            neverAlertText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only stores the flag and closes; this dialog does not read it.
                    AppConfig.setBooleanByKey("noShowWxDialog", true);
                    dialog.dismiss();
                }
            });

        return dialog;
    }

    }
}
