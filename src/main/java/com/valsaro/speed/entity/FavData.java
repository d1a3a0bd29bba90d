/*
 * BaseEntity subclass whose d carries one int named action.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

public class FavData extends BaseEntity {
    public D d;
    public static class D {
        public int action;
    }
}
