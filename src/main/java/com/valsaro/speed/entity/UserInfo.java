/*
 * User profile record turned to and from JSON with Gson. Package-private fields hold account,
 * earnings, VIP, invitation and payout data, and getters and setters expose most of them. tojson
 * blanks key on the object it is given before serializing, so a profile saved that way and read
 * back with toUserinfo carries an empty key. toUserinfo returns null on bad input. Being
 * Serializable, the record can also go through Java serialization.
 */
package com.valsaro.speed.entity;

import com.google.gson.Gson;

import java.io.Serializable;

// 个人信息
public class UserInfo implements Serializable {

    /**
     * id and uid are two separate ints, each with its own accessors. Nothing in this class ties
     * them together.
     */
    int id;
    String avatar;
    String nickname;
    String sign;
    int sex;
    /**
     * tb_uid and tb_relation_id are longs, unlike the other ids, so values beyond the int range
     * fit.
     */
    long tb_uid;
    /**
     * The money fields, such as amount, coming_fee, available_money and the pre_fee totals, are
     * ints. Whatever unit the source uses passes through unscaled.
     */
    int amount;
    /**
     * Time values such as expire_at, regtime, time and vip_expire are ints, so they can hold at
     * most Integer.MAX_VALUE (2147483647).
     */
    int expire_at;
    /**
     * Cleared by tojson, so it is always empty in that method's output, although toString still
     * prints the stored value.
     */
    String key;
    /**
     * These flags are ints, not booleans. Gson cannot read a JSON true or false into an int, so
     * such a value makes toUserinfo fail and return null.
     */
    int has_exchanged;
    int has_fiveStar;
    String phone;
    int regtime;    // 注册时间
    int time;
    int coming_fee; // 近期预估
    int progress_end_fee;//进行中订单预估佣金
    int uid;
    int available_money; // 可用金额
    String alipay_account;
    String alipay_name;
    int vip_level; // vip等级
    int vip_expire; // Vip过期时间
    /**
     * Stored as a raw int; this class applies no scale or percentage to it.
     */
    int commission_rate; // vip用户分成比例
    long tb_relation_id;
    String invite_code; // 我的邀请码
    String wx; // 微信号

    int invite_num; // 累计邀请数
    int all_pre_fee;//	累计预估
    int last_month_pre_fee; // 上月预估
    /**
     * wx_open_id, wx_group_pic and custom_invite_code have accessors but are left out of toString,
     * as are the fields from invite_num onward.
     */
    String wx_open_id;
    String wx_group_pic;
    String custom_invite_code; // 自定义邀请码
    int current_month_pre_fee; // 本月预估
    int today_pre_fee; // 今日预估


    /**
     * Each getter returns the stored value, and each setter overwrites it with no range or null
     * check. Every accessor pair in this class follows that form.
     */
    public int getToday_pre_fee() {
        return today_pre_fee;
    }

    public void setToday_pre_fee(int today_pre_fee) {
        this.today_pre_fee = today_pre_fee;
    }

    public int getCurrent_month_pre_fee() {
        return current_month_pre_fee;
    }

    public void setCurrent_month_pre_fee(int current_month_pre_fee) {
        this.current_month_pre_fee = current_month_pre_fee;
    }

    public String getCustom_invite_code() {
        return custom_invite_code;
    }

    public void setCustom_invite_code(String custom_invite_code) {
        this.custom_invite_code = custom_invite_code;
    }

    public String getWx_group_pic() {
        return wx_group_pic;
    }

    public void setWx_group_pic(String wx_group_pic) {
        this.wx_group_pic = wx_group_pic;
    }

    public String getWx_open_id() {
        return wx_open_id;
    }

    public void setWx_open_id(String wx_open_id) {
        this.wx_open_id = wx_open_id;
    }

    public int getLast_month_pre_fee() {
        return last_month_pre_fee;
    }

    public void setLast_month_pre_fee(int last_month_pre_fee) {
        this.last_month_pre_fee = last_month_pre_fee;
    }

    public int getAll_pre_fee() {
        return all_pre_fee;
    }

    public void setAll_pre_fee(int all_pre_fee) {
        this.all_pre_fee = all_pre_fee;
    }

    public int getInvite_num() {
        return invite_num;
    }

