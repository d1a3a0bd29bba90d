/*
 * BaseEntity subclass holding one IndexCombine.BestChosenGoodsList in d, behind a getter and
 * setter; toString prints it as d= followed by that object's own toString.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

public class BestChosenGoodsListData extends BaseEntity {
    IndexCombine.BestChosenGoodsList d;

    public IndexCombine.BestChosenGoodsList getD() {
        return d;
    }

    public void setD(IndexCombine.BestChosenGoodsList d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "BestChosenGoodsListData{" +
                "d=" + d +
                '}';
    }
}
