/*
 * Builds a profile dialog for one fan showing avatar, nickname, WeChat id, phone, registration
 * time and two money totals. The Builder collects a UserInfo and, in create(), inflates the layout
 * and fills every field from it. It also wires tap-to-copy on the WeChat and phone rows only when
 * those values are real. The dialog swallows touches delivered to it while showing, and it closes
 * from its close button or by back press.
 */
package com.valsaro.speed.invite;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsaro.speed.R;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.entity.UserInfo;
import com.valsaro.speed.imageloader.ImageLoader;
import com.valsaro.speed.imageloader.glide.GlideImageConfig;
import com.valsaro.speed.utils.ComputingTime;
import com.valsaro.speed.utils.MoneyUtil;

public class FansInfoDialog extends Dialog {

    public FansInfoDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * While the dialog is showing, every touch that reaches the dialog's own onTouchEvent is
     * consumed. Dialog's default handling, such as cancelling on an outside touch, therefore never
     * runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isShowing()) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The setters store their values and return this for chaining. Only create() reads them.
     */
    public static class Builder {
        Context context;
        private UserInfo userInfo;
        View.OnClickListener onClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        /**
         * setUserInfo must have been called first, because every field below reads userInfo
         * without a null check. The dialog is returned without being shown, so the caller calls
         * show().
         */
        public FansInfoDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final FansInfoDialog dialog = new FansInfoDialog(context, R.style.copyDialogBg);
            // The layout is inflated with no parent, so the MATCH_PARENT by WRAP_CONTENT params
            // passed to addContentView set its size.
            View layout = inflater.inflate(R.layout.fans_info_dialog_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            View closeBtn = layout.findViewById(R.id.closeBtn);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            ImageView userHeadImage = layout.findViewById(R.id.userHeadImage);
            TextView userName = layout.findViewById(R.id.userName);
            TextView wxText = layout.findViewById(R.id.wxText);
            TextView regTime = layout.findViewById(R.id.regTime);
            TextView lastMonthPreFeeText = layout.findViewById(R.id.lastMonthPreFeeText);
            View wxLayout = layout.findViewById(R.id.wxLayout);
            View phoneLayout = layout.findViewById(R.id.phoneLayout);
            View copyText = layout.findViewById(R.id.copyText);
            TextView phoneText = layout.findViewById(R.id.phoneText);
            View copyPhoneText = layout.findViewById(R.id.copyPhoneText);
            TextView allPreFeeText = layout.findViewById(R.id.allPreFeeText);

            // An empty avatar sets the placeholder directly and skips the image loader. Otherwise
            // the loader shows the same icon while loading and on error.
            if (TextUtils.isEmpty(userInfo.getAvatar())) {
                userHeadImage.setImageResource(R.drawable.user_empty_icon);
            } else {
                ImageLoader.getInstance().loadImage(userHeadImage, new GlideImageConfig.Builder().imageView(userHeadImage).errorPic(R.drawable.user_empty_icon).placeholder(R.drawable.user_empty_icon).url(userInfo.getAvatar()).build());
            }
            userName.setText(userInfo.getNickname());
            // A missing WeChat id is shown with a "not filled in" label, and a missing phone is
            // shown as a dash.
            wxText.setText(TextUtils.isEmpty(userInfo.getWx()) ? "微信号：未填写" : "微信号：" + userInfo.getWx());
            phoneText.setText(TextUtils.isEmpty(userInfo.getPhone()) ? "手机号：-" : "手机号：" + userInfo.getPhone());
            // The raw registration time is passed to ComputingTime together with a
            // minute-precision date pattern.
            regTime.setText("注册时间：" + ComputingTime.getInitTime("yyyy-MM-dd HH:mm", userInfo.getRegtime()));
            // Both money fields go through MoneyUtil.formatMoney for display.
            lastMonthPreFeeText.setText(MoneyUtil.formatMoney(userInfo.getLast_month_pre_fee()));
            allPreFeeText.setText(MoneyUtil.formatMoney(userInfo.getAll_pre_fee()));

            // A literal "-" counts as no WeChat id, just like an empty one. The copy hint is then
            // hidden and wxLayout gets no click listener, so tapping it does nothing. For example,
            // wx "abc" shows the hint and copies "abc".
            if (TextUtils.isEmpty(userInfo.getWx()) || "-".equals(userInfo.getWx())) {
                copyText.setVisibility(View.GONE);
            } else {
                copyText.setVisibility(View.VISIBLE);
                wxLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppConfig.showMsg("微信号已复制！");
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // 将信息复制到手机粘贴板
                        cm.setText(userInfo.getWx());
                    }
                });
            }

            // Phone follows the same rule: empty or "-" hides the copy hint and attaches no
            // listener. Any other value is copied verbatim on tap.
            if (TextUtils.isEmpty(userInfo.getPhone()) || "-".equals(userInfo.getPhone())) {
                copyPhoneText.setVisibility(View.GONE);
            } else {
                copyPhoneText.setVisibility(View.VISIBLE);
                phoneLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppConfig.showMsg("手机号已复制！");
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // 将信息复制到手机粘贴板
                        cm.setText(userInfo.getPhone());
                    }
                });
            }

            return dialog;
        }
    }
}
