/*
 * Detail response whose d is a TbDetailInfo. toString prints d through d's own toString.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

public class TbDetailData extends BaseEntity {

    TbDetailInfo d;

    public TbDetailInfo getD() {
        return d;
    }

    public void setD(TbDetailInfo d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "TbDetailData{" +
                "d=" + d +
                '}';
    }
}
