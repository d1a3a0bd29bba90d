package com.valsaro.speed.entity.http;

import com.google.gson.annotations.SerializedName;
import com.valsaro.speed.entity.Goods;

import java.util.List;

/**
 * Gson-mapped body whose goods list comes from the "data" key of the response.
 */
public final class GoodsList extends HttpEntity.DataBody {
    /**
     * The JSON key is "data", not the field name.
     */
    @SerializedName("data")
    private List<Goods> goodsList;

    /**
     * Returns the value of the property.
     */
    public final List<Goods> getGoodsList() {
        return goodsList;
    }

    /**
     * Sets the value of the property.
     */
    public final void setGoodsList(List<Goods> goodsList) {
        this.goodsList = goodsList;
    }


    public GoodsList(List<Goods> goodsList) {
        this.goodsList = goodsList;
    }
}
