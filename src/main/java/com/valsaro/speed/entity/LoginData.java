/*
 * The response's D holds is_registered, vip_save_money, a Fee block of five pre_fee totals, an
 * InviteMoney block of three fee figures, and a UserInfo. Every value binds by Gson from the key
 * named like its field and keeps Gson's default, null or 0, when that key is absent. Of the nested
 * types here only Fee is Serializable.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

import java.io.Serializable;

public class LoginData extends BaseEntity {

    /**
     * This is null when the response has no d key, so check getD before reading its fields.
     */
    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    public static class D {

        public int getIs_registered() {
            return is_registered;
        }

        public void setIs_registered(int is_registered) {
            this.is_registered = is_registered;
        }

        /**
         * This is an int flag: compare it with numbers. It is 0 when the key is absent.
         */
        int is_registered;

        /**
         * The value is stored exactly as received, with no unit conversion here.
         */
        int vip_save_money;

        public int getVip_save_money() {
            return vip_save_money;
        }

        public void setVip_save_money(int vip_save_money) {
            this.vip_save_money = vip_save_money;
        }

        public Fee getFee() {
            return fee;
        }

        public void setFee(Fee fee) {
            this.fee = fee;
        }

        Fee fee;

        public InviteMoney getInvite_money() {
            return invite_money;
        }

        public void setInvite_money(InviteMoney invite_money) {
            this.invite_money = invite_money;
        }

        InviteMoney invite_money;

        public UserInfo getUserinfo() {
            return userinfo;
        }

        public void setUserinfo(UserInfo userinfo) {
            this.userinfo = userinfo;
        }

        /**
         * The field name is all lowercase, so the JSON key must be userinfo. LoginTbData uses
         * userInfo, and Gson's default case-sensitive matching treats the two as different keys.
         */
        UserInfo userinfo;


    }

    /**
     * Holds three int fee figures that are 0 when absent. Unlike Fee, it is not Serializable.
     */
    public static class InviteMoney {

        public int getPrepare_fee() {
            return prepare_fee;
        }

        public void setPrepare_fee(int prepare_fee) {
            this.prepare_fee = prepare_fee;
        }

        public int getComing_fee() {
            return coming_fee;
        }

        public void setComing_fee(int coming_fee) {
            this.coming_fee = coming_fee;
        }

        public int getWithdraw_fee() {
            return withdraw_fee;
        }

        public void setWithdraw_fee(int withdraw_fee) {
            this.withdraw_fee = withdraw_fee;
        }

        int prepare_fee;
        int coming_fee;
        int withdraw_fee;

    }

    /**
     * Holds five int totals, for all time, today, yesterday, the current month and the last month.
     * It is Serializable, unlike the other nested types here.
     */
    public static class Fee implements Serializable {
        public int getAll_pre_fee() {
            return all_pre_fee;
        }

        public void setAll_pre_fee(int all_pre_fee) {
            this.all_pre_fee = all_pre_fee;
        }

        public int getToday_pre_fee() {
            return today_pre_fee;
        }

        public void setToday_pre_fee(int today_pre_fee) {
            this.today_pre_fee = today_pre_fee;
        }

        public int getYesterday_pre_fee() {
            return yesterday_pre_fee;
        }

        public void setYesterday_pre_fee(int yesterday_pre_fee) {
            this.yesterday_pre_fee = yesterday_pre_fee;
        }

        public int getCurrent_month_pre_fee() {
            return current_month_pre_fee;
            }

        public void setCurrent_month_pre_fee(int current_month_pre_fee) {
            this.current_month_pre_fee = current_month_pre_fee;
        }

        public int getLast_month_pre_fee() {
            return last_month_pre_fee;
        }

        public void setLast_month_pre_fee(int last_month_pre_fee) {
            this.last_month_pre_fee = last_month_pre_fee;
        }

        /**
         * Each total is 0 when its key is absent, so a missing total reads the same as a real
         * zero.
         */
        int all_pre_fee;
        int today_pre_fee;
        int yesterday_pre_fee;
        int current_month_pre_fee;
        int last_month_pre_fee;
    }
}
