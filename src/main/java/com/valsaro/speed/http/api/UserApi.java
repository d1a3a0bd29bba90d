/*
 * Builds the account and points requests: sending a verification code, login, profile update, card
 * exchange, point history and spending points. Each method fills an insertion-ordered map and
 * resolves a relative path with HttpRequestManager.buildUrl. It then issues a GET or a POST
 * through HttpRequestManager and returns the resulting Flowable. The entity class passed last
 * selects how the response is parsed.
 */
package com.valsaro.speed.http.api;

import com.valsaro.speed.entity.Card;
import com.valsaro.speed.entity.http.HttpEntity;
import com.valsaro.speed.entity.http.LoginData;
import com.valsaro.speed.entity.http.RiverList;
import com.valsaro.speed.http.HttpRequestManager;
import com.valsaro.speed.utils.AppUtils;

import io.reactivex.Flowable;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserApi {

    /**
     * 用户中心接口，暂未实现，返回 null
     */
    public static Flowable<HttpEntity> userCenter() {
        return null;
    }

    /**
     * 获取手机验证码接口
     *
     * param phone 手机号
     */
    public static Flowable<HttpEntity> getVerifyCode(String phone) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("phone", phone);

        String url = HttpRequestManager.buildUrl("/index.php?c=user&a=send");
        // The response is parsed as HttpEntity.MapData, a type nested in HttpEntity.
        return HttpRequestManager.get(url, params, HttpEntity.MapData.class);
    }

    /**
     * 登录
     *
     * phone：手机号
     * verify：验证码
     */
    public static Flowable<HttpEntity> login(String phone, String code, String token) {
        // The code argument is sent under the key verify, and this request goes by POST while the
        // code request above uses GET.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("phone", phone);
        params.put("verify", code);
        params.put("token", token);

        String url = HttpRequestManager.buildUrl("/index.php?c=user&a=login");
        return HttpRequestManager.post(url, params, LoginData.class);
    }

    /**
     * 更新用户资料接口
     */
    public static Flowable<HttpEntity> updateUserBasic(String nickname, String avatar, String sign) {
        Map<String, Object> params = new LinkedHashMap<>();
        // Each field for which AppUtils.isEmpty returns true is left out, so one field can be
        // changed by passing empty values for the others. With all three empty, the POST carries
        // an empty map.
        if (!AppUtils.isEmpty(nickname))
            params.put("nickname", nickname);
        if (!AppUtils.isEmpty(avatar))
            params.put("avatar", avatar);
        if (!AppUtils.isEmpty(sign))
            params.put("sign", sign);

        String url = HttpRequestManager.buildUrl("/index.php?c=user&a=updateInfo");
        // null is passed as the response class, so no payload type is named for parsing the reply.
        return HttpRequestManager.post(url, params, null);
    }

    /**
     * 卡密兑换接口
     *
     * param cardPw 卡密
     */
    public static Flowable<HttpEntity> exchange(String cardPw) {
        Map<String, Object> params = new LinkedHashMap<>();
        // The card secret is sent under the key card_pw, in a POST body rather than a query.
        params.put("card_pw", cardPw);

        String url = HttpRequestManager.buildUrl("/index.php?c=integral&a=exchange");
        return HttpRequestManager.post(url, params, Card.class);
    }

    /**
     * 获取积分记录接口
     * Params page 页码
     */
    public static Flowable<HttpEntity> getIntegralRecord(int page) {
        Map<String, Object> params = new LinkedHashMap<>();
        // Unlike the goods lists, page is put before pagesize; the size is fixed at 20 records per
        // page.
        params.put("page", page);
        params.put("pagesize", 20);

        String url = HttpRequestManager.buildUrl("/index.php?c=integral&a=getRecord");
        return HttpRequestManager.get(url, params, RiverList.class);
    }

    /**
     * 使用积分
     * **/
    public static Flowable<HttpEntity> useIntegral(int price){
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("price", price);

        String url = HttpRequestManager.buildUrl("/index.php?c=integral&a=use");
        // Like updateUserBasic, no response class is given, but this request goes by GET with
        // price as its only parameter.
        return HttpRequestManager.get(url, params, null);
    }
}
