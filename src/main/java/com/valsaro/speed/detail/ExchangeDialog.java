/*
 * Provides a one-button message dialog built through its Builder. create inflates
 * exchange_dialog_layout, fills in the message, title and button text, and wires the positive and
 * close buttons to dismiss. The isCanBack flag controls whether the back key closes it and whether
 * the close button is shown.
 */
package com.valsaro.speed.detail;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valsaro.speed.R;

public class ExchangeDialog extends Dialog {

    /**
     * When false, the back key is swallowed and the builder hides the close button, leaving the
     * positive button as the only way out.
     */
    boolean isCanBack = true;

    public ExchangeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setCanBack(boolean isCanBack) {
        this.isCanBack = isCanBack;
    }

    /**
     * Never calls super, so Dialog's default touch handling, which can cancel on a touch outside
     * the window, does not run. Events are reported as consumed while the dialog shows.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isShowing();
    }

    @Override
    public void onBackPressed() {
        if (isCanBack) {
            super.onBackPressed();
        }
    }

    public static class Builder {
        Context context;

        String message;
        String buttonText;
        String title;

        View.OnClickListener onClickListener;

        /**
         * Copied into the dialog by create; it stays true unless setIsCanBack turns it off.
         */
        boolean isCanBack = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIsCanBack(boolean isCanBack) {
            this.isCanBack = isCanBack;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        public ExchangeDialog create() {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final ExchangeDialog dialog = new ExchangeDialog(context, R.style.copyDialogBg);
            View layout = inflater.inflate(R.layout.exchange_dialog_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            Button dialogPositiveButton = layout.findViewById(R.id.dialogPositiveButton);

            View closeBtn = layout.findViewById(R.id.closeBtn);
            TextView dialogMessage = layout.findViewById(R.id.dialogMessage);
            TextView titleText = layout.findViewById(R.id.titleText);
            dialog.setCanBack(isCanBack);


            if (!isCanBack) {
                closeBtn.setVisibility(View.GONE);
            }

            dialogMessage.setText(message);
            // The caller's listener runs first, then the dialog is dismissed whether or not a
            // listener was set.
            dialogPositiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onClick(view);
                    }
                    dialog.dismiss();
                }
            });

            // Title and button text replace the layout's defaults only when non-empty, while the
            // message is always set, even to null.
            if (!TextUtils.isEmpty(title)) {
                titleText.setText(title);
            }

            if (!TextUtils.isEmpty(buttonText)) {
                dialogPositiveButton.setText(buttonText);
            }


            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            return dialog;
        }
    }
}
