/*
 * Groups a response body into public fields that Gson fills from JSON keys matching their names:
 * lists of goods, banners and platforms, plus a nested map holding a taobao category list.
 */
package com.valsaro.speed.entity.http;

import com.google.gson.annotations.SerializedName;
import com.valsaro.speed.entity.Banner;
import com.valsaro.speed.entity.Category;
import com.valsaro.speed.entity.Goods;
import com.valsaro.speed.entity.Platform;

import java.util.List;

public class HomeData extends HttpEntity.DataBody {
    public List<Goods> recommend;
    public List<Banner> top_banner;
    public CateMap cat_map;
    /**
     * Gson reads this list from channel_num, or from channel when the JSON uses that key instead.
     */
    @SerializedName(value ="channel_num", alternate = {"channel"})
    public List<Platform> channel;

    public static class CateMap {
        public List<Category> taobao;
    }
}
