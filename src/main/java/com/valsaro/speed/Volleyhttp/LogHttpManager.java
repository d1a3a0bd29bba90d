/*
 * Sends analytics events, each an event name plus a JSON object of fields, either over HTTP or
 * through a ParseWebView instance. The event builders (goods jump, share, view, invite) assemble
 * the JSON and pass it to logRequest, which uses the web view unless that reports an error and
 * otherwise falls back to log. log signs the payload with a timestamp and an MD5, builds the URL
 * and hands it to requestBaseEntity from BaseHttpManage. One instance is created lazily and shared
 * through getInstance, and every builder passes a null listener.
 */
package com.valsaro.speed.Volleyhttp;

import com.valsaro.speed.app.ValsaroApp;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.file.RootFile;
import com.valsaro.speed.http.ParseWebView;
import com.valsaro.speed.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LogHttpManager extends BaseHttpManage {

    private static LogHttpManager mLogHttpManager;

    /**
     * Creates the shared instance on first call from mApplication, which comes from
     * BaseHttpManage; every later call returns that same object.
     */
    public static LogHttpManager getInstance() {
        if (mLogHttpManager == null) {
            mLogHttpManager = new LogHttpManager(mApplication);
        }
        return mLogHttpManager;
    }

    public LogHttpManager(ValsaroApp application) {
        super(application);
    }

    /**
     * 日志接口，参数带时间戳和签名
     */
    public void log(String event, JSONObject params,
                    OnHttpResponseListener onHttpResponseListener) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("event", event);
        paramsMap.put("params", params.toString());
        // Whole seconds since the epoch, cut to int; for example 1700000000123 ms becomes
        // 1700000000.
        int time = (int)(System.currentTimeMillis() / 1000);
        paramsMap.put("t", time);
        // The sign is the MD5 of the params JSON text, then the time digits, then the device MAC
        // address, joined in that order. With params "{}" and t 1700000000 the hashed text is
        // "{}1700000000" followed by the MAC, so changing any part or its order changes the sign.
        paramsMap.put("sign", RootFile.md5(params.toString() + time + AppUtils.getMacAddress()));
        // event, params, t and sign are attached as query parameters to the log action under the
        // user base URL.
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URL, "index.php?c=other&a=log",
                paramsMap);
        requestBaseEntity(url, onHttpResponseListener);
    }

    /**
     * 根据web状态判断走接口还是走web
     */
    public static void logRequest(BaseActivity baseActivity, String event, JSONObject params,
                                  OnHttpResponseListener onHttpResponseListener) {
        // web出错时使用接口
        if (ParseWebView.getInstance(baseActivity).isWebError()) {
            // When the web view has failed, the event goes out as a signed HTTP request and the
            // listener receives the result.
            getInstance().log(event, params, onHttpResponseListener);
        } else {
            // The web path gets only the event name and the JSON text, so the listener is never
            // called on this branch.
            ParseWebView.getInstance(baseActivity).log(event, params.toString());
        }
    }



    /**
     * 返回商品跳转
     */
    public void logGoodsInfo(BaseActivity baseActivity, GoodsInfo goodsInfo) {
        // A JSONException, or a null goodsInfo or title lookup, is caught and printed, and then no
        // event is sent.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goods_title", goodsInfo.getTitle());
            jsonObject.put("goods_id", String.valueOf(goodsInfo.getItem_id()));
            jsonObject.put("level_one_category_id", goodsInfo.getLevel_one_category_id());
            jsonObject.put("level_one_categroy_name", goodsInfo.getLevel_one_category_name());
            jsonObject.put("item_url", goodsInfo.getItem_url());
            // With no coupon info the event reports a coupon amount of 0 rather than leaving the
            // key out.
            if (goodsInfo.getCoupon_info() == null) {
                jsonObject.put("coupon_amount", 0);
            } else {
                jsonObject.put("coupon_amount", goodsInfo.getCoupon_info().getCoupon_amount());
            }

			// Platform code is 1 by default, 2 for TYPE_JD and 3 for TYPE_PDD; shareGoods and
			// viewGoods repeat the same mapping.
			int pt = 1;
			if (goodsInfo.getUser_type() == GoodsInfo.TYPE_JD) {
				pt = 2;
			} else if (goodsInfo.getUser_type() == GoodsInfo.TYPE_PDD) {
				pt = 3;
			}
            jsonObject.put("pt", pt);
			logRequest(baseActivity, "linkJump", jsonObject, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动应用统计
     */
    public void lunch(BaseActivity baseActivity) {
        try {

            JSONObject jsonObject = new JSONObject();

            // Calls log directly and skips the web view check, with empty params, so the sign
            // covers the text "{}" plus time and MAC.
            LogHttpManager.getInstance().log(
                    "lunch",
                    jsonObject, null);

        } catch (Exception e) {
        }
    }

    /**
     * 邀请
     */
    public void invite(BaseActivity baseActivity) {
        try {
            JSONObject jsonObject = new JSONObject();
            logRequest(baseActivity, "invite", jsonObject, null);
        } catch (Exception e) {
        }
    }

    /**
     * 分享商品
     */
    public void shareGoods(BaseActivity baseActivity, long goods_id, int user_type) {
        try {
            JSONObject jsonObject = new JSONObject();
			int pt = 1;
			if (user_type == GoodsInfo.TYPE_JD) {
				pt = 2;
			} else if (user_type == GoodsInfo.TYPE_PDD) {
				pt = 3;
			}
            jsonObject.put("pt", pt);
			// The id is sent as a string, so 12345 becomes "12345".
			jsonObject.put("goods_id", String.valueOf(goods_id));
			logRequest(baseActivity, "shareItem", jsonObject, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 单个商品被浏览
     */
    public void viewGoods(BaseActivity baseActivity, GoodsInfo goodsInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goods_title", goodsInfo.getTitle());
            jsonObject.put("goods_id", String.valueOf(goodsInfo.getItem_id()));
            jsonObject.put("level_one_category_id", goodsInfo.getLevel_one_category_id());
            jsonObject.put("level_one_categroy_name", goodsInfo.getLevel_one_category_name());

			int pt = 1;
			if (goodsInfo.getUser_type() == GoodsInfo.TYPE_JD) {
				pt = 2;
			} else if (goodsInfo.getUser_type() == GoodsInfo.TYPE_PDD) {
				pt = 3;
			}
            jsonObject.put("pt", pt);

			// view_goods carries title, id, category and pt, but not item_url or coupon_amount as
			// linkJump does.
			logRequest(baseActivity, "view_goods", jsonObject, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
