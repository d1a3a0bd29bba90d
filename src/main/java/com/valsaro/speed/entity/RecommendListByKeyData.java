/*
 * Maps the recommendation reply: the inherited envelope plus a body d whose data list holds the
 * recommended GoodsInfo items.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

import java.util.List;

/**
 * Reply of goods/recommendListByKey: d{data:[GoodsInfo]}.
 */
public class RecommendListByKeyData extends BaseEntity {
    public D d;

    public D getD() {
        return d;
    }

    public static class D {
        public List<GoodsInfo> data;

        public List<GoodsInfo> getData() {
            return data;
        }
    }
}
