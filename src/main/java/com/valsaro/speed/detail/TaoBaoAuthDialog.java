/*
 * A dialog that asks the user to authorize, built through a Builder that inflates its layout and
 * wires two buttons. The positive button runs the optional listener and then dismisses; the close
 * button only dismisses. While it is showing, the dialog consumes the touch events passed to its
 * onTouchEvent.
 */
package com.valsaro.speed.detail;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valsaro.speed.R;

public class TaoBaoAuthDialog extends Dialog {

    public TaoBaoAuthDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true while showing, so touches that reach this handler are treated as consumed
        // instead of being passed to the default Dialog handling.
        if (this.isShowing()) {
            return true;
        }
        return false;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public static class Builder {
        Context context;

        /**
         * 构造函数
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Optional; when null, the positive button only dismisses the dialog.
         */
        View.OnClickListener onClickListener;
        public Builder setOnClickListener(View.OnClickListener onClickListener){
            this.onClickListener=onClickListener;
            return this;
        }

        @SuppressLint("InflateParams")
        public TaoBaoAuthDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The dialog uses the copyDialogBg style.
            final TaoBaoAuthDialog dialog = new TaoBaoAuthDialog(context, R.style.copyDialogBg);
            View inflate = inflater.inflate(R.layout.taobao_auth_dialog_layout, null);
            // The content fills the width and wraps its height.
            dialog.addContentView(inflate, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            View positiveButton = inflate.findViewById(R.id.dialogPositiveButton);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener runs before dismiss, so it still sees the dialog showing.
                    if(onClickListener!=null){
                        onClickListener.onClick(view);
                    }
                    dialog.dismiss();
                }
            });

            View closeBtn= inflate.findViewById(R.id.closeBtn);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes without calling the listener.
                    dialog.dismiss();
                }
            });
            return dialog;
        }
    }
}
