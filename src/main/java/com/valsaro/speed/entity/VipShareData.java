/*
 * VIP share response: d holds notice texts, fee and fan counts, a share password, and purview
 * categories reusing VipIndexData.VipPurviewItem.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

import java.util.List;

public class VipShareData extends BaseEntity {
    public D d;

    public static class D {
        public List<String> notify_msg; // 文案通知
        public int prepare_fee; // 预估佣金
        public int withdraw_fee; // 算累计金额
        public int invite_num; // 粉丝数量
        public List<VipIndexData.VipPurviewItem> user_vip_share_purview;
        public String share_pwd; // 分享口令

    }
}
