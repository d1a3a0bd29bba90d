/*
 * BaseEntity subclass whose d carries two ints, has_permission and direct_fans_num.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

public class CostomCodeData extends BaseEntity {
    public D d;

    public static class D {
        public int has_permission;
        public int direct_fans_num;
    }
}
