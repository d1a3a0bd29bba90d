/*
 * BaseEntity subclass whose d holds a list of GoodsInfo entries.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

import java.util.List;

public class FavListData extends BaseEntity {
    public D d;
    public static class D {
        public List<GoodsInfo> data;
    }
}
