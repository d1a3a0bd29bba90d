/*
 * BaseEntity subclass whose d bundles three lists: Category entries, IndexCombine.HomeNav banners
 * and Banner11 groups. All fields are package-private behind plain accessors that neither check
 * nor copy.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

import java.util.List;

public class CateData extends BaseEntity {
    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    /**
     * Prints d through D.toString, or d=null when it was never set.
     */
    @Override public String toString() {
        return "CateData{" +
               "d=" + d +
               '}';
    }

    public static class D {
        List<Category>              cate;
        List<IndexCombine.HomeNav>  banner;
        List<Banner11>              banner_11;

        /**
         * Returns the stored list, or null if it was never set.
         */
        public List<Banner11> getBanner_11() {
            return banner_11;
        }

        public void setBanner_11(List<Banner11> banner_11) {
            this.banner_11 = banner_11;
        }

        public List<IndexCombine.HomeNav> getBanner() {
            return banner;
        }

        public void setBanner(List<IndexCombine.HomeNav> banner) {
            this.banner = banner;
        }

        public List<Category> getCate() {
            return cate;
        }

        public void setCate(List<Category> cate) {
            this.cate = cate;
        }

        /**
         * Prints cate and banner only; banner_11 is not part of the string.
         */
        @Override public String toString() {
            return "D{" +
                   "cate=" + cate +
                   ", banner=" + banner +
                   '}';
        }
    }
}
