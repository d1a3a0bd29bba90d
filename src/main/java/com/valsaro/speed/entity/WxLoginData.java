/*
 * WeChat login response: d reports whether the account is registered and carries a wx_token plus a
 * UserInfo when the response includes one.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

public class WxLoginData extends BaseEntity {
    /**
     * d is public and also has accessors, so both routes reach the same object.
     */
    public D d;
    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    public static class D {

        /**
         * An int flag whose values this class does not interpret. It stays 0 when the key is
         * absent.
         */
        public int is_registered;
        public String wx_token;
        public UserInfo userinfo;

        public int getIs_registered() {
            return is_registered;
        }

        public void setIs_registered(int is_registered) {
            this.is_registered = is_registered;
        }

        public String getWx_token() {
            return wx_token;
        }

        public void setWx_token(String wx_token) {
            this.wx_token = wx_token;
        }

        public UserInfo getUserinfo() {
            return userinfo;
        }

        public void setUserinfo(UserInfo userinfo) {
            this.userinfo = userinfo;
        }
    }
}
