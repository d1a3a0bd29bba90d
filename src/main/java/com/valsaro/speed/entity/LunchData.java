/*
 * The response's D carries a single Banner under lunch_ad.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

public class LunchData extends BaseEntity {
    public D d;

    public static class D{

        public Banner lunch_ad;
    }
}
