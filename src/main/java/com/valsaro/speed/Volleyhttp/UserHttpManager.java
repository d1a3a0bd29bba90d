/*
 * Builds the user-account requests: login and verification codes, profile and session updates,
 * signed third-party account binding, points and rewards, favorites, fans and income lists. Each
 * method fills a parameter map and picks a base URL (USER_URL or HOME_URL) plus an action path. It
 * then hands the map, the response entity class and the listener to a BaseHttpManage request
 * helper. Most requests put the parameters in the query string through getParamActionUrl; the POST
 * requests pass the map separately with a URL built from null parameters. Only updateDeviceId,
 * addFiveStarReward and addShareReward handle the response here, and the first two write the
 * result back into AppConfig's stored login account.
 */
package com.valsaro.speed.Volleyhttp;

import android.text.TextUtils;

import com.android.volley.Request;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.ValsaroApp;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.BindTaoBaoData;
import com.valsaro.speed.entity.CodeData;
import com.valsaro.speed.entity.ContactData;
import com.valsaro.speed.entity.CostomCodeData;
import com.valsaro.speed.entity.ExchangeData;
import com.valsaro.speed.entity.FansListData;
import com.valsaro.speed.entity.FavData;
import com.valsaro.speed.entity.FavListData;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.entity.IncomeDashBoardData;
import com.valsaro.speed.entity.IncomeData;
import com.valsaro.speed.entity.IntegralData;
import com.valsaro.speed.entity.InviteInfoData;
import com.valsaro.speed.entity.LoginData;
import com.valsaro.speed.entity.LoginTbData;
import com.valsaro.speed.entity.NavData;
import com.valsaro.speed.entity.UpdateDeviceIdData;
import com.valsaro.speed.entity.UserInfo;
import com.valsaro.speed.entity.WxLoginData;
import com.valsaro.speed.file.RootFile;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.utils.JPushHelper;
import com.valsaro.speed.utils.UserHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no request state of its own, so one shared instance can serve every screen; all state
 * lives in the parameter maps built per call.
 */
public class UserHttpManager extends BaseHttpManage {

    /**
     * Lazily creates the shared instance on the first call from the static mApplication inherited
     * from BaseHttpManage, and returns that same object afterwards.
     */
    public static UserHttpManager getInstance() {
        if (mUserHttpManager == null) {
            mUserHttpManager = new UserHttpManager(mApplication);
        }
        return mUserHttpManager;
    }

    private static UserHttpManager mUserHttpManager;

    public UserHttpManager(ValsaroApp mApplication) {
        super(mApplication);
    }

