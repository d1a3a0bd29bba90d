/*
 * BaseEntity subclass whose d holds a Cate with two Category lists, free99 and douyin, either of
 * which may be null.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

import java.util.List;

public class BLockCateData extends BaseEntity {
    public D d;

    public static class D {
        public Cate cates;
    }

    public static class Cate {
        public List<Category> free99;
        public List<Category> douyin;
    }
}
