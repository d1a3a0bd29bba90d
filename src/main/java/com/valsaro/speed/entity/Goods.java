package com.valsaro.speed.entity;

import com.valsaro.speed.entity.http.HttpEntity;

/**
 * Goods item of the RxJava layer (http/api/GoodsApi). Nothing reads its members, so none are
 * mapped; the live screens use GoodsInfo.
 */
public class Goods extends HttpEntity.DataBody {
}
