/*
 * Binds product video rows in a feed. Each TYPE_VIDEO entity gets a cover image, title, prices,
 * coupon label, shop name with a platform icon and a formatted sales count, plus handlers for
 * play/pause, share, download and opening the product page. convert wraps the recycled
 * BaseViewHolder in a fresh VideoViewHolder on every bind and sets every listener again, each
 * closing over the entity being bound, so a reused row acts on its current item. A long press
 * looks up the item, then its share info, and copies the share message to the clipboard. The
 * download button queues an OkGo request in the okserver DownloadManager keyed by item id.
 */
package com.valsaro.speed.home.play;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.listener.DownloadListener;
import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.GoodsHttpManager;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.core.adapters.RecommendAdapter;
import com.valsaro.speed.detail.GoodsInfoActivity;
import com.valsaro.speed.detail.ShareActivity;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.entity.GoodsInfoData;
import com.valsaro.speed.entity.ShareInfoData;
import com.valsaro.speed.file.RootFile;
import com.valsaro.speed.home.HomeAdapter;
import com.valsaro.speed.imageloader.ImageLoader;
import com.valsaro.speed.imageloader.glide.GlideImageConfig;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.utils.CopyUtil;
import com.valsaro.speed.utils.MoneyUtil;
import com.valsaro.speed.utils.UserHelper;
import com.valsaro.speed.widget.listvideo.ListVideoView;
import com.valsaro.speed.widget.listvideo.VideoLikeLayout;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Multi-type adapter whose rows are VideoEntity objects; only TYPE_VIDEO is registered and bound.
 */
public class ReferVideoAdapter extends BaseMultiItemQuickAdapter<VideoEntity, BaseViewHolder> {

    /**
     * A VideoEntity built with the no-argument constructor keeps itemType 0, so it maps to this
     * type and this layout.
     */
    public static final int TYPE_VIDEO = 0;
    /**
     * Used as the Context for intents, system services, messages and permission requests from
     * inside the row listeners.
     */
    BaseActivity baseActivity;
    /**
     * Holds the same list reference passed to the base adapter, so getDataByPosition sees the rows
     * the adapter displays.
     */
    List<VideoEntity> lists;

    /**
     * Registers the layout for TYPE_VIDEO before anything is bound; without it the base adapter
     * has no layout for that view type.
     */
    public ReferVideoAdapter(BaseActivity baseActivity, List<VideoEntity> lists) {
        super(lists);
        addItemType(TYPE_VIDEO, R.layout.layout_item_video);
        this.baseActivity = baseActivity;
        this.lists = lists;
    }

    /**
     * Positions at or past the end give null instead of throwing, so a caller can ask about a slot
     * the list does not hold yet.
     */
    public VideoEntity getDataByPosition(int position) {
        return lists.size() <= position ? null : lists.get(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, final VideoEntity videoEntity) {
        // Only TYPE_VIDEO is handled; any other item type leaves the row as the base adapter
        // inflated it.
        switch (videoEntity.getItemType()) {
            case TYPE_VIDEO:
                // Looks up this row's views again on each bind rather than caching them, so the
                // holder always matches the recycled view.
                final VideoViewHolder viewHolder = new VideoViewHolder(helper);
                // The cover is made visible on every bind, since a recycled row may have hidden it
                // while it showed another item.
                viewHolder.coverImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(viewHolder.coverImage, new GlideImageConfig.Builder()
                        .url(videoEntity.getPict_url())
                        .imageView(viewHolder.coverImage)
                        .build());

                viewHolder.shareLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewHolder.share(videoEntity);
                    }
                });
                TextView backFeeText = helper.getView(R.id.backFeeText);

                TextView shareText = helper.getView(R.id.shareText);
                TextView buyText = helper.getView(R.id.buyText);

                // The null check lets a layout variant without this view still bind; a zero
                // commission hides the label.
                if (backFeeText != null) {

                    if (videoEntity.getCommission_fee() == 0) {
                        backFeeText.setVisibility(View.GONE);
                    } else {
                        backFeeText.setVisibility(View.VISIBLE);
                        backFeeText.setText("赚￥" + MoneyUtil.formatMoney(videoEntity.getCommission_fee()));
                    }
                }
                viewHolder.titleText.setText(videoEntity.getTitle());


                // Each bind starts with the play indicator hidden; it only appears once a tap
                // pauses playback.
                viewHolder.videoPlayStart.setVisibility(View.GONE);


                viewHolder.likeLayout.setOnLikeLayoutListener(new VideoLikeLayout.OnLikeLayoutListener() {
                    @Override
                    public void onLike() {

                    }
                });
                // Single taps on the like layout toggle playback: pausing shows the play
                // indicator, starting hides it again.
                viewHolder.likeLayout.setOnSingClickListener(new VideoLikeLayout.OnSingClickListener() {
                    @Override
                    public void onSingClick() {
                        if (viewHolder.videoView.isPlaying()) {
                            viewHolder.videoView.pause();
                            viewHolder.videoPlayStart.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.videoView.start();
                            viewHolder.videoPlayStart.setVisibility(View.GONE);
                        }
                    }
                });


