/*
 * BaseEntity subclass whose d carries a single redirect_url string.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

public class ConvertActiveLinkData extends BaseEntity {
    public D d;
    public static class D {
        public String redirect_url;
    }
}
