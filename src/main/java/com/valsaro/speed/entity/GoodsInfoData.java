/*
 * Maps a single-goods lookup reply: the inherited envelope plus a body d whose data holds one
 * GoodsInfo.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

/**
 * Reply of goods/itemByKey, getJdItemByKey and getPddItemByKey: d{data: GoodsInfo}.
 */
public class GoodsInfoData extends BaseEntity {
    public D d;

    public D getD() {
        return d;
    }

    public static class D {
        public GoodsInfo data;

        public GoodsInfo getData() {
            return data;
        }
    }
}
