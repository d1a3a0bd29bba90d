package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

/**
 * Reply of jd/getCategory, pdd/getCategory and taobao/home. Nothing reads its body, so only the envelope (s, err_str) is mapped.
 */
public class JDCateData extends BaseEntity {
}
