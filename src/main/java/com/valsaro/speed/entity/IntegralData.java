/*
 * Maps the points record reply: the inherited envelope plus a body d holding a list of
 * IntegralInfo entries, each with an amount, a type label and a time.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

import java.util.List;

/**
 * Reply of integral/record: d{data:[{amount, str_type, time}]}.
 */
public class IntegralData extends BaseEntity {
    public D d;

    public D getD() {
        return d;
    }

    public static class D {
        public List<IntegralInfo> data;

        public List<IntegralInfo> getData() {
            return data;
        }
    }

    /**
     * One row of the record, filled field by field from the reply JSON under the same names.
     */
    public static class IntegralInfo {
        public int amount;
        public String str_type;
        /** Unix time in seconds. */
        public long time;

        public int getAmount() {
            return amount;
        }

        public String getStr_type() {
            return str_type;
        }

        public long getTime() {
            return time;
        }
    }
}
