/*
 * VIP money response: d carries a discount_fee and a list of items, each with an image, a title,
 * its own discount_fee and a creation time as an int.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

import java.util.List;

public class VipMoneyListData extends BaseEntity {
    public D d;

    public static class D {
        public int discount_fee;

        public List<MoneyItem> data;
    }

    public static class MoneyItem {
        public String item_img;
        public String item_title;
        public int discount_fee;
        public int own_tk_create_time;
    }
}
