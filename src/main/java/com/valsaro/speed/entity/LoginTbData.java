/*
 * The response's D holds an int is_registered and a UserInfo. Both are bound by field name and are
 * 0 or null when absent.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

public class LoginTbData extends BaseEntity {

    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    public static  class  D{
        public int getIs_registered() {
            return is_registered;
        }

        public void setIs_registered(int is_registered) {
            this.is_registered = is_registered;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        int is_registered;

        /**
         * This binds only from the camel-case key userInfo; the lowercase key userinfo used by
         * LoginData is left unread.
         */
        UserInfo userInfo;

    }
}
