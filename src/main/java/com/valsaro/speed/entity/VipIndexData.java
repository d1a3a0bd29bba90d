/*
 * VIP index response: d holds a discount_fee and categories, each with a name and a list of
 * IndexCombine.HomeNav items.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

import java.util.List;

public class VipIndexData extends BaseEntity {
    public D d;

    public static class D {
        public int discount_fee;
        public List<VipPurviewItem> user_vip_purview;
    }

    public static class VipPurviewItem {
        public String cate_name;
        public List<IndexCombine.HomeNav> items;
    }
}
