/*
 * Search response: d holds the search results, a recommended goods list and a Happy11 object. The
 * fields are package-private, so each is reached through its getter.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

import java.util.List;

public class SearchResultData extends BaseEntity {
    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    /**
     * Any of the three fields stays null when it was never set. The getters return each field as
     * stored, with no copy made and no empty fallback.
     */
    public static class D {


        List<GoodsInfo> search_result;
        List<GoodsInfo> recommend_list;
        Happy11 happy11;

        public Happy11 getHappy11() {
            return happy11;
        }

        public void setHappy11(Happy11 happy11) {
            this.happy11 = happy11;
        }


        public List<GoodsInfo> getSearch_result() {
            return search_result;
        }

        public void setSearch_result(List<GoodsInfo> search_result) {
            this.search_result = search_result;
        }

        public List<GoodsInfo> getRecommend_list() {
            return recommend_list;
        }

        public void setRecommend_list(List<GoodsInfo> recommend_list) {
            this.recommend_list = recommend_list;
        }


    }

}
