/*
 * Share response: d bundles the shared GoodsInfo item with two share message texts, a share URL
 * and a tb_pwd string. The fields are package-private, so each is read and written through its
 * getter and setter.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

public class ShareInfoData extends BaseEntity {

    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    /**
     * Code outside com.valsaro.speed.entity cannot touch these fields directly and must use the
     * accessors. Reflection-based JSON parsers can still fill them.
     */
    public static class D {
        GoodsInfo item_data;
        /**
         * recomm_share_msg and share_msg are kept as two separate strings. Each getter returns its
         * value as stored, or null if the value was never set.
         */
        String recomm_share_msg;
        String share_msg;
        String share_url;
        String tb_pwd;

        public GoodsInfo getItem_data() {
            return item_data;
        }

        public void setItem_data(GoodsInfo item_data) {
            this.item_data = item_data;
        }

        public String getRecomm_share_msg() {
            return recomm_share_msg;
        }

        public void setRecomm_share_msg(String recomm_share_msg) {
            this.recomm_share_msg = recomm_share_msg;
        }

        public String getShare_msg() {
            return share_msg;
        }

        public void setShare_msg(String share_msg) {
            this.share_msg = share_msg;
        }

        public String getTb_pwd() {
            return tb_pwd;
        }

        public void setTb_pwd(String tb_pwd) {
            this.tb_pwd = tb_pwd;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }
    }
}
