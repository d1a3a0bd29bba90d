/*
 * Builds a modal contact dialog from server-provided ContactData. The dialog greets the logged-in
 * user by nickname, shows a tip and, optionally, a WeChat QR code. It offers three actions:
 * copying the WeChat id, opening the customer-service web page, or asking the server to stop
 * showing the dialog. Builder.create inflates the layout, sizes it to the screen width minus 40dp,
 * fills it from contactData.d.dialog and wires the buttons, then returns the dialog without
 * showing it. setContactData must be called before create, because create reads contactData
 * without a null check.
 */
package com.valsaro.speed.widget.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.BaseEntity;
import com.valsaro.speed.Volleyhttp.UserHttpManager;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.ContactData;
import com.valsaro.speed.imageloader.ImageLoader;
import com.valsaro.speed.imageloader.glide.GlideImageConfig;
import com.valsaro.speed.utils.AppUtils;

public class ContactDialog extends Dialog {
    public ContactDialog(Context context, int themeId) {
        super(context, themeId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true whenever the dialog is showing, so every touch, including one outside the
        // content, is consumed here and never reaches Dialog's own outside-touch handling.
        return isShowing();
    }

    @Override
    public void onBackPressed() {
        // Back keeps Dialog's normal behaviour and closes the dialog, unlike SaleDialog.
        super.onBackPressed();
    }


    public static class Builder {

        /**
         * Typed as BaseActivity because create needs its getScreenWidth and goWeb.
         */
        public BaseActivity context;
        private String positiveButtonText;

        private DialogInterface.OnClickListener positiveButtonClickListener;
        private ContactData contactData;


        public Builder(BaseActivity context) {
            this.context = context;
        }


        public Builder setContactData(ContactData contactData) {
            this.contactData = contactData;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public ContactDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ContactDialog dialog = new ContactDialog(context,
                    R.style.copyDialogBg);
            View layout = inflater.inflate(R.layout.contact_dialog_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final View widthLayout = layout.findViewById(R.id.widthLayout);
            final View wxLayout = layout.findViewById(R.id.wxLayout);
            final View closeBtn = layout.findViewById(R.id.closeBtn);
            // The width is the screen width minus 40dp. For example, a 1080px screen with 40dp as
            // 120px at density 3 gives 960px. It is set before the dialog is shown, so the first
            // layout pass uses it.
            widthLayout.getLayoutParams().width = context.getScreenWidth() - AppUtils.dp2px(context,40);

            Button dialogPositiveButton = layout
                    .findViewById(R.id.dialogPositiveButton);
            TextView userName = layout.findViewById(R.id.userName);
            TextView tipText = layout.findViewById(R.id.tipText);
            View addBtn = layout.findViewById(R.id.addBtn);

            ImageView qrcodeImage = layout.findViewById(R.id.qrcodeImage);

            // Requires a logged-in account, since getLoginAccount() is dereferenced directly.
            userName.setText("Hi,"+ AppConfig.getLoginAccount().getNickname());
            tipText.setText(contactData.d.dialog.tips);
            // An empty QR url hides the whole WeChat area, which also removes its tap-through to
            // customer service.
            if(TextUtils.isEmpty(contactData.d.dialog.wx_qrcode_url)){
                wxLayout.setVisibility(View.GONE);
            }else{
                wxLayout.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(qrcodeImage, new GlideImageConfig.Builder().imageView(qrcodeImage)
                        .errorPic(R.drawable.user_empty_icon).placeholder(R.drawable.user_empty_icon)
                        .url(contactData.d.dialog.wx_qrcode_url).build());
            }

            wxLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target URL comes from the dynamic config's webview model URLs.
                    context.goWeb(AppConfig.getDynamicConfig().getWebview_model_urls().getCustom_service());
                }
            });


            addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks the server to stop showing this dialog. Only a response with s == 1
                    // dismisses it. Any other status shows err_str and leaves the dialog open.
                    UserHttpManager.getInstance().closeContactDialog(new AbstractHttpRepsonse() {
                        @Override
                        public void onSucces(Object result, boolean isCache) {
                            BaseEntity baseEntity = (BaseEntity)result;
                            if(baseEntity.getS() != 1){
                                AppConfig.showMsg(baseEntity.getErr_str());
                            }else{
                                dialog.dismiss();
                            }
                        }
                    });
                }
            });

            dialogPositiveButton
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The message is shown before the copy. The copy puts the wx field on
                            // the clipboard and leaves the dialog open.
                            AppConfig.showMsg("微信号已复制！");
                            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboardManager.setText(contactData.d.dialog.wx);
                        }
                    });

            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses without any server call, so a close here does not make the
                    // stop-showing request that the add button sends.
                    dialog.dismiss();
                }
            });

            return dialog;
        }


    }
}
