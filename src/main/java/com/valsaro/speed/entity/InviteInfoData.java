package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

/**
 * Reply of user/getInviteInfo and user/getInviteShareUrl. Nothing reads its body, so only the envelope (s, err_str) is mapped.
 */
public class InviteInfoData extends BaseEntity {
}
