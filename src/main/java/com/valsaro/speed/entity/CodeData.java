/*
 * Maps the SMS code reply: the inherited envelope plus a body d carrying the token to return with
 * the typed code and the flag for whether an invite code is needed.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

/**
 * Reply of the SMS code requests: d{token, is_need_invite_code}.
 */
public class CodeData extends BaseEntity {
    public D d;

    public D getD() {
        return d;
    }

    public static class D {
        /** Sent back with the code the user types. */
        public String token;
        /** 1 when the phone is new and an invite code must be entered. */
        public int is_need_invite_code;

        public String getToken() {
            return token;
        }

        public int getIs_need_invite_code() {
            return is_need_invite_code;
        }
    }
}
