/*
 * Modal agreement dialog that the user must accept or leave the app. Touches are swallowed while
 * it shows and the back key is ignored, so only its buttons close it. Builder.create inflates the
 * layout and sets its width to the screen width less 50dp. The negative button ends the process;
 * the positive one stores "isShowArgee" as true and notifies OnAgreeListener. Two clickable spans
 * open the registration agreement in AgreementActivity and the privacy page through
 * BaseActivity.goWeb. With setSetting(true) it becomes view-only: the exit button is hidden and
 * the positive button only closes.
 */
package com.valsaro.speed.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ali.auth.third.core.context.KernelContext;
import com.valsaro.speed.R;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.core.activities.AgreementActivity;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.widget.SimpleClickableSpan;

public class SecDialog extends Dialog {

    public SecDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true while showing consumes every touch that reaches the dialog itself,
        // including outside taps, so the default cancel-on-outside handling never runs.
        if (isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Leaving out the super call means the back key never dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    public static class Builder {
        /**
         * A BaseActivity is required because create calls getScreenWidth and goWeb on it.
         */
        public BaseActivity context;
        boolean isSetting;
        OnAgreeListener onAgreeListener;

        public Builder(BaseActivity context) {
            this.context = context;
        }

        public Builder setSetting(boolean setting) {
            isSetting = setting;
            return this;
        }

        public Builder setOnAgreeListener(OnAgreeListener onAgreeListener) {
            this.onAgreeListener = onAgreeListener;
            return this;
        }

        /**
         * Setters must come before create: isSetting is read once here. Each call builds a new
         * dialog.
         */
        @SuppressWarnings("deprecation")
        public SecDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final SecDialog dialog = new SecDialog(context, R.style.xiangyueDialogBg);
            View layout = inflater.inflate(R.layout.sec_dialog_layout, null);
            View dialogWidthLayout = layout.findViewById(R.id.dialogWidthLayout);
            layout.findViewById(R.id.scrollView);
            TextView dialogNegativeButton = layout.findViewById(R.id.dialogNegativeButton);
            TextView dialogPositiveButton = layout.findViewById(R.id.dialogPositiveButton);
            TextView argmentText = layout.findViewById(R.id.argmentText);


            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The width is applied after addContentView, to the wrapper view, as the screen width
            // less AppUtils.dp2px(context, 50).
            dialogWidthLayout.getLayoutParams().width = context.getScreenWidth() - AppUtils.dp2px(context, 50);
            dialogNegativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining calls System.exit(0), which ends the whole process, not just this
                    // activity.
                    System.exit(0);
                }
            });
            dialogPositiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is stored before dismiss and the callback, so the listener already
                    // sees acceptance recorded.
                    AppConfig.setBooleanByKey("isShowArgee", true);
                    dialog.dismiss();
                    if (onAgreeListener != null) {
                        onAgreeListener.onAgree();
                    }
                }
            });

            String valueToDispaly = "点击同意即表示已阅读《某应用用户注册服务协议》和《某应用隐私政策》";

            SpannableString spanString = new SpannableString(valueToDispaly);
            // Span offsets are hard-coded against valueToDispaly. 《 sits at index 10 and the
            // matching 》 at 22, so [10, 23) covers the first title. Editing the text means
            // recounting these offsets.
            spanString.setSpan(new SimpleClickableSpan(ContextCompat.getColor(KernelContext.getApplicationContext(),
                    R.color.colorAccent), false, new SimpleClickableSpan.OnClickListener() {
                @Override
                public void onClick(View widget) {
                    context.startActivity(new Intent(widget.getContext(), AgreementActivity.class)
                            .putExtra("extra_load_source", new AgreementActivity.Source(
                                    AgreementActivity.Source.TYPE_HTML, "某应用用户注册协议",
                                    "http://www.app-site.example/static/reg.html")));
                }
            }), valueToDispaly.indexOf("《"), 23, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // The second span runs from the second 《 at index 24 to the end of the 33-character
            // string, giving [24, 33).
            spanString.setSpan(new SimpleClickableSpan(ContextCompat.getColor(KernelContext.getApplicationContext(),
                    R.color.colorAccent), false, new SimpleClickableSpan.OnClickListener() {
                @Override
                public void onClick(View widget) {
                    context.goWeb("http://www.app-site.example/ysxy.html");
                }
            }), 24, valueToDispaly.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            argmentText.setText(spanString);
            // Without LinkMovementMethod the clickable spans would not receive taps.
            argmentText.setMovementMethod(new LinkMovementMethod());

            if (isSetting) {
                dialogNegativeButton.setVisibility(View.GONE);
                dialogPositiveButton.setText("关闭");
                // This replaces the agree listener set above, so in settings mode the flag is not
                // written and onAgree is not called.
                dialogPositiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

            return dialog;
        }

    }

    /**
     * Called after the user accepts, once the flag is stored and the dialog dismissed.
     */
    public interface OnAgreeListener {
        public void onAgree();
    }
}
