/*
 * Builds a modal dialog that previews a parsed clipboard result: an optional rounded image, a
 * title, the parsed title as its message and a positive button. Builder.create inflates
 * copy_dialog, sizes it to the screen width minus 40dp, and fills and wires it only when a
 * ParseResult was set. Without one, the layout's defaults stay and neither the positive button nor
 * the close button gets a listener. The positive button calls the caller's listener with
 * BUTTON_POSITIVE and then dismisses the dialog.
 */
package com.valsaro.speed.widget.dialog;

import android.app.Dialog;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.ClipboardData;
import com.valsaro.speed.imageloader.glide.RoundedCornersTransform;
import com.valsaro.speed.utils.AppUtils;

public class CopyDialog extends Dialog {
    public CopyDialog(Context context, int themeId) {
        super(context, themeId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch while showing, so outside taps never reach Dialog's own cancel
        // handling.
        return isShowing();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    public static class Builder {

        public BaseActivity context;
        /**
         * Optional. It is applied only when non-empty, and only if a ParseResult is present.
         */
        String title;
        private String positiveButtonText;

        private DialogInterface.OnClickListener positiveButtonClickListener;
        private ClipboardData.ParseResult parseResult;


        public Builder(BaseActivity context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }



        public Builder setParseResult(ClipboardData.ParseResult parseResult) {
            this.parseResult = parseResult;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public CopyDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CopyDialog dialog = new CopyDialog(context,
                    R.style.copyDialogBg);
            View layout = inflater.inflate(R.layout.copy_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final View widthLayout = layout.findViewById(R.id.widthLayout);
            final View closeBtn = layout.findViewById(R.id.closeBtn);
            // The width is the screen width minus 40dp. For example, 1080px minus 120px at density
            // 3 gives 960px.
            widthLayout.getLayoutParams().width = context.getScreenWidth() - AppUtils.dp2px(context, 40);

            TextView dialogTitle = layout
                    .findViewById(R.id.dialogTitle);
            TextView dialogMessage = layout
                    .findViewById(R.id.dialogMessage);
            Button dialogPositiveButton = layout
                    .findViewById(R.id.dialogPositiveButton);
            ImageView imageView = layout.findViewById(R.id.imageView);

            // Everything that fills views or attaches click handlers is inside this check, so a
            // dialog built without setParseResult has inert buttons.
            if(parseResult != null){
                // An empty pic_url hides the image view entirely instead of showing the
                // placeholder.
                if(TextUtils.isEmpty(parseResult.getPic_url())){
                    imageView.setVisibility(View.GONE);
                }else{
                    imageView.setVisibility(View.VISIBLE);
                    // A 3dp corner radius, enabled on all four corners and applied through
                    // bitmapTransform.
                    RoundedCornersTransform transform = new RoundedCornersTransform(context, AppUtils.dp2px(context,3));
                    transform.setNeedCorner(true, true, true, true);
                    RequestOptions options = RequestOptions.bitmapTransform(transform);
                    // Glide is tied to the layout view. The empty_image drawable serves as both
                    // placeholder and error image, and DiskCacheStrategy.ALL caches both the
                    // source and the transformed result.
                    Glide.with(layout)
                            .asDrawable()
                            .load(parseResult.getPic_url())
                            .apply(options.error(R.drawable.empty_image).placeholder(R.drawable.empty_image).diskCacheStrategy(DiskCacheStrategy.ALL))
                            .into(imageView);
                }

                // An empty title, message or button text keeps whatever text the layout defines.
                if (!TextUtils.isEmpty(title)) {
                    dialogTitle.setText(title);
                }
                if (!TextUtils.isEmpty(parseResult.getTitle())) {
                    dialogMessage.setText(parseResult.getTitle());
                }
                if (!TextUtils.isEmpty(positiveButtonText)) {
                    dialogPositiveButton.setText(positiveButtonText);
                }


                dialogPositiveButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The listener is optional. The dialog is dismissed after it runs, so it
                        // must not rely on the dialog staying open.
                        if (positiveButtonClickListener != null) {
                            positiveButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                        dialog.dismiss();
                    }
                });

                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

            return dialog;
        }



    }
}
