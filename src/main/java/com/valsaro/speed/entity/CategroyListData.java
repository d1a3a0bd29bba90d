/*
 * Maps a goods list reply: the envelope inherited from BaseEntity plus a body d whose data list
 * holds the goods items.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

import java.util.List;

/**
 * Reply of the goods list requests (categroy/list15, jd/categoryList, block/*List, ...): d{data:[GoodsInfo]}.
 */
public class CategroyListData extends BaseEntity {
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
