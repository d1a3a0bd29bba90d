/*
 * Order-list response: d.data holds the OrderInfo entries.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

import java.util.List;

public class OrderListData extends BaseEntity {
    public D d;

    public static class D {
        public List<OrderInfo> data;
    }
}
