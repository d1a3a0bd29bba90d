package com.valsaro.speed.entity;

/**
 * Both numeric fields read as 0 when unset, so that value cannot be told apart from a real zero.
 */
public class Coupon {
    public long   time;  // 到期时间戳
    public int    value; // 数值
    public String title; // 标题
    public String desc;  // 描述
}
