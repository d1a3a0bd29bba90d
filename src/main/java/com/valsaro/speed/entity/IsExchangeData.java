package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

/**
 * Reply of integral/isExchanged. Nothing reads its body, so only the envelope (s, err_str) is mapped.
 */
public class IsExchangeData extends BaseEntity {
}
