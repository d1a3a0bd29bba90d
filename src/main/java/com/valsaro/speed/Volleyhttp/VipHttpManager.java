/*
 * Builds the VIP screen requests: the VIP home and share pages, discount orders, invite lists,
 * balance and withdrawal logs, and the payout account, withdrawal and share-password settings.
 * Each method follows the same path as UserHttpManager: build a parameter map, form a HOME_URL
 * action URL and pass the entity class and listener to a BaseHttpManage helper. Responses are not
 * handled here; status checks are left to the caller's listener.
 */
package com.valsaro.speed.Volleyhttp;

import com.valsaro.speed.app.ValsaroApp;
import com.valsaro.speed.entity.InviteListData;
import com.valsaro.speed.entity.MoneyListData;
import com.valsaro.speed.entity.VipIndexData;
import com.valsaro.speed.entity.VipMoneyListData;
import com.valsaro.speed.entity.VipShareData;

import java.util.HashMap;
import java.util.Map;

/**
 * Vip 相关接口
 */
public class VipHttpManager extends BaseHttpManage {

    /**
     * Lazily creates one shared instance from the inherited static mApplication and returns it on
     * later calls.
     */
    public static VipHttpManager getInstance() {
        if (mVipHttpManager == null) {
            mVipHttpManager = new VipHttpManager(mApplication);
        }
        return mVipHttpManager;
    }

    private static VipHttpManager mVipHttpManager;

    public VipHttpManager(ValsaroApp mApplication) {
        super(mApplication);
    }


    /**
     * vip 首页
     */
    public void vipIndex(OnHttpResponseListener listener) {
        Class<VipIndexData> c = VipIndexData.class;
        String url = HttpUrlUtils.getActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=user&a=vipIndex");
        // Goes through the cached GET helper, so the VIP home can be shown from a cached copy.
        requestGetCacheHttp(c, url, listener);
    }

    public void getDiscountOrder(int page, OnHttpResponseListener listener) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("page", page);
        Class<VipMoneyListData> c = VipMoneyListData.class;
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=user&a=getDiscountOrder", paramMap);
        requestGetHttp(c, url, listener);
    }

    /**
     * uid is sent with the page, so the list can be fetched for a user other than the current one.
     */
    public void getInviteList(int page, int uid, OnHttpResponseListener listener) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("page", page);
        paramMap.put("uid", uid);
        Class<InviteListData> c = InviteListData.class;
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=user&a=inviteList", paramMap);
        requestGetHttp(c, url, listener);
    }

    public void balanceLog(int page, int type, OnHttpResponseListener listener) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("page", page);

        String url;
        // type 0 selects the balance log and any other value selects the withdrawal log; both
        // parse into MoneyListData, so one adapter can show either.
        if (type == 0) {
             url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=user&a=balanceLog", paramMap);
        } else {
             url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=user&a=withdrawLog", paramMap);
        }

        Class<MoneyListData> c = MoneyListData.class;

        requestGetHttp(c, url, listener);
    }

    /**
     * All four fields go in the POST body; verify and token come from the code sent by
     * UserHttpManager.sendSmsForUpdateAlipay.
     */
    public void setAlipay(String alipay_name, String alipay_account, String verify, String token, OnHttpResponseListener listener) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("alipay_name", alipay_name);
        paramMap.put("alipay_account", alipay_account);
        paramMap.put("verify", verify);
        paramMap.put("token", token);

        Class<BaseEntity> c = BaseEntity.class;
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=user&a=setAlipay", null);
        requestPostHttp(paramMap, c, url, listener);
    }

    /**
     * money is an int sent in the query string, so fractional amounts cannot be requested.
     */
    public void withdraw(int money, OnHttpResponseListener listener) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("money", money);

        Class<BaseEntity> c = BaseEntity.class;
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=user&a=withdraw", paramMap);
        requestGetHttp(c, url, listener);
    }

    public void vipShareIndex(OnHttpResponseListener listener) {
        Class<VipShareData> c = VipShareData.class;
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=user&a=vipShareIndex", null);
        requestGetHttp(c, url, listener);
    }

    /**
     * share_pwd travels in the query string and only a BaseEntity status comes back.
     */
    public void setSharePwd(String share_pwd, OnHttpResponseListener listener) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("share_pwd", share_pwd);
        Class<BaseEntity> c = BaseEntity.class;
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=user&a=setSharePwd", paramMap);
        requestGetHttp(c, url, listener);
    }
}
