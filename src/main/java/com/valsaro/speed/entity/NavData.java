/*
 * Navigation response whose two lists in d share the IndexCombine.HomeNav element type.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

import java.util.List;

public class NavData extends BaseEntity {
    public D d;

    public static class D {
        public List<IndexCombine.HomeNav> data;//	首页栏目
        public List<IndexCombine.HomeNav> user_center_ad;//	个人中心按钮
    }
}