    /**
     * Sends the credentials as a POST body, because the URL is built with null parameters; phone,
     * verify, token and invite_code are always put even when empty, while wx_token is added only
     * when non-empty.
     */
    public void login(String phone, String verify, String token, String invite_code, String wx_token, OnHttpResponseListener listener) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("phone", phone);
        paramsMap.put("verify", verify);
        paramsMap.put("token", token);
        paramsMap.put("invite_code", invite_code);
        if (!TextUtils.isEmpty(wx_token)) {
            paramsMap.put("wx_token", wx_token);
        }
        Class<LoginData> c = LoginData.class;
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URL, "index.php?c=user&a=login", null);
        requestPostHttp(paramsMap, c, url, listener);

    }

    /**
     * userCenter and getProfile both parse into LoginData, so listeners receive the same entity
     * type as after login.
     */
    public void userCenter(OnHttpResponseListener listener) {
        Class<LoginData> c = LoginData.class;
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URL, "index.php?c=user&a=center", null);
        requestGetHttp(c, url, listener);
    }

    public void getProfile(OnHttpResponseListener listener) {
        Class<LoginData> c = LoginData.class;
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URL, "index.php?c=user&a=getProfile", null);
        requestGetHttp(c, url, listener);
    }

    /**
     * The caller's token travels under the key wx_token and only when non-empty; the phone itself
     * is always part of the signed text.
     */
    public void sendCode(String phone, String token, OnHttpResponseListener listener) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("phone", phone);
        if (!TextUtils.isEmpty(token)) {
            paramsMap.put("wx_token", token);
        }
        // Seconds since the epoch; the same value goes into "t" and into the signed text, so the
        // two must come from this one variable.
        int time = (int) (System.currentTimeMillis() / 1000);
        paramsMap.put("t", time);
        // The sign is RootFile.md5 of phone, then t, then the device MAC joined as text; for
        // example, phone "5" and t 99 sign "599" followed by the MAC.
        paramsMap.put("sign", RootFile.md5(phone + time + AppUtils.getMacAddress()));

        Class<CodeData> c = CodeData.class;
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URL, "index.php?c=user&a=send", paramsMap);
        requestGetHttp(c, url, listener);

    }

    /**
     * Takes no arguments, so the server can only tie the code to the session that the base request
     * sends.
     */
    public void sendSmsForUpdateAlipay(OnHttpResponseListener listener) {

        Class<CodeData> c = CodeData.class;
        String url = HttpUrlUtils.getActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=user&a=sendSmsForUpdateAlipay");
        requestGetHttp(c, url, listener);

    }

    /**
     * Signs tb_uid the same way as sendCode signs the phone: md5 of tb_uid, t and MAC
     * concatenated, with all three also sent as query parameters.
     */
    public void loginByTaobao(String tb_uid, OnHttpResponseListener listener) {

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("tb_uid", tb_uid);
        int t = (int) (System.currentTimeMillis() / 1000);
        paramsMap.put("t", t);
        paramsMap.put("sign", RootFile.md5(tb_uid + t + AppUtils.getMacAddress()));

        Class<LoginTbData> c = LoginTbData.class;
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URL, "index.php?c=user&a=loginByTaobao", paramsMap);
        requestGetHttp(c, url, listener);

    }

    /**
     * 用户注销
     */
    public void sendSmsForDeleteAccount(OnHttpResponseListener listener) {
        Class<CodeData> c = CodeData.class;
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URL, "index.php?c=user&a=sendSmsForDeleteAccount", null);
        requestGetHttp(c, url, listener);
    }

    /**
     * 用户注销2
     */
    public void deleteAccount(String verify, String token, OnHttpResponseListener listener) {
        // Verify and token go in the POST body; the listener gets a plain BaseEntity, so only
        // status and error text come back.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("verify", verify);
        paramsMap.put("token", token);

        Class<BaseEntity> c = BaseEntity.class;
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URL, "index.php?c=user&a=deleteAccount", null);
        requestPostHttp(paramsMap, c, url, listener);
    }


    /**
     * Uses the same signed tb_uid scheme as loginByTaobao but expects only a BaseEntity status.
     */
    public void addTaobaoAuth(String tb_uid, OnHttpResponseListener listener) {

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("tb_uid", tb_uid);
        int t = (int) (System.currentTimeMillis() / 1000);
        paramsMap.put("t", t);
        paramsMap.put("sign", RootFile.md5(tb_uid + t + AppUtils.getMacAddress()));

        Class<BaseEntity> c = BaseEntity.class;
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URL, "index.php?c=user&a=addTaobaoAuth", paramsMap);

        requestGetHttp(c, url, listener);
    }

    public void integralList(int page, OnHttpResponseListener listener) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("page", page);
        // The page size is fixed at 20, so callers paging through the record list can only vary
        // "page".
        paramsMap.put("pagesize", 20);
        Class<IntegralData> c = IntegralData.class;
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URL, "index.php?c=integral&a=record", paramsMap);
        requestGetHttp(c, url, listener);
    }

    public void getInviteInfo(OnHttpResponseListener listener) {
        Class<InviteInfoData> c = InviteInfoData.class;
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URL, "index.php?c=user&a=getInviteInfo", null);
        requestGetHttp(c, url, listener);
    }

    /**
     * Shares InviteInfoData with getInviteInfo, so both responses are read through the same entity
     * fields.
     */
    public void getVipShareUrl(OnHttpResponseListener listener) {
        Class<InviteInfoData> c = InviteInfoData.class;
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URL, "index.php?c=user&a=getInviteShareUrl", null);
        requestGetHttp(c, url, listener);
    }

    /**
     * card_pw is sent in the POST body rather than the query string, since the URL gets null
     * parameters.
     */
    public void exchange(String card_pw, OnHttpResponseListener listener) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("card_pw", card_pw);
        Class<ExchangeData> c = ExchangeData.class;
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URL, "index.php?c=integral&a=exchange", null);
        requestPostHttp(paramsMap, c, url, listener);
    }

    public void updateDeviceId(OnHttpResponseListener listener) {
        Map<String, Object> paramsMap = new HashMap<>();
        // is_first_lunch defaults to 1 when never stored and is reset to 0 after the first success
        // callback, so only the first successful report after install carries 1.
        paramsMap.put("device_id", JPushHelper.getDevicesId());
        paramsMap.put("is_first_lunch", AppConfig.getIntByKey("is_first_lunch", 1));
        Class<UpdateDeviceIdData> c = UpdateDeviceIdData.class;
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URL, "index.php?c=user&a=updateDeviceId", paramsMap);
        // Wraps the caller's listener so the response can be acted on here as well as passed on.
        requestGetHttp(c, url, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {

                // Reset before the status check, so a reply with s other than 1 also clears the
                // first-launch flag.
                AppConfig.setIntByKey("is_first_lunch", 0);

                if (listener != null) {
                    // The listener runs before the session key is saved below, and always sees
                    // isCache as false.
                    listener.onSucces(response, false);
                }

                UpdateDeviceIdData updateDeviceIdData = (UpdateDeviceIdData) response;
                // Any s other than 1 is shown as the server's error text and leaves the stored
                // account untouched.
                if (updateDeviceIdData.getS() != 1) {
                    AppConfig.showMsg(updateDeviceIdData.getErr_str());
                } else if (AppConfig.getLoginAccount() != null) {
                    // store the new session key on the logged-in account
                    UserInfo userInfo = AppConfig.getLoginAccount();
                    // The key is set on the in-memory account and then persisted together with the
                    // same key through UserHelper.
                    userInfo.setKey(updateDeviceIdData.getD().getSess_key());
                    UserHelper.saveLoginUserData(userInfo, updateDeviceIdData.getD().getSess_key());
                }
            }
        });
    }

    /**
     * Only non-empty fields are sent, so passing null or "" leaves that field unchanged in the
     * request; with all four empty the POST goes out with an empty map.
     */
    public void updateInfo(String name, String avatar, String sign, String wx, OnHttpResponseListener listener) {
        Map<String, String> paramsMap = new HashMap<>();

        if (!TextUtils.isEmpty(name)) {
            paramsMap.put("nickname", name);
        }

        if (!TextUtils.isEmpty(avatar)) {
            paramsMap.put("avatar", avatar);
        }
        if (!TextUtils.isEmpty(sign)) {
            paramsMap.put("sign", sign);
        }

        if (!TextUtils.isEmpty(wx)) {
            paramsMap.put("wx", wx);
        }
        String url = HttpUrlUtils.getActionUrl(HttpUrlUtils.USER_URL, "index.php?c=user&a=updateInfo");
        requestBaseEntity(Request.Method.POST, paramsMap, url, listener);
    }


    /**
     * Requests the reward only for a logged-in user whose account does not already show
     * has_fiveStar 1, so repeat calls after a success send nothing.
     */
    public void addFiveStarReward(final BaseActivity baseActivity) {
        if (UserHelper.isLogin(baseActivity, false)) {
            if (AppConfig.getLoginAccount().getHas_fiveStar() != 1) {
                String url = HttpUrlUtils.getActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=integral&a=addFiveStarReward");
                requestBaseEntity(url, new AbstractHttpRepsonse() {
                    @Override
                    public void onSucces(Object response, boolean isCache) {
                        BaseEntity baseEntity = (BaseEntity) response;
                        if (baseEntity.getS() != 1) {
                            baseActivity.showMsg(baseEntity.getErr_str());
                        } else {
                            UserInfo userInfo = AppConfig.getLoginAccount();
                            // Marking and saving the flag locally is what stops later calls from
                            // requesting the reward again.
                            userInfo.setHas_fiveStar(1);
                            AppConfig.setLoginAccount(userInfo);
                        }
                    }
                });
            }
        }
    }

    /**
     * Fire-and-forget: the empty callback ignores both the status and any error text.
     */
    public void addShareReward(final BaseActivity baseActivity) {
        if (UserHelper.isLogin(baseActivity, false)) {
            String url = HttpUrlUtils.getActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=integral&a=addShareReward");
            requestBaseEntity(url, new AbstractHttpRepsonse() {
                @Override
                public void onSucces(Object response, boolean isCache) {
                }
            });
        }
    }

    /**
     * Maps the goods source to the pt code the server expects: TYPE_JD gives 2, TYPE_PDD gives 3,
     * and every other user_type gives 1.
     */
    public void favorite(GoodsInfo goodsInfo, OnHttpResponseListener listener) {
        int pt;
        if (goodsInfo.getUser_type() == GoodsInfo.TYPE_JD) {
            pt = 2;
        } else if (goodsInfo.getUser_type() == GoodsInfo.TYPE_PDD) {
            pt = 3;
        } else {
            pt = 1;
        }

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("item_id", goodsInfo.getItem_id());
        paramsMap.put("pt", pt);
        paramsMap.put("pict_url", goodsInfo.getPict_url());
        paramsMap.put("title", goodsInfo.getTitle());

        int t = (int) (System.currentTimeMillis() / 1000);
        paramsMap.put("t", t);

        String mac = AppUtils.getMacAddress();
        // Starting the expression with a String literal makes every "+" a text join, so a numeric
        // item_id 5 and pt 2 become "52" rather than the sum 7; the order must match the server's
        // order exactly.
        String s = "" + goodsInfo.getItem_id() + pt + goodsInfo.getPict_url() + goodsInfo.getTitle() + t + mac;
        String sign = RootFile.md5(s);
        paramsMap.put("sign", sign);

        Class<FavData> c = FavData.class;
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URL, "index.php?c=user&a=favorite", paramsMap);
        requestGetHttp(c, url, listener);

    }


    /**
     * Uses the cached GET helper, so the listener's isCache flag tells whether the page came from
     * the cache.
     */
    public void favoriteList(int page, int pt, OnHttpResponseListener listener) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("page", page);
        paramsMap.put("pt", pt);
        Class<FavListData> c = FavListData.class;
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URL, "index.php?c=user&a=favoriteList", paramsMap);
        requestGetCacheHttp(c, url, listener);
    }

    /**
     * ids is sent as one string, so the caller must join several ids into the format the server
     * accepts.
     */
    public void favoriteDelete(String ids, OnHttpResponseListener listener) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("ids", ids);
        Class<FavListData> c = FavListData.class;
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URL, "index.php?c=user&a=favoriteDelete", paramsMap);
        requestGetHttp(c, url, listener);
    }

    public void getPurviewNavIcons(OnHttpResponseListener listener) {
        Class<NavData> c = NavData.class;
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URL, "index.php?c=user&a=getPurviewNavIcons", null);
        requestGetHttp(c, url, listener);
    }

    /**
     * is_fans is passed through unchanged as a query value, and the dashboard also goes through
     * the cached GET helper.
     */
    public void incomeDashboard(int is_fans, OnHttpResponseListener listener) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("is_fans", is_fans);
        Class<IncomeDashBoardData> c = IncomeDashBoardData.class;
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=user&a=incomeDashboard", paramsMap);
        requestGetCacheHttp(c, url, listener);
    }

    public void bindRelation(String auth_url, OnHttpResponseListener listener) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("auth_url", auth_url);
        Class<BindTaoBaoData> c = BindTaoBaoData.class;
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=user&a=bindRelation", paramsMap);
        requestGetHttp(c, url, listener);
    }

    /**
     * page and is_actived are always sent; order and keyword are added only when non-empty, so an
     * empty keyword means no filtering.
     */
    public void directFansList(int page, String order, String keyword, int is_actived, OnHttpResponseListener listener) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("page", page);
        paramsMap.put("is_actived", is_actived);
        if (!TextUtils.isEmpty(order)) {
            paramsMap.put("order", order);
        }

        if (!TextUtils.isEmpty(keyword)) {
            paramsMap.put("keyword", keyword);
        }
        Class<FansListData> c = FansListData.class;
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=user&a=directFansList", paramsMap);
        requestGetHttp(c, url, listener);
    }

    /**
     * Same as directFansList, with puid selecting whose recommended fans are listed.
     */
    public void recommFansList(int puid, int page, String order, String keyword, int is_actived, OnHttpResponseListener listener) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("puid", puid);
        paramsMap.put("page", page);
        paramsMap.put("is_actived", is_actived);
        if (!TextUtils.isEmpty(order)) {
            paramsMap.put("order", order);
        }
        if (!TextUtils.isEmpty(keyword)) {
            paramsMap.put("keyword", keyword);
        }
        Class<FansListData> c = FansListData.class;
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=user&a=recommFansList", paramsMap);
        requestGetHttp(c, url, listener);
    }

    /**
     * Signs the code with the same md5 of value, t and MAC scheme used for the phone and tb_uid
     * requests.
     */
    public void loginByWx(String code, OnHttpResponseListener listener) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("code", code);
        int t = (int) (System.currentTimeMillis() / 1000);
        paramsMap.put("t", t);
        paramsMap.put("sign", RootFile.md5(code + t + AppUtils.getMacAddress()));

        Class<WxLoginData> c = WxLoginData.class;
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=user&a=loginByWeixin", paramsMap);
        requestGetHttp(c, url, listener);
    }


    /**
     * The token argument is sent under the key "code", matching loginByWx, and is signed the same
     * way.
     */
    public void addWeixinAuth(String token, OnHttpResponseListener listener) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("code", token);
        int t = (int) (System.currentTimeMillis() / 1000);
        paramsMap.put("t", t);
        paramsMap.put("sign", RootFile.md5(token + t + AppUtils.getMacAddress()));

        Class<BaseEntity> c = BaseEntity.class;
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=user&a=addWeixinAuth", paramsMap);
        requestGetHttp(c, url, listener);
    }

    public void getContactDialog(OnHttpResponseListener listener) {
        Class<ContactData> c = ContactData.class;
        String url = HttpUrlUtils.getActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=user&a=getContactDialog");
        requestGetHttp(c, url, listener);
    }

    public void closeContactDialog(OnHttpResponseListener listener) {
        Class<BaseEntity> c = BaseEntity.class;
        String url = HttpUrlUtils.getActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=user&a=closeContactDialog");
        requestGetHttp(c, url, listener);
    }

    public void hasSetCustomInviteCodePermission(OnHttpResponseListener listener) {
        Class<CostomCodeData> c = CostomCodeData.class;
        String url = HttpUrlUtils.getActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=user&a=hasSetCustomInviteCodePermission");
        requestGetHttp(c, url, listener);
    }

    /**
     * Unlike integralList, no pagesize is sent, so the page length is whatever the server uses by
     * default.
     */
    public void incomeLog(int page, OnHttpResponseListener listener) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("page", page);
        Class<IncomeData> c = IncomeData.class;
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=user&a=incomeLog", paramsMap);
        requestGetHttp(c, url, listener);
    }
}
