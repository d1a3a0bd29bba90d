/*
 * Red-packet prompt response: d.ad_data lists IndexCombine.HomeNav items.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

import java.util.List;

public class RedPickData extends BaseEntity {
    public D d;

    public static class D {
        public List<IndexCombine.HomeNav> ad_data;//	红包提示页信息
    }
}
