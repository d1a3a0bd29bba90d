/*
 * A response entity built on BaseEntity, whose d field wraps one GoodsInfo item; toString on both
 * classes prints their field for logging.
 */
package com.valsaro.speed.Volleyhttp;

import com.valsaro.speed.entity.GoodsInfo;

public class TimeTickInfoData extends BaseEntity {

    public D d;

    @Override
    public String toString() {
        return "TimeTickInfoData{" +
                "d=" + d +
                '}';
    }

    public static class D {
        public GoodsInfo item;

        @Override
        public String toString() {
            return "D{" +
                    "item=" + item +
                    '}';
        }
    }
}
