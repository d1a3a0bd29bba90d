/*
 * Binds each body Banner of the Banner11 block to an item_pdd_nav cell. The cell's picture loads
 * with rounded corners, and the image height is fixed from half the screen width. Tapping opens
 * the banner's link, through HappyUtils.checkShow first when happy11 is set.
 */
package com.valsaro.speed.home;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.Banner;
import com.valsaro.speed.imageloader.ImageLoader;
import com.valsaro.speed.imageloader.glide.GlideImageConfig;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.utils.HappyUtils;
import com.valsaro.speed.utils.InvokeControler;

import java.util.List;

class Banner11Adapter extends BaseQuickAdapter<Banner, BaseViewHolder> {
    BaseActivity baseActivity;

    public Banner11Adapter(BaseActivity baseActivity, List<Banner> data) {
        super(R.layout.item_pdd_nav, data);
        this.baseActivity = baseActivity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Banner item) {
        ImageView iv_image = helper.getView(R.id.iv_image);
        // pic_url is used when non-empty; otherwise icon is used.
        String url = TextUtils.isEmpty(item.pic_url) ? item.icon : item.pic_url;
        ImageLoader.getInstance().loadImage(baseActivity, iv_image,
                GlideImageConfig.builder().setRoundEpt(5).imageView(iv_image).url(url).build());
        // Example: with a screen width of 1080 and dp2px(25) giving 75, w = 502. Height is then
        // 502/35*15 = 14*15 = 210, because the integer division happens before the multiply.
        int w = (baseActivity.getScreenWidth() - AppUtils.dp2px(baseActivity, 25)) / 2;
        iv_image.getLayoutParams().height = (w / 35 * 15);
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With happy11 set, the link opens only from the checkShow callback.
                if (item.happy11 != null) {
                    HappyUtils.getInstance(baseActivity).checkShow(item.happy11, new HappyUtils.OnClickCallBack() {
                        @Override
                        public void onClick() {
                            Uri uri = Uri.parse(item.link);
                            InvokeControler.InvokeTTKVOD(baseActivity, uri, false);
                        }
                    });
                } else {
                    Uri uri = Uri.parse(item.link);
                    InvokeControler.InvokeTTKVOD(baseActivity, uri, false);
                }
            }
        });

    }
}
