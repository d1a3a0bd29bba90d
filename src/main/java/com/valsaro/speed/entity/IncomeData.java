/*
 * One page of income rows: D holds pagesize and a list of IncomeInfo, each with an id, int time,
 * int money and summary.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

import java.util.List;

public class IncomeData extends BaseEntity {

    public D d;
    public static class  D{

        public int pagesize;
        public List<IncomeInfo> data;
    }

    public static class IncomeInfo{
        public int id;
        public int time;
        public int money;
        public String summary;
    }
}
