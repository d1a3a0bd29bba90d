/*
 * Builds a promotion dialog that shows one image from LunchDialogData. The image is scaled to the
 * screen width minus 60dp at the data's height/width ratio, and is loaded from pic_url or, when
 * that is empty, from a local drawable id. Tapping the image dismisses the dialog and, when the
 * data has a url, opens it through InvokeControler. Back presses are swallowed, so only the close
 * buttons or the image can close it. setLunchDialogData must be called before create, which
 * dereferences it without a check.
 */
package com.valsaro.speed.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.LunchDialogData;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.utils.InvokeControler;

public class SaleDialog extends Dialog {


	public SaleDialog(Context context, int themeId) {
		super(context, themeId);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch while showing, so outside taps cannot cancel the dialog.
		return isShowing();
	}

    /**
     * The empty body makes the back key do nothing while the dialog is up.
     */
    @Override
    public void onBackPressed() {

    }

	public static class Builder {

		BaseActivity baseActivity;
		LunchDialogData lunchDialogData;
        /**
         * False by default, so both close buttons keep their layout visibility unless
         * setHideClose(true) is called.
         */
        boolean isHideClose = false;

		public Builder(BaseActivity context) {
			this.baseActivity = context;
		}

        public Builder setHideClose(boolean hideClose) {
            isHideClose = hideClose;
            return this;
        }

        public Builder setLunchDialogData(LunchDialogData lunchDialogData) {
            this.lunchDialogData = lunchDialogData;
            return this;
        }

		public SaleDialog create() {
			LayoutInflater inflater = (LayoutInflater) baseActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final SaleDialog dialog = new SaleDialog(baseActivity,
					R.style.copyDialogBg);
			View layout = inflater.inflate(R.layout.lunch_dialog_layout, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			ImageView imageView = layout.findViewById(R.id.imageView);
			View closeBtn = layout.findViewById(R.id.closeBtn);
            View leftCloseBtn = layout.findViewById(R.id.leftCloseBtn);

			closeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

            leftCloseBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The order matters: the data's left-close flag is applied after hiding. With
            // isHideClose true and getIsShowLeftClose() == 1, the left button becomes visible
            // again while the right one stays gone.
            if(isHideClose){
                closeBtn.setVisibility(View.GONE);
                leftCloseBtn.setVisibility(View.GONE);
            }

            if(lunchDialogData.getData().getIsShowLeftClose() == 1){
                leftCloseBtn.setVisibility(View.VISIBLE);
                closeBtn.setVisibility(View.GONE);
            }

            // Height over width as floats, so the data's width must be non-zero. For example, 800
            // / 600 gives about 1.333.
            float bl = (float)lunchDialogData.getData().getHeight() / (float)lunchDialogData.getData().getWidth() ;

            int imageViewWidth = baseActivity.getScreenWidth() - AppUtils.dp2px(baseActivity,60);
            imageView.getLayoutParams().width = imageViewWidth;
            // For example, a 1080px screen minus 60dp as 180px at density 3 gives 900px wide, and
            // 900 * 1.333 gives 1200px high after truncation to int.
            imageView.getLayoutParams().height =  (int)(imageViewWidth * bl);


            // A local drawable id is used only when no remote picture URL is given.
            if(TextUtils.isEmpty(lunchDialogData.getData().getPic_url())){
                imageView.setImageResource(lunchDialogData.getData().getDrawableId());
            }else{
                Glide.with(imageView).load(lunchDialogData.getData().getPic_url()).into(imageView);
            }

			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog is dismissed first. The url is opened only if non-empty, by
					// parsing it to a Uri and passing it to InvokeTTKVOD with false.
					dialog.dismiss();
                    if(!TextUtils.isEmpty(lunchDialogData.getData().getUrl())){
                        Uri uri = Uri.parse(lunchDialogData.getData().getUrl());
                        InvokeControler.InvokeTTKVOD(baseActivity,uri,false);
                    }
				}
			});

			return dialog;
		}
	}

}