    public void setInvite_num(int invite_num) {
        this.invite_num = invite_num;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public long getTb_relation_id() {
        return tb_relation_id;
    }

    public void setTb_relation_id(long tb_relation_id) {
        this.tb_relation_id = tb_relation_id;
    }

    public int getVip_level() {
        return vip_level;
    }

    public void setVip_level(int vip_level) {
        this.vip_level = vip_level;
    }

    public int getVip_expire() {
        return vip_expire;
    }

    public void setVip_expire(int vip_expire) {
        this.vip_expire = vip_expire;
    }

    public int getCommission_rate() {
        return commission_rate;
    }

    public void setCommission_rate(int commission_rate) {
        this.commission_rate = commission_rate;
    }

    public int getAvailable_money() {
        return available_money;
    }

    public void setAvailable_money(int available_money) {
        this.available_money = available_money;
    }

    public String getAlipay_account() {
        return alipay_account;
    }

    public void setAlipay_account(String alipay_account) {
        this.alipay_account = alipay_account;
    }

    public String getAlipay_name() {
        return alipay_name;
    }

    public void setAlipay_name(String alipay_name) {
        this.alipay_name = alipay_name;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getComing_fee() {
        return coming_fee;
    }

    public void setComing_fee(int coming_fee) {
        this.coming_fee = coming_fee;
    }

    public int getProgress_end_fee() {
        return progress_end_fee;
    }

    public void setProgress_end_fee(int progress_end_fee) {
        this.progress_end_fee = progress_end_fee;
    }

    /**
     * Prints each field from id through wx, including key and phone as stored. invite_num and the
     * fields declared after it are not printed.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "id=" + id +
                ", avatar='" + avatar + '\'' +
                ", nickname='" + nickname + '\'' +
                ", sign='" + sign + '\'' +
                ", sex=" + sex +
                ", tb_uid=" + tb_uid +
                ", key='" + key + '\'' +
                ", amount=" + amount +
                ", expire_at=" + expire_at +
                ", has_exchanged=" + has_exchanged +
                ", has_fiveStar=" + has_fiveStar +
                ", phone='" + phone + '\'' +
                ", regtime=" + regtime +
                ", time=" + time +
                ", coming_fee=" + coming_fee +
                ", progress_end_fee=" + progress_end_fee +
                ", uid=" + uid +
                ", available_money=" + available_money +
                ", alipay_account='" + alipay_account + '\'' +
                ", alipay_name='" + alipay_name + '\'' +
                ", vip_level=" + vip_level +
                ", vip_expire=" + vip_expire +
                ", commission_rate=" + commission_rate +
                ", tb_relation_id=" + tb_relation_id +
                ", invite_code='" + invite_code + '\'' +
                ", wx='" + wx + '\'' +
                '}';
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getRegtime() {
        return regtime;
    }

    public void setRegtime(int regtime) {
        this.regtime = regtime;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getHas_fiveStar() {
        return has_fiveStar;
    }

    public void setHas_fiveStar(int has_fiveStar) {
        this.has_fiveStar = has_fiveStar;
    }

    public int getHas_exchanged() {
        return has_exchanged;
    }

    public void setHas_exchanged(int has_exchanged) {
        this.has_exchanged = has_exchanged;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getTb_uid() {
        return tb_uid;
    }

    public void setTb_uid(long tb_uid) {
        this.tb_uid = tb_uid;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getExpire_at() {
        return expire_at;
    }

    public void setExpire_at(int expire_at) {
        this.expire_at = expire_at;
    }

    public String getKey() {
        return key;
    }

    /**
     * Also called by tojson, which passes an empty string.
     */
    public void setKey(String key) {
        this.key = key;
    }


    /**
     * Writes an empty string into account.key before serializing, so the caller's object is
     * changed as well and the JSON carries key as an empty string. A null account gives an empty
     * string, not null.
     */
    public static String tojson(UserInfo account) {
        String result = "";
        if (account == null)
            return result;
        // Must run before toJson so the stored key value never appears in the result.
        account.setKey("");
        Gson gson = new Gson();
        result = gson.toJson(account);
        return result;
    }

    /**
     * Gson matches JSON keys to field names, so a key must be spelled like its field, for example
     * available_money. Unknown keys are ignored and missing ones keep Java defaults, 0 or null.
     * Any parse exception is printed and swallowed, and null is returned, so callers must
     * null-check.
     */
    public static UserInfo toUserinfo(String json) {
        Gson gson = new Gson();
        UserInfo user = null;
        try {
            user = gson.fromJson(json, UserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            user = null;
        }

        return user;
    }

}
