/*
 * Time-slot response: d.data holds a list of slots, each with its goods, state and time title,
 * plus the index of the current slot in that list.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

import java.util.List;

public class TimeTickData extends BaseEntity {
    public D d;

    public static class D {
        public Data data;
    }

    public static class Data {
        public List<ListData> data_list;
        public int current_time_title_index;
    }

    public static class ListData {
        public List<GoodsInfo> goods;//	商品列表
        public int state;
        public String time_title;
    }
}
