/*
 * Order record with public fields, read directly, and a toString for debugging. Because it is
 * Serializable, Java serialization can write it whole.
 */
package com.valsaro.speed.entity;

import java.io.Serializable;

public class OrderInfo implements Serializable{
    public int id;
    public int type;
    public String trade_id;
    public String item_id;
    public String item_title;
    public String pic;
    public int state;
    public int user_pre_fee;
    public int order_amount;
    public int order_create_time;
    public int is_free_order;
    /**
     * Starts at -1 rather than 0, so an instance whose from_type was never set can be told apart
     * from one set to 0.
     */
    public int from_type=-1;

    /**
     * Lists the fields from id through order_create_time. is_free_order and from_type are not
     * printed.
     */
    @Override
    public String toString() {
        return "OrderInfo{" +
                "id=" + id +
                ", type=" + type +
                ", trade_id='" + trade_id + '\'' +
                ", item_id=" + item_id +
                ", item_title=" + item_title +
                ", pic=" + pic +
                ", state=" + state +
                ", user_pre_fee=" + user_pre_fee +
                ", order_amount=" + order_amount +
                ", order_create_time=" + order_create_time +
                '}';
    }
}
