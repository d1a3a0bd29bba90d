/*
 * BaseEntity subclass whose d holds a list of BrandInfo entries from the brand package.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;
import com.valsaro.speed.brand.BrandInfo;

import java.util.List;

public class BrandListData extends BaseEntity {
    public D d;

    public static class D {
        public List<BrandInfo> data;
    }
}
