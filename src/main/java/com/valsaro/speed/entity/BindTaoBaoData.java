/*
 * BaseEntity subclass whose d carries a single long tb_relation_id.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

public class BindTaoBaoData extends BaseEntity {
    public D d;
    public static class D {
        public long tb_relation_id;
    }
}
