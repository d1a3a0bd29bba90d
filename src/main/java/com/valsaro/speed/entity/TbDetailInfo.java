/*
 * Goods detail tree: detail picture URLs, an override GoodsInfo, a seller with three scored
 * evaluations, and a rating summary holding one review with its SKU name/value pairs. Every nested
 * class is Serializable so the tree can go through Java serialization. That only succeeds if
 * GoodsInfo and the list objects in use are serializable too.
 */
package com.valsaro.speed.entity;

import java.io.Serializable;
import java.util.List;

public class TbDetailInfo implements Serializable {
    public List<String> detail_pics;
    public GoodsInfo override;
    public Seller seller;
    public RatePurview rate_purview;

    public static class Purview implements Serializable {
        public String user_head_pic;
        public String user_nick;
        public String feedback;
        public String feedback_date;
        public List<SkuMap> sku_map;
    }

    public static class SkuMap implements Serializable {
        public String sku_name;
        public String sku_value;
    }

    public static class RatePurview implements Serializable {
        public int total_count;
        /**
         * Holds a single review object, not a list, alongside the total count.
         */
        public Purview purview;
    }

    public static class Seller implements Serializable {
        public Evaluates evaluates;
        public String avatar;
        public String shop_name;
    }

    public static class Evaluates implements Serializable {
        public CommPoint desc;
        public CommPoint serv;
        public CommPoint post;
    }

    public static class CommPoint implements Serializable {
        public String score;
        public int level;
        public String level_txt;
    }


}
