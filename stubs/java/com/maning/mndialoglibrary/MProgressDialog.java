// Replacement for MNProgressHUD (com.maning.mndialoglibrary): written from this app's calls; not the library's code.
package com.maning.mndialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A loading dialog: a spinning arc and "加载中..." in a rounded box, over a full-screen window of
 * the chosen colour. Built with MProgressDialog.Builder; sizes are in dp.
 */
public class MProgressDialog {

    private final Dialog dialog;

    private MProgressDialog(Builder b) {
        Context context = b.context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(b.canceledOnTouchOutside);

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(b.windowColor);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = dp(context, 16);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(b.viewColor);
        background.setCornerRadius(dp(context, b.cornerRadius));
        background.setStroke(dp(context, b.strokeWidth), b.strokeColor);
        box.setBackground(background);

        SpinnerView spinner = new SpinnerView(context, b.progressColor, dp(context, b.progressWidth),
                b.rimColor, dp(context, b.rimWidth));
        int size = dp(context, 40);
        box.addView(spinner, new LinearLayout.LayoutParams(size, size));

        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setTextColor(b.textColor);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(context, 10);
        box.addView(text, textParams);

        root.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        dialog.setContentView(root);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A rim circle with a rotating arc on it. */
    private static class SpinnerView extends View {
        private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF bounds = new RectF();

        SpinnerView(Context context, int color, int width, int rimColor, int rimWidth) {
            super(context);
            arcPaint.setStyle(Paint.Style.STROKE);
            arcPaint.setStrokeCap(Paint.Cap.ROUND);
            arcPaint.setColor(color);
            arcPaint.setStrokeWidth(width);
            rimPaint.setStyle(Paint.Style.STROKE);
            rimPaint.setColor(rimColor);
            rimPaint.setStrokeWidth(rimWidth);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float inset = Math.max(arcPaint.getStrokeWidth(), rimPaint.getStrokeWidth()) / 2 + 1;
            bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
            if (rimPaint.getStrokeWidth() > 0) {
                canvas.drawOval(bounds, rimPaint);
            }
            float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000f;
            canvas.drawArc(bounds, start, 270, false, arcPaint);
            if (isShown()) {
                postInvalidateOnAnimation();
            }
        }
    }

    public static class Builder {
        private final Context context;
        private boolean canceledOnTouchOutside = true;
        private int windowColor = Color.TRANSPARENT;
        private int viewColor = 0xCC000000;
        private float cornerRadius = 6;
        private int strokeColor = Color.TRANSPARENT;
        private float strokeWidth = 0;
        private int progressColor = Color.WHITE;
        private float progressWidth = 2;
        private int rimColor = Color.TRANSPARENT;
        private float rimWidth = 0;
        private int textColor = Color.WHITE;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder isCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setBackgroundWindowColor(int color) {
            this.windowColor = color;
            return this;
        }

        public Builder setBackgroundViewColor(int color) {
            this.viewColor = color;
            return this;
        }

        public Builder setCornerRadius(float radiusDp) {
            this.cornerRadius = radiusDp;
            return this;
        }

        public Builder setStrokeColor(int color) {
            this.strokeColor = color;
            return this;
        }

        public Builder setStrokeWidth(float widthDp) {
            this.strokeWidth = widthDp;
            return this;
        }

        public Builder setProgressColor(int color) {
            this.progressColor = color;
            return this;
        }

        public Builder setProgressWidth(float widthDp) {
            this.progressWidth = widthDp;
            return this;
        }

        public Builder setProgressRimColor(int color) {
            this.rimColor = color;
            return this;
        }

        public Builder setProgressRimWidth(float widthDp) {
            this.rimWidth = widthDp;
            return this;
        }

        public Builder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        public MProgressDialog build() {
            return new MProgressDialog(this);
        }
    }
}
