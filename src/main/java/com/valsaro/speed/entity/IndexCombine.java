/*
 * Models a response whose payload D bundles Banner lists, HomeNav lists, several GoodsInfo lists,
 * a SeckillPurview block and a paged BestChosenGoodsList, each bound by Gson from the key named
 * like its field. HomeNav is the entry type shared by home_top_ad and nav_icons, and GoodsInfo
 * also points to one through its banner field. HomeNav.getTitle falls back to s_title when title
 * is empty. HomeNav is the only nested type here that is Serializable.
 */
package com.valsaro.speed.entity;

import android.text.TextUtils;

import com.valsaro.speed.Volleyhttp.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class IndexCombine extends BaseEntity {

    /**
     * This is null when the response lacks the d key, so callers of getD must check it before
     * reading any list.
     */
    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "IndexCombine{" +
                "d=" + d +
                '}';
    }

    /**
     * Each list here is null, not empty, when its key is missing. No getter substitutes an empty
     * list the way GoodsInfo.getSmall_images does.
     */
    public static class D {
        List<Banner> banner;

        public List<Banner> getIndex_block_ad() {
            return index_block_ad;
        }

        public void setIndex_block_ad(List<Banner> index_block_ad) {
            this.index_block_ad = index_block_ad;
        }

        /**
         * index_block_ad uses Banner like banner, while home_top_ad and nav_icons use HomeNav.
         * Changing a list's element type changes which JSON fields bind.
         */
        List<Banner> index_block_ad;

        public List<GoodsInfo> getDouhuo_goods() {
            return douhuo_goods;
        }

        public void setDouhuo_goods(List<GoodsInfo> douhuo_goods) {
            this.douhuo_goods = douhuo_goods;
        }

        List<GoodsInfo> douhuo_goods;

        public List<Banner11> getBanner_11() {
            return banner_11;
        }

        public void setBanner_11(List<Banner11> banner_11) {
            this.banner_11 = banner_11;
        }

        List<Banner11> banner_11;

        public List<HomeNav> getHome_top_ad() {
            return home_top_ad;
        }

        public void setHome_top_ad(List<HomeNav> home_top_ad) {
            this.home_top_ad = home_top_ad;
        }

        List<HomeNav> home_top_ad;

        public SeckillPurview getSeckill_purview() {
            return seckill_purview;
        }

        public void setSeckill_purview(SeckillPurview seckill_purview) {
            this.seckill_purview = seckill_purview;
        }

        SeckillPurview seckill_purview;

        public List<HomeNav> getNav_icons() {
            return nav_icons;
        }

        public void setNav_icons(List<HomeNav> nav_icons) {
            this.nav_icons = nav_icons;
        }

        List<HomeNav> nav_icons;

        public List<Banner> getBanner() {
            return banner;
        }

        public void setBanner(List<Banner> banner) {
            this.banner = banner;
        }

        public List<GoodsInfo> getSuper_sale_recommend() {
            return super_sale_recommend;
        }

        public void setSuper_sale_recommend(List<GoodsInfo> super_sale_recommend) {
            this.super_sale_recommend = super_sale_recommend;
        }

        List<GoodsInfo> super_sale_recommend;

        public BestChosenGoodsList getBest_chosen_goods_list() {
            return best_chosen_goods_list;
        }

        public void setBest_chosen_goods_list(BestChosenGoodsList best_chosen_goods_list) {
            this.best_chosen_goods_list = best_chosen_goods_list;
        }

        BestChosenGoodsList best_chosen_goods_list;

        /**
         * Seven of the nine fields are printed; index_block_ad and banner_11 do not appear in the
         * output.
         */
        @Override
        public String toString() {
            return "D{" +
                    "banner=" + banner +
                    ", super_sale_recommend=" + super_sale_recommend +
                    ", douhuo_goods=" + douhuo_goods +
                    ", best_chosen_goods_list=" + best_chosen_goods_list +
                    ", nav_icons=" + nav_icons +
                    ", seckill_purview=" + seckill_purview +
                    ", home_top_ad=" + home_top_ad +
                    '}';
        }
    }

    /**
     * Holds one page of goods plus has_next. has_next is an int rather than a boolean, so Gson
     * expects a JSON number, and data is null when its key is absent.
     */
    public static class BestChosenGoodsList {

        public int getHas_next() {
            return has_next;
        }

        public void setHas_next(int has_next) {
            this.has_next = has_next;
        }

        int has_next;

        public List<GoodsInfo> getData() {
            return data;
        }

        public void setData(List<GoodsInfo> data) {
            this.data = data;
        }

        List<GoodsInfo> data;

        @Override
        public String toString() {
            return "BestChosenGoodsList{" +
                    "has_next=" + has_next +
                    ", data=" + data +
                    '}';
        }
    }

    /**
     * Pairs a TimeTitle of three strings with an int time_span and a goods list. time_span is
     * stored as received; no unit or conversion is applied here.
     */
    public static class SeckillPurview {
        public TimeTitle getTime_title() {
            return time_title;
        }

        public void setTime_title(TimeTitle time_title) {
            this.time_title = time_title;
        }

        TimeTitle time_title;


        public int getTime_span() {
            return time_span;
        }

        public void setTime_span(int time_span) {
            this.time_span = time_span;
        }

        int time_span;

        public List<GoodsInfo> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsInfo> goods) {
            this.goods = goods;
        }

        List<GoodsInfo> goods;

        @Override
        public String toString() {
            return "SeckillPurview{" +
                    "time_title=" + time_title +
                    ", time_span=" + time_span +
                    ", goods=" + goods +
                    '}';
        }
    }

    /**
     * HomeNav is Serializable, so it can travel inside a GoodsInfo banner or on its own; its
     * happy11 and click_condition fields hold Happy11, which is also Serializable.
     */
    public static class HomeNav implements Serializable{
        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        String icon;

        /**
         * An empty or null title falls back to s_title: title "" with s_title "Sale" returns
         * "Sale". Unlike the null-only fallbacks in GoodsInfo, an empty string also counts as
         * missing here. If both are empty, s_title is returned as is, possibly null.
         */
        public String getTitle() {
            return TextUtils.isEmpty(title) ? getS_title() : title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        String title;

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        String link;

        public String getMark_icon() {
            return mark_icon;
        }

        public void setMark_icon(String mark_icon) {
            this.mark_icon = mark_icon;
        }

        String mark_icon;

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        String summary;

        public String getS_title() {
            return s_title;
        }

        public void setS_title(String s_title) {
            this.s_title = s_title;
        }

        public String getL_title() {
            return l_title;
        }

        public void setL_title(String l_title) {
            this.l_title = l_title;
        }

        String s_title;
        String l_title;


        public int getStart_time() {
            return start_time;
        }

        public void setStart_time(int start_time) {
            this.start_time = start_time;
        }

        public int getEnd_time() {
            return end_time;
        }

        public void setEnd_time(int end_time) {
            this.end_time = end_time;
        }

        public String getTime_text() {
            return time_text;
        }

        public void setTime_text(String time_text) {
            this.time_text = time_text;
        }

        /**
         * These are ints, so a JSON number beyond int range makes Gson fail the whole parse.
         */
        int start_time;
        int end_time;
        String time_text;

        public Happy11 getHappy11() {
            return happy11;
        }

        public void setHappy11(Happy11 happy11) {
            this.happy11 = happy11;
        }

        Happy11 happy11;

        public Happy11 getClick_condition() {
            return click_condition;
        }

        public void setClick_condition(Happy11 click_condition) {
            this.click_condition = click_condition;
        }

        Happy11 click_condition;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * This is 0 when its key is absent, so a missing position cannot be told apart from
         * position 0.
         */
        int position;

        /**
         * This prints the raw title field, not getTitle, so a fallback to s_title does not show in
         * the output.
         */
        @Override
        public String toString() {
            return "HomeNav{" +
                    "icon='" + icon + '\'' +
                    ", title='" + title + '\'' +
                    ", link='" + link + '\'' +
                    ", mark_icon='" + mark_icon + '\'' +
                    ", summary='" + summary + '\'' +
                    ", s_title='" + s_title + '\'' +
                    ", l_title='" + l_title + '\'' +
                    ", start_time=" + start_time +
                    ", end_time=" + end_time +
                    ", time_text='" + time_text + '\'' +
                    ", happy11=" + happy11 +
                    ", click_condition=" + click_condition +
                    ", position=" + position +
                    '}';
        }
    }


    /**
     * Holds three strings bound from the current, pre and next keys, kept as received. Unlike
     * HomeNav, it is not Serializable.
     */
    public static class TimeTitle {
        public String getCurrent() {
            return current;
        }

        public void setCurrent(String current) {
            this.current = current;
        }

        public String getPre() {
            return pre;
        }

        public void setPre(String pre) {
            this.pre = pre;
        }

        public String getNext() {
            return next;
        }

        public void setNext(String next) {
            this.next = next;
        }

        String current;
        String pre;
        String next;

        @Override
        public String toString() {
            return "TimeTitle{" +
                    "current='" + current + '\'' +
                    ", pre='" + pre + '\'' +
                    ", next='" + next + '\'' +
                    '}';
        }
    }
}
