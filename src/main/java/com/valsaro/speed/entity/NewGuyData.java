/*
 * Newcomer-page response: d carries two Banner lists, guide_block and banner, plus a GoodsInfo
 * list of products.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

import java.util.List;

public class NewGuyData extends BaseEntity {
    public D d;

    public static class D {
        public List<Banner> guide_block;
        public List<Banner> banner;
        public List<GoodsInfo> goods;//	商品列表
    }
}
