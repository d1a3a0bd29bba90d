/*
 * Opens product pages in other shopping apps through the Kepler and Alibc SDKs or a deep link, and
 * falls back to an in-app web page when the app is missing. The two Kepler methods pass an item id
 * or a URL to Kepler's web view service, with a status callback that sets the shared static flag
 * isOpenJd when status 3 arrives. openPddPage rewrites a mobile web URL into an app scheme when
 * the app is installed, and otherwise opens HtmlWebActivity. The two Taobao methods build the same
 * show parameters and open either a detail page or a URL, and only log the result. The nested WebC
 * client watches for the configured authorization URL, closes the Alibc web activity, sends the
 * URL to a bind request, and then posts a TbAuthEventMessage of 1 or 0.
 */
package com.valsaro.speed.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.ui.AlibcWebViewActivity;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.baichuan.trade.biz.webview.AlibcWebViewService;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.UserHttpManager;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.ValsaroApp;
import com.valsaro.speed.core.activities.HtmlWebActivity;
import com.valsaro.speed.entity.BindTaoBaoData;
import com.valsaro.speed.entity.TbAuthEventMessage;
import com.valsaro.speed.entity.UserInfo;
import com.valsaro.speed.widget.bottom.ShareMenu;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class OpenJdUtil {
    /**
     * Shared by both Kepler methods and set to true only from their status callbacks on status 3;
     * nothing in this class sets it back to false, so readers must reset it themselves to notice a
     * later launch.
     */
    public static boolean isOpenJd=false;
    /**
     * Any exception thrown while building or starting the Kepler request is printed and swallowed,
     * so the caller gets no failure signal and isOpenJd stays as it was.
     */
    public static void openJdDetail(Context context, String itemId){
        try {
            OpenAppAction openAppAction = new OpenAppAction() {
                @Override
                public void onStatus(int status) {
                    // Only status 3 has an effect; 4, 5 and any other value fall through with no
                    // action.
                    switch (status) {
                        case 4:
                            break;
                        case 5:
                            break;
                        case 3://京东app已调起
                            isOpenJd=true;
                            break;
                    }
                }
            };
            // A fresh attach parameter with no fields set is passed on each call.
            KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();
            KeplerApiManager.getWebViewService().openItemDetailsPage( itemId,mKeplerAttachParameter, context, openAppAction,10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as openJdDetail, but it takes a full URL and calls openJDUrlPage instead of
     * opening by item id.
     */
    public static void openJdPage(Context context, String itemUrl){
        try {
            OpenAppAction openAppAction = new OpenAppAction() {
                @Override
                public void onStatus(int status) {
                    switch (status) {
                        case 4:
                            break;
                        case 5:
                            break;
                        case 3://京东app已调起
                            isOpenJd=true;
                            break;
                    }
                }
            };
            KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();
            KeplerApiManager.getWebViewService().openJDUrlPage(itemUrl,mKeplerAttachParameter, context, openAppAction,10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final String TAOKE_ID = "YOUR_TAOKE_ID";

    //打开拼多多
    public static void openPddPage(Context context,String itemurl){
        // The installed check chooses between the app deep link and the in-app web page.
        boolean isPddInstall=ShareMenu.isInstalled(context,"com.xunmeng.pinduoduo");
        if (isPddInstall) {
            try {
                String url;
                // Only the https prefix is tested; otherwise the http prefix is replaced, and if
                // neither occurs replace leaves the URL unchanged. For example, the https prefix
                // plus goods.html?id=1 becomes the app-scheme prefix plus goods.html?id=1.
                if (itemurl.contains("https://mobile.yangkeduo.com/")) {
                     url = itemurl.replace("https://mobile.yangkeduo.com/",
                            "pinduoduo://com.xunmeng.pinduoduo/");
                }else{
                    url= itemurl.replace("http://mobile.yangkeduo.com/",
                            "pinduoduo://com.xunmeng.pinduoduo/");
                }
                // If no activity handles the resulting URI, startActivity throws and the exception
                // is only printed, with no web fallback.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // The fallback passes the original, unrewritten URL under the extra key "url".
                Intent intent=new Intent(context,HtmlWebActivity.class);
                intent.putExtra("url",itemurl);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //打开淘宝详情页
    public static void openTaoBaoDetail(final Activity activity, String itemId){
        // Auto open type, the client type, the back URL and jump-to-download on native open
        // failure; openTaoBaoByUrl builds the same values, so a change here should be made in both
        // places.
        AlibcShowParams alibcShowParams = new AlibcShowParams();
        alibcShowParams.setOpenType(OpenType.Auto);
        alibcShowParams.setClientType("taobao");
        alibcShowParams.setBackUrl("taogglite://");
        alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD);

        Map<String, String> exParams = new HashMap<>();
        // The detail page is identified only by the item id.
        AlibcDetailPage alibcDetailPage=new AlibcDetailPage(itemId);

        // Opens with the biz code "detail"; success and failure are only logged, and the caller is
        // not told of either.
        AlibcTrade.openByBizCode(activity,alibcDetailPage, null, new WebViewClient(), new WebChromeClient(),
                "detail", alibcShowParams, null, exParams, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                        Log.i("openTaoBaoPage", "open detail page success");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Log.e("openTaoBaoPage", "code=" + code + ", msg=" + msg);
                    }
                });
    }

    /**
     * Uses the same show parameters as openTaoBaoDetail but opens itemUrl directly through
     * openByUrl, and logs the outcome under the tag "MainActivity".
     */
    public static void openTaoBaoByUrl(final Activity activity, String itemUrl) {
        AlibcShowParams alibcShowParams = new AlibcShowParams();
        alibcShowParams.setOpenType(OpenType.Auto);
        alibcShowParams.setClientType("taobao");
        alibcShowParams.setBackUrl("taogglite://");
        alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD);

        Map<String, String> exParams = new HashMap<>();
        AlibcTrade.openByUrl(activity, "", itemUrl, null,
                new WebViewClient(), new WebChromeClient(),
                alibcShowParams,  null,
                exParams, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult result) {
                        Log.i("MainActivity", "request success");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Log.e("MainActivity", "code=" + code + ", msg=" + msg);
                    }
                });
    }

    /**
     * Of the overridden handlers, only shouldOverrideUrlLoading does anything; the other three
     * have empty bodies.
     */
    public static class WebC implements AlibcWebViewService.IAlibcWebViewClient {
        public interface OnTbAuthListener{
            void onAuth(int type);
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url, boolean redirect) {
            System.out.println("IAlibcWebViewClient = " + url);
            // Matches when the configured key appears anywhere in the URL, and acts only if the
            // top activity is an AlibcWebViewActivity, which is finished before the bind request
            // is sent.
            if (url.indexOf(AppConfig.getDynamicConfig().getTb_auth_url_key()) != -1) {
                if (ValsaroApp.getTopActivity() instanceof AlibcWebViewActivity) {
                    ValsaroApp.getTopActivity().finish();
                    // The whole callback URL is sent to bindRelation; only the success callback is
                    // overridden here.
                    UserHttpManager.getInstance().bindRelation(url, new AbstractHttpRepsonse() {
                        @Override
                        public void onSucces(Object response, boolean isCache) {
                            BindTaoBaoData data = (BindTaoBaoData) response;
                            // Any s other than 1 counts as failure: listeners get 0, the server's
                            // err_str is shown, and the Alibc login is logged out with empty
                            // callbacks.
                            if(data.getS()!=1){
                                EventBus.getDefault().post(new TbAuthEventMessage(0));
                                AppConfig.showMsg(data.getErr_str());
                                AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
                                    @Override
                                    public void onSuccess(int i, String s, String s1) {
                                    }
                                    @Override
                                    public void onFailure(int i, String s) {
                                    }
                                });
                            } else {
                                // On success, listeners get 1, and tb_relation_id is copied into
                                // the stored login account, which is then saved back.
                                EventBus.getDefault().post(new TbAuthEventMessage(1));
                                AppConfig.showMsg("授权成功");
                                UserInfo userInfo=AppConfig.getLoginAccount();
                                userInfo.setTb_relation_id(data.d.tb_relation_id);
                                AppConfig.setLoginAccount(userInfo);
                            }
                        }
                    });
                }
            }
            // Returns false for every URL, including a matched one, so the WebView keeps loading
            // it itself.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }
}