                // The like layout is set as its own click listener, so its clicks run its own
                // handling, which calls the listeners set above.
                viewHolder.likeLayout.setOnClickListener(viewHolder.likeLayout);


                // Same toggle as the like layout, for taps on the separate click overlay.
                viewHolder.clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewHolder.videoView.isPlaying()) {
                            viewHolder.videoView.pause();
                            viewHolder.videoPlayStart.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.videoView.start();
                            viewHolder.videoPlayStart.setVisibility(View.GONE);
                        }
                    }
                });
                // Long press copies this item's share message to the clipboard through two chained
                // requests.
                viewHolder.clickView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        final GoodsInfo goodsInfo = new GoodsInfo();
                        goodsInfo.setUser_type(videoEntity.getUser_type());
                        goodsInfo.setItem_id(videoEntity.getItem_id());

                        // When the item id is 0 the key falls back to the GoodsInfo's item URL;
                        // otherwise the boxed numeric id is used as the key.
                        Object key = goodsInfo.getItem_id() == 0 ? goodsInfo.getItem_url() : goodsInfo.getItem_id();
                        GoodsHttpManager.getInstance().itemByKey(key, goodsInfo.getUser_type(), new AbstractHttpRepsonse() {
                            @Override
                            public void onSucces(final Object obj, boolean isCache) {

                                // Cached responses are ignored, so the share message is built only
                                // from a fresh lookup and the clipboard is written at most once
                                // per response pair.
                                if (!isCache) {
                                    GoodsInfoData infoData = (GoodsInfoData) obj;
                                    // A status of 1 counts as success; any other value shows the
                                    // server's error string and stops the chain.
                                    if (infoData.getS() != 1) {
                                        baseActivity.showMessage(infoData.getErr_str());
                                    } else {
                                        infoData.getD().getData().setUser_type(goodsInfo.getUser_type());

                                        // The looked-up item is tagged with the entity's user type
                                        // before its share info is requested, since the lookup
                                        // result carries its own data object.
                                        GoodsHttpManager.getInstance().getShareInfo(infoData.getD().getData(), 1, 1, new AbstractHttpRepsonse() {
                                            @Override
                                            public void onSucces(Object response, boolean isCache) {

                                                ShareInfoData shareInfoData = (ShareInfoData) response;
                                                if (shareInfoData.getS() != 1) {
                                                    baseActivity.showMessage(shareInfoData.getErr_str());
                                                } else {
                                                    ClipboardManager cmb = (ClipboardManager) baseActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                                                    cmb.setText(shareInfoData.getD().getRecomm_share_msg());
                                                    // The copied message is also recorded as a key in
                                                    // CopyUtil.copyLists with an empty value.
                                                    CopyUtil.copyLists.put(shareInfoData.getD().getRecomm_share_msg(), "");
                                                    AppConfig.showMsg("分享口令复制成功");
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        });
                        // Returning true consumes the long press, so the click listener's
                        // play/pause toggle does not also fire.
                        return true;
                    }
                });

                // Download needs write access to external storage; without it the button only asks
                // for the permission.
                viewHolder.downLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AppUtils.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            DownloadManager downloadManager = DownloadManager.getInstance();
                            // Any existing task under the same key (the item id) is removed first,
                            // so tapping again starts a new download instead of reusing the old
                            // one.
                            if (downloadManager.getDownloadInfo(videoEntity.getDownKey()) != null) {
                                downloadManager.removeTask(videoEntity.getDownKey());
                            }

                            GetRequest request = OkGo.get(videoEntity.getVideo_url());

                            // The entity itself is stored as the task's data, which is why
                            // VideoEntity is Serializable; the file name comes from the video
                            // URL's MD5.
                            downloadManager.addTask(videoEntity.getFileName(), videoEntity.getDownKey(), videoEntity, request, new DownloadListener() {
                                @Override
                                public void onProgress(DownloadInfo downloadInfo) {
                                }

                                @Override
                                public void onFinish(DownloadInfo downloadInfo) {
                                    // On success the saved path is shown and passed to
                                    // RootFile.notifySystemImageUpdate; progress and errors
                                    // produce no feedback.
                                    baseActivity.showMsg("视频已保存到 " + downloadInfo.getTargetPath());
                                    RootFile.notifySystemImageUpdate(baseActivity, downloadInfo.getTargetPath());
                                }

                                @Override
                                public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
                                }
                            }, false);


                        } else {
                            // 0x112 is the request code the activity receives with the permission
                            // result.
                            AppUtils.requestPermissions(baseActivity, 0x112, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                        }
                    }
                });

                shareText.setText("￥" + MoneyUtil.formatMoney(videoEntity.getCommission_fee()));
                // The final price string goes in unformatted, while the commission goes through
                // MoneyUtil.formatMoney.
                buyText.setText("￥" + videoEntity.getZk_final_price() + "     购买赚￥" + MoneyUtil.formatMoney(videoEntity.getCommission_fee()));


                // The leading two spaces leave room for the icon: the span covers only index 0,
                // and the second space separates the icon from the shop name.
                SpannableString sb = new SpannableString("  " + videoEntity.getShopname());

                // The platform icon is chosen from the entity's user type by
                // HomeAdapter.getPlaformTip.
                Drawable d = HomeAdapter.getPlaformTip(baseActivity, videoEntity.getUser_type());
                sb.setSpan(new RecommendAdapter.VerticalImageSpan(d), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                helper.setText(R.id.shopNameText, sb);


                View tvValue = helper.getView(R.id.tv_value);
                // A positive coupon amount shows it with the coupon background; zero or less shows
                // the alternate label with the no-coupon background, and the view stays visible
                // either way.
                if (videoEntity.getCoupon_amount() > 0) {

                    helper.setText(R.id.tv_value, videoEntity.getCoupon_amount() + "元券");

                    tvValue.setBackgroundResource(R.drawable.ic_coupon_flag);
                    tvValue.setVisibility(View.VISIBLE);
                } else {

                    tvValue.setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_value, "有返券");
                    tvValue.setBackgroundResource(R.drawable.ic_no_coupon_flag);
                }
                String price = "￥" + videoEntity.getZk_final_price();
                helper.setText(R.id.tv_new_price, price);
                // The volume passes through initNum, so large counts show in units of ten thousand
                // or one hundred million.
                helper.setText(R.id.playNumText, initNum(videoEntity.getVolume()));

                View clickBtn = helper.getView(R.id.clickBtn);
                // Builds a GoodsInfo with only user type and item id, enough for GoodsInfoActivity
                // to load the product itself.
                clickBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GoodsInfo goodsInfo = new GoodsInfo();
                        goodsInfo.setUser_type(videoEntity.getUser_type());
                        goodsInfo.setItem_id(videoEntity.getItem_id());

                        Intent intent = new Intent(baseActivity, GoodsInfoActivity.class);
                        intent.putExtra("extraGoodsInfo", goodsInfo);
                        baseActivity.startActivity(intent);
                    }
                });


                break;
            default:

        }
    }

    /**
     * Formats a count for display. Values under 10000, negatives included, print as plain digits.
     * Values from 10000 up to 99999999 are divided by 10000, shown with two decimals and suffixed
     * 万. Larger values are divided by 100000000 and suffixed 亿. For example 123456 becomes
     * 12.3456, formatted as "12.35万", and 250000000 becomes "2.50亿".
     */
    public static String initNum(int num) {
        String numString;
        if (num < 100000000) {
            if (num < 10000) {
                numString = "" + num;
            } else {
                // Float division keeps the fraction; the "##0.00" pattern always prints exactly
                // two decimal places.
                float n = num / 10000f;
                DecimalFormat fnum = new DecimalFormat("##0.00");
                numString = fnum.format(n) + "万";
            }
        } else {
            // The int maximum, 2147483647, gives about 21.47 here, so this branch's result stays
            // within two integer digits.
            float n = num / 100000000f;
            DecimalFormat fnum = new DecimalFormat("##0.00");
            numString = fnum.format(n) + "亿";
        }
        return numString;
    }

    /**
     * Inner (non-static) class, so share can reach the adapter's baseActivity; it gathers one
     * row's views for the listeners set in convert.
     */
    public class VideoViewHolder {


        public ListVideoView videoView;
        public ImageView coverImage;
        public TextView titleText;
        public View shareLayout, clickView, downLayout;

        public View videoParentLayout;
        public VideoLikeLayout likeLayout;


        public View videoPlayStart;

        /**
         * Every field is looked up by id from the bound row; an id the layout lacks leaves that
         * field null.
         */
        public VideoViewHolder(BaseViewHolder helper) {
            this.videoView = helper.getView(R.id.videoView);
            this.coverImage = helper.getView(R.id.coverImage);

            this.titleText = helper.getView(R.id.titleText);
            this.shareLayout = helper.getView(R.id.shareLayout);

            this.videoPlayStart = helper.getView(R.id.videoPlayStart);
            this.videoParentLayout = helper.getView(R.id.videoParentLayout);
            this.likeLayout = helper.getView(R.id.likeLayout);

            this.clickView = helper.getView(R.id.clickView);
            this.downLayout = helper.getView(R.id.downLayout);

        }


        /**
         * Opens ShareActivity only if UserHelper.isLogin passes; its second argument is true here.
         */
        public void share(final VideoEntity videoEntity) {
            if (UserHelper.isLogin(baseActivity, true)) {

                GoodsInfo goodsInfo = new GoodsInfo();
                goodsInfo.setUser_type(videoEntity.getUser_type());
                goodsInfo.setItem_id(videoEntity.getItem_id());


                Intent intent = new Intent(baseActivity, ShareActivity.class);
                intent.putExtra("extraGoods", goodsInfo);
                baseActivity.startActivity(intent);
            }

        }
    }
}
