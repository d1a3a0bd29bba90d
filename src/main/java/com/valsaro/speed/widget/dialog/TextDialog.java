/*
 * Alert dialog assembled by Builder from a fixed layout. Builder collects the title, message, text
 * style, width and up to two buttons, and create() applies them. A null title or button text hides
 * that view, and a missing button also hides the divider. Each button calls its listener with the
 * matching DialogInterface button constant and then dismisses the dialog. The window gets a
 * transparent background and a fixed width in dp, with wrap-content height.
 */
package com.valsaro.speed.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.valsaro.speed.R;

/**
 * Simple alert: optional title, a message and one or two buttons (negative left, positive
 * right). A button click calls its listener and then closes the dialog. Built with Builder.
 */
public class TextDialog extends Dialog {

    /**
     * The constructor is private, so Builder.create() is the only way to get an instance.
     */
    private TextDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private CharSequence message;
        /**
         * The message is centred unless setGravity is called; the dialog is 280 dp wide unless
         * setDialogWidth is called.
         */
        private int gravity = Gravity.CENTER;
        private int dialogWidthDp = 280;
        /**
         * Zero, the default, or any value below 1 leaves the text size from the layout unchanged.
         */
        private int textSizeSp;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        /** No title (null or empty) hides the title line. */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /** Gravity of the message text, e.g. Gravity.LEFT; centred by default. */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** Width of the dialog in dp (280 by default). */
        public Builder setDialogWidth(int widthDp) {
            this.dialogWidthDp = widthDp;
            return this;
        }

        /** Message text size in sp. */
        public Builder setTextSize(int sizeSp) {
            this.textSizeSp = sizeSp;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public TextDialog create() {
            final TextDialog dialog = new TextDialog(context);
            // The title feature has to be requested before setContentView below, or the platform
            // throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(context).inflate(R.layout.widget_text_dialog, null);
            TextView titleView = view.findViewById(R.id.text_dialog_title);
            TextView messageView = view.findViewById(R.id.text_dialog_message);
            TextView positiveView = view.findViewById(R.id.text_dialog_positive);
            TextView negativeView = view.findViewById(R.id.text_dialog_negative);
            View buttonDivider = view.findViewById(R.id.text_dialog_button_divider);

            // Null and empty titles both hide the title view rather than showing a blank line.
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
            messageView.setText(message);
            messageView.setGravity(gravity);
            if (textSizeSp > 0) {
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            }
            // Only null text hides a button; an empty string still shows an empty, clickable
            // button.
            bindButton(dialog, positiveView, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, negativeView, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            // The divider between the buttons shows only when both buttons are present.
            if (positiveText == null || negativeText == null) {
                buttonDivider.setVisibility(View.GONE);
            }

            dialog.setContentView(view);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The dp width is converted with the screen density, e.g. 280 dp at density 3
                // gives 840 px.
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dialogWidthDp,
                        context.getResources().getDisplayMetrics());
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }

        private static void bindButton(final TextDialog dialog, TextView button, String text,
                                       final DialogInterface.OnClickListener listener, final int which) {
            // A hidden button gets no click listener at all.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A button without a listener still closes the dialog.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    // Dismissal comes after the listener, so the listener runs while the dialog is
                    // still showing.
                    dialog.dismiss();
                }
            });
        }
    }
}
