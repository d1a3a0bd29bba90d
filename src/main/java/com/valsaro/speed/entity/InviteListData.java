/*
 * The response's D carries invite_num and a list of UserInfo entries.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

import java.util.List;

public class InviteListData extends BaseEntity {

    public D d;

    public static class D {
        public int invite_num;
        public List<UserInfo> data;
    }
}
