/*
 * BaseEntity subclass whose d holds a list of CommentInfo entries plus int counts. Each
 * CommentInfo can carry SkuMap name and value pairs, shared picture URLs and one AppendedFeed with
 * its own text and pictures.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

import java.util.List;

public class CommentData extends BaseEntity {
    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    public static class D {
        public List<CommentInfo> rate_list;
        /**
         * These counts are stored apart from rate_list, so all_count need not equal
         * rate_list.size().
         */
        public int all_count;
        public int pic_count;
        public int append_count;
        public int good_count;
        public int bad_count;
    }

    public static class CommentInfo {
        public String feedback; // 评论内容
        public String feedback_date; // 评论日期
        public String user_nick;
        public String user_head_pic; // 用户头像URL
        public String user_star_pic; // 等级图标url
        public int    user_star;
        /**
         * A list, so one comment can carry several name and value pairs.
         */
        public List<SkuMap> sku_map;
        public List<String> share_pic_list;
        public AppendedFeed appended_feed;
    }

    public static class SkuMap {
        public String sku_name;  //sku名称尺码、颜色等
        public String sku_value; //sku信息
    }

    public static class AppendedFeed {
        public String feedback;        // 追评内容
        public int interval_day;       // 距初次评价天数
        public List<String> pic_list; // 追评图片信息
    }
}
