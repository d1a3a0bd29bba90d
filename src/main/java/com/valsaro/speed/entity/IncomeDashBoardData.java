/*
 * Payload d splits figures into Day (today, yesterday) and Month (current, last, all). Each figure
 * is a MoneyInfo holding two int fees and an order count, left at 0 when absent.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

public class IncomeDashBoardData extends BaseEntity {


    public D d;



    public static class D {

        public Day day;
        public Month month;
    }

    public static class Day {

        public MoneyInfo today;
        public MoneyInfo yesterday;
    }

    public static class Month {

        public MoneyInfo current;
        public MoneyInfo last;
        public MoneyInfo all;
    }

    public static class MoneyInfo {

        public int account_pre_fee;
        public int pre_fee;
        public int order_num;
    }
}
