/*
 * Builds a modal dialog from copy_none_dialog_layout, sized to the screen width minus 40dp. Its
 * positive and close buttons both just dismiss it. Builder.create reads only the context and the
 * layout, and returns the dialog without showing it. What the dialog displays therefore comes from
 * the layout resource itself.
 */
package com.valsaro.speed.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.ClipboardData;
import com.valsaro.speed.utils.AppUtils;

public class CopyNoneDialog extends Dialog {

    public CopyNoneDialog(Context context,int themeId) {
        super(context, themeId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true while showing, so touches, including outside ones, are consumed and do not
        // trigger Dialog's outside-touch cancel.
        return isShowing();
    }

    @Override
    public void onBackPressed() {
        // Back keeps Dialog's default and closes the dialog.
        super.onBackPressed();
    }


    public static class Builder {

        /**
         * Must be a BaseActivity because create calls its getScreenWidth.
         */
        public BaseActivity context;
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

        public CopyNoneDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CopyNoneDialog dialog = new CopyNoneDialog(context,
                    R.style.copyDialogBg);
            View layout = inflater.inflate(R.layout.copy_none_dialog_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final View widthLayout = layout.findViewById(R.id.widthLayout);
            final View closeBtn = layout.findViewById(R.id.closeBtn);
            // The width is the screen width minus 40dp. For example, a 1080px screen at density 3
            // loses 120px and gives 960px. It is set before the dialog is shown.
            widthLayout.getLayoutParams().width = context.getScreenWidth() - AppUtils.dp2px(context,40);

            TextView dialogTitle = layout
                    .findViewById(R.id.dialogTitle);
            TextView dialogMessage = layout
                    .findViewById(R.id.dialogMessage);
            Button dialogPositiveButton = layout
                    .findViewById(R.id.dialogPositiveButton);


            // The positive button only dismisses, exactly like the close button.
            dialogPositiveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            return dialog;
        }

    }
}
