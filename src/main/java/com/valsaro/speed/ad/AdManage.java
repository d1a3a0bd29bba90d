/*
 * Loads and shows reward-video, template and banner ads from three ad SDKs, choosing the loader
 * for each request from an AdInfo's platform string and numeric type. showAd walks a list of
 * AdInfo entries: it calls showPlatformAd for one index, and when that attempt reports onError it
 * moves on to the next index. The caller's listener therefore hears onShow, onClose or onComplet
 * from whichever entry works. The csj methods take their loader from TTAdSdk.getAdManager(), which
 * init configures, so init belongs before them. Loaded ads are kept in static fields (mTTAd,
 * bannerAd, rewardVideoAD, bdRewardVideoAd) that are shared across calls and replaced by each new
 * load.
 */
package com.valsaro.speed.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AdManage {
    public static List<TTNativeExpressAd> ttAds = new ArrayList<>();
    /**
     * Latest template ad loaded by ttNativeAd; each successful load overwrites it.
     */
    public static TTNativeExpressAd mTTAd;
    /**
     * Latest banner from ttBannerAd or preLoadAd; either method replaces it, so a preloaded banner
     * is overwritten by the next ttBannerAd load.
     */
    public static TTNativeExpressAd bannerAd;
    public static final String GDT_SPLASH_ID="YOUR_GDT_SPLASH_ID";
    public static final String GDT_REWARD_VIDEO_ID="YOUR_GDT_REWARD_VIDEO_ID";
    public static final String GDT_APP_ID="YOUR_GDT_APP_ID";
    /**
     * Configures the com.bytedance SDK for the given Context; showTTVideoAd, ttBannerAd,
     * ttNativeAd and preLoadAd all create their TTAdNative through the manager this setup
     * provides.
     */
    public static void init(Context context){
        //初始化穿山甲sdk
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId("YOUR_CSJ_APP_ID")
                .useTextureView(false)
                .appName("\u6dd8\u4e2a\u4e2a\u521b\u4e1a\u7248")
                .titleBarTheme(1)
                .allowShowNotify(true)                  // 是否允许sdk 展示通知栏提示
                .allowShowPageWhenScreenLock(true)               // 是否在锁屏场景支持展示广告落地页
                .debug(true)                            // 测试阶段打开，可以通过日志排查问题，上线时去除该调用
                .directDownloadNetworkType(4, 5) // 允许直接下载的网络状态集合
                .supportMultiProcess(false)            // 是否支持多进程
                .build());
    }

    /**
     * 穿山甲视屏广告
     */
    public static void showTTVideoAd(BaseActivity context, final AdInfo adInfo, final OnShowResultListener onShowResultListener){
        // Requests one portrait reward video for adInfo's position id; reward name, user id and
        // amount are sent empty or zero, so no reward data goes with the request.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adInfo.getPosition_id())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("") //奖励的名称
                .setRewardAmount(0)  //奖励的数量
                .setUserID("")//用户id,必传参数
                .setOrientation(1)//必填参数，期望视频的播放方向（竖屏）
                .build();

        //创建TTAdNative对象并请求激励视频广告
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        // Loading is asynchronous: the method returns at once and every result reaches
        // onShowResultListener later. A load failure is forwarded as onError with the SDK's
        // message, which makes showAd move on to the next AdInfo.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                if(onShowResultListener!=null){
                    onShowResultListener.onError(s);
                }
            }

            /**
             * 视屏缓存完毕
             */
            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // The interaction listener is attached before showRewardVideoAd is called, so the
                // show and playback callbacks have a receiver from the start.
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        if(onShowResultListener!=null){
                            onShowResultListener.onShow();
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        // Close is forwarded with adInfo, so the caller can read the completed
                        // flag that onVideoComplete may have set.
                        if(onShowResultListener!=null){
                            onShowResultListener.onClose(adInfo);
                        }
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        // The flag is set before onComplet is forwarded, so a listener reading
                        // adInfo there already sees it as complete.
                        adInfo.setComplet(true);
                        if(onShowResultListener!=null){
                            onShowResultListener.onComplet(adInfo);
                        }
                    }

                    //视频播放失败回调
                    @Override
                    public void onVideoError() {
                        // A playback failure clears the completed flag and reports an empty
                        // message; through showAd this also triggers an attempt at the next
                        // AdInfo.
                        adInfo.setComplet(false);
                        if(onShowResultListener!=null){
                            onShowResultListener.onError("");
                        }
                    }

                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励梳理，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

                    }

                    // A skip is reported through onClose exactly like a normal close; only
                    // onVideoComplete sets the completed flag, so listeners must check that flag
                    // to tell a skip from full playback.
                    @Override
                    public void onSkippedVideo() {
                        if(onShowResultListener!=null){
                            onShowResultListener.onClose(adInfo);
                        }
                    }
                });
                // The ad is shown as soon as it loads, without waiting for onRewardVideoCached.
                ttRewardVideoAd.showRewardVideoAd(context);

            }
        });
    }

    /**
     * Static so the anonymous listener can reach the ad object, which is created after the
     * listener; each showGdtVideo call replaces it.
     */
    static RewardVideoAD rewardVideoAD = null;
    public static void showGdtVideo(BaseActivity context, final AdInfo adInfo,final OnShowResultListener onShowResultListener){
        RewardVideoADListener listener = new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                // Showing is driven by the load callback, so the ad plays as soon as its data
                // arrives, without a separate show call.
                rewardVideoAD.showAD();
            }

            @Override
            public void onVideoCached() {
                //视频缓存成功
            }

            @Override
            public void onADShow() {
                if(onShowResultListener!=null){
                    onShowResultListener.onShow();
                }
            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onReward() {

            }

            @Override
            public void onADClick() {

            }

            @Override
            public void onVideoComplete() {
                // As in showTTVideoAd, the completed flag is set before onComplet is forwarded.
                adInfo.setComplet(true);
                if(onShowResultListener!=null){
                    onShowResultListener.onComplet(adInfo);
                }
            }

            @Override
            public void onADClose() {
                if(onShowResultListener!=null){
                    onShowResultListener.onClose(adInfo);
                }
            }

            @Override
            public void onError(AdError adError) {
                // Both load and playback errors arrive here; the flag is cleared and the SDK's
                // message is forwarded, letting showAd fall back to the next entry.
                adInfo.setComplet(false);
                if(onShowResultListener!=null){
                    onShowResultListener.onError(adError.getErrorMsg());
                }
            }
        };
        // The listener is passed into the constructor, so it must exist first; the app id comes
        // from adInfo, not from GDT_APP_ID.
        rewardVideoAD = new RewardVideoAD(context, adInfo.getAppid(), adInfo.getPosition_id(), listener);
        // Starts the asynchronous request; onADLoad then calls showAD on this same instance.
        rewardVideoAD.loadAD();
    }

    /**
     * Static so the listener passed into its own constructor can refer back to the ad object.
     */
    static com.baidu.mobads.rewardvideo.RewardVideoAd bdRewardVideoAd;
    /**
     * Unlike the other video methods, this takes no AdInfo or listener and uses a fixed position
     * id; failures only reach context.debugError.
     */
    public static  void showBaiDuVideo(BaseActivity context){
        bdRewardVideoAd = new com.baidu.mobads.rewardvideo.RewardVideoAd(context, "YOUR_BAIDU_REWARD_VIDEO_ID", new com.baidu.mobads.rewardvideo.RewardVideoAd.RewardVideoAdListener() {

            @Override
            public void onAdShow() {
                bdRewardVideoAd.show();
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdClose(float v) {

            }

            @Override
            public void onAdFailed(String s) {
                context.debugError("onAdFailed = "+s);
            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void playCompletion() {

            }
        });
        bdRewardVideoAd.load();
    }

    /**
     * Returns a vertical LinearLayout at once and fills it later: the template view is added only
     * when onADLoaded delivers at least one ad, so the layout stays empty if loading fails. The
     * caller attaches the returned layout itself, as showPlatformAd does.
     */
    public static View GDTNativeModel(AdInfo adInfo,BaseActivity baseActivity,final OnShowResultListener onShowResultListener){
        // Width matches the parent and height wraps, so the template sizes itself to the
        // container's width.
        ADSize adSize = new ADSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final LinearLayout adLayout = new LinearLayout(baseActivity);
        adLayout.setOrientation(LinearLayout.VERTICAL);


        NativeExpressAD nativeExpressAD = new NativeExpressAD(baseActivity, adSize, adInfo.getAppid(), adInfo.getPosition_id(), new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onNoAD(AdError adError) {
                baseActivity.debugError(adInfo.getPosition_id()+" = onNoAD = "+adError.getErrorMsg()+" code = "+adError.getErrorCode());
                if(onShowResultListener!=null){
                    onShowResultListener.onError(adInfo.getPosition_id()+" = onNoAD = "+adError.getErrorMsg()+" code = "+adError.getErrorCode());
                }
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                baseActivity.debugError(adInfo.getPosition_id()+" = onADLoaded");
                // Only the first view is used, even if more arrive; an empty list leaves the
                // layout empty and calls no listener method.
                if (list.size()>0){
                    baseActivity.debugError(adInfo.getPosition_id()+" = 获取到了模板广告");
                    NativeExpressADView nativeExpressADView = list.get(0);
                    // The view is added to the layout before render() is requested, and onShow is
                    // reported right after that request, not in onRenderSuccess.
                    adLayout.addView(nativeExpressADView);
                    nativeExpressADView.render();
                    if(onShowResultListener!=null){
                        onShowResultListener.onShow();
                    }
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                baseActivity.debugError(adInfo.getPosition_id()+" = onRenderFail");
                if(onShowResultListener!=null){
                    // A render failure reports an empty message, which makes showAd try the next
                    // AdInfo.
                    onShowResultListener.onError("");
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                baseActivity.debugError(adInfo.getPosition_id()+" = onRenderSuccess");
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                baseActivity.debugError(adInfo.getPosition_id()+" = onADExposure");
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                baseActivity.debugError(adInfo.getPosition_id()+" = onADClicked");
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                baseActivity.debugError(adInfo.getPosition_id()+" = onADClosed");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                baseActivity.debugError(adInfo.getPosition_id()+" = onADLeftApplication");
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                baseActivity.debugError(adInfo.getPosition_id()+" = onADOpenOverlay");
            }
        });
        nativeExpressAD.setVideoOption(new VideoOption.Builder().
                setAutoPlayPolicy(1) // 自动播放策略
                .setAutoPlayMuted(true) // 自动播放时为静音
                .build()); // setVideoOption是可选的，开发者可根据需要选择是否配置
        // Requests exactly one ad, matching onADLoaded's use of list.get(0) only.
        nativeExpressAD.loadAD(1);
        return adLayout;
    }
    /**
     * Loads one com.bytedance banner template and puts it into viewGroup once it renders. adInfo's
     * width and height go to setExpressViewAcceptedSize as dp and, converted through
     * AppUtils.dp2px, to setImageAcceptedSize as pixels.
     */
    public static void ttBannerAd(final BaseActivity baseActivity,final ViewGroup viewGroup,final AdInfo adInfo,final OnShowResultListener onShowResultListener){
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adInfo.getPosition_id())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(adInfo.getWidth(),adInfo.getHeight()) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(AppUtils.dp2px(baseActivity,adInfo.getWidth()), AppUtils.dp2px(baseActivity,adInfo.getHeight()))
                .build();
        //请求广告，对请求回调的广告作渲染处理
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(baseActivity);
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                // On load failure the container is cleared before the error is reported, so no
                // earlier banner stays visible.
                viewGroup.removeAllViews();
                if(onShowResultListener!=null){
                    onShowResultListener.onError(s);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty list returns without any listener call, so showAd neither shows
                // an ad nor moves on to the next entry.
                if (list == null || list.size() == 0){
                    // 使用广告list之前，请先判空，否则如果获取到的广告consList为null则会出现空指针

                    return;
                }
                bannerAd = list.get(0);
                // 30 * 1000 ms sets a 30-second interval between carousel creatives.
                bannerAd.setSlideIntervalTime(30 * 1000);
                // Here rendering starts before the interaction listener is attached, whereas
                // ttNativeAd attaches the listener first.
                bannerAd.render();
                bannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {

                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        if(onShowResultListener!=null){
                            onShowResultListener.onShow();
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        if(onShowResultListener!=null){
                            onShowResultListener.onError(s);
                        }
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        // The rendered view replaces whatever the container held, so repeated
                        // calls leave a single banner.
                        viewGroup.removeAllViews();
                        viewGroup.addView(view);
                    }
                });
            }
        });
    }

    /**
     * Loads one com.bytedance template ad sized in dp from adInfo, keeps it in mTTAd and adds its
     * view to viewGroup only after rendering succeeds. Unlike ttBannerAd, it sets no image size
     * and leaves viewGroup untouched on a load error.
     */
    public static void ttNativeAd(final BaseActivity baseActivity, final ViewGroup viewGroup, final AdInfo adInfo, final OnShowResultListener onShowResultListener){
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(baseActivity);

//创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adInfo.getPosition_id())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(adInfo.getWidth(),adInfo.getHeight()) //期望模板广告view的size,单位dp
                .build();
//请求模板广告，加载到广告后渲染并加入viewGroup
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                if(onShowResultListener!=null){
                    onShowResultListener.onError(s);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty result returns silently, with no listener call.
                if (list == null || list.size() == 0){
                    return;
                }
                mTTAd = list.get(0);
                mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        if(onShowResultListener!=null){
                            onShowResultListener.onShow();
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        if(onShowResultListener!=null){
                            // Prefixes the SDK's int code, so code 5 with message msg is reported
                            // as "code = 5 msg".
                            onShowResultListener.onError("code = "+i+" "+s);
                        }
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        viewGroup.removeAllViews();
                        viewGroup.addView(view);
                    }
                });
                // render() runs after the listener is attached, so onRenderSuccess can place the
                // view.
                mTTAd.render();
            }
        });
    }

    /**
     * Chooses the loader by platform and type: for "csj", 1 is reward video, 2 is a template ad
     * and 3 is a banner; for "gdt", 1 is reward video and 2 is a native template. A null adInfo or
     * any other platform or type does nothing and calls no listener method, so showAd does not
     * advance in those cases.
     */
    public static void showPlatformAd(BaseActivity baseActivity, final AdInfo adInfo, ViewGroup viewGroup, final OnShowResultListener onShowResultListener){
        if(adInfo!=null){
            if("csj".equals(adInfo.getPlatform())){
                if(adInfo.getType()==1){
                    showTTVideoAd(baseActivity,adInfo,onShowResultListener);
                }else if(adInfo.getType()==2){
                    ttNativeAd(baseActivity,viewGroup,adInfo,onShowResultListener);
                }else if(adInfo.getType()==3){
                    ttBannerAd(baseActivity,viewGroup,adInfo,onShowResultListener);
                }
            }else if("gdt".equals(adInfo.getPlatform())){
                if(adInfo.getType()==1){
                    showGdtVideo(baseActivity,adInfo,onShowResultListener);
                }else if(adInfo.getType()==2){
                    // The container is cleared and the still-empty layout from GDTNativeModel is
                    // added right away; the ad fills it once it loads.
                    viewGroup.removeAllViews();
                    viewGroup.addView(GDTNativeModel(adInfo,baseActivity,onShowResultListener));
                }
            }

        }
    }

    public static void preLoadAd(BaseActivity baseActivity,AdInfo adInfo,final OnPreLoadAdListener onPreLoadAdListener){
        // Only csj banners (type 3) are preloaded; every other AdInfo returns without calling the
        // listener.
        if(adInfo.getPlatform().equals("csj")&&adInfo.getType()==3){
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adInfo.getPosition_id())
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(adInfo.getWidth(),adInfo.getHeight()) //期望模板广告view的size,单位dp
                    .setImageAcceptedSize(AppUtils.dp2px(baseActivity,adInfo.getWidth()), AppUtils.dp2px(baseActivity,adInfo.getHeight()))
                    .build();
            //请求广告，缓存回调的广告
            TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(baseActivity);
            mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int i, String s) {
                    if(onPreLoadAdListener!=null){
                        onPreLoadAdListener.onError();
                    }
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    if (list == null || list.size() == 0){
                        // 使用广告list之前，请先判空，否则如果获取到的广告consList为null则会出现空指针

                        return;
                    }
                    // The banner is stored in bannerAd but not rendered or attached here.
                    bannerAd = list.get(0);
                    if(onPreLoadAdListener!=null){
                        onPreLoadAdListener.onLoad();
                    }
                }
            });
        }
    }

    /**
     * 多个广告平台调用，当前平台失败时依次尝试下一个
     */
    public static void showAd(final BaseActivity baseActivity, final List<AdInfo> adInfos, final ViewGroup viewGroup, final int adIndex, final OnShowResultListener onShowResultListener){
        // Tries the entry at adIndex, and its wrapper listener falls back to adIndex+1 when that
        // entry reports onError. With three entries, if index 0 fails then index 1 is tried; if
        // index 1 shows, onShow reaches the caller and index 2 is never loaded.
        baseActivity.debugError("showAd = " + adIndex);
        // A null or empty list, or an index past the end, ends the chain without calling any
        // listener method.
        if(adInfos==null||adInfos.size()==0){
            return;
        }
        if(adIndex>=adInfos.size()){
            return;
        }
        AdInfo adInfo = adInfos.get(adIndex);
        // The index is stored on the AdInfo so that listeners receiving it in onClose or onComplet
        // can tell which fallback entry played.
        adInfo.setIndex(adIndex);
        showPlatformAd(baseActivity, adInfo, viewGroup, new OnShowResultListener() {
            @Override
            public void onShow() {
                baseActivity.debugError("showAd onShow");
                if(onShowResultListener!=null){
                    onShowResultListener.onShow();
                }
            }

            @Override
            public void onError(String s) {
                baseActivity.debugError("showAd onError");
                // Only the last entry's error reaches the caller; with 3 entries that is adIndex
                // 2. The recursive call that follows then meets the adIndex >= size check and
                // returns.
                if(adIndex==adInfos.size()-1){
                    if(onShowResultListener!=null){
                        onShowResultListener.onError(s);
                    }
                }
                showAd(baseActivity,adInfos,viewGroup,adIndex+1,onShowResultListener);
            }

            @Override
            public void onClose(AdInfo adInfo) {
                baseActivity.debugError("showAd onClose");
                if(onShowResultListener!=null){
                    onShowResultListener.onClose(adInfo);
                }
            }

            @Override
            public void onComplet(AdInfo adInfo) {
                baseActivity.debugError("showAd onComplet");
                if(onShowResultListener!=null){
                    onShowResultListener.onComplet(adInfo);
                }
            }

            @Override
            public void resolvedClode(AdInfo adInfo) {
            }
        });
    }
    /**
     * Callback contract for the show methods: onShow when an ad is displayed, onClose on close or
     * skip, onComplet after full video playback, and onError with a message that may be empty.
     */
    public interface OnShowResultListener{
        void onShow();
        void onClose(AdInfo adInfo);
        void onComplet(AdInfo adInfo);
        void onError(String msg);
        void resolvedClode(AdInfo adInfo);
    }
    /**
     * Used by preLoadAd: onLoad after a banner is stored in bannerAd, onError when the request
     * fails; an empty result calls neither.
     */
    public interface OnPreLoadAdListener{
        void onLoad();
        void onError();
    }
}
