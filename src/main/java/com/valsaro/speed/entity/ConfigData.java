/*
 * BaseEntity subclass whose public d holds the DynamicConfig settings object.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

public class ConfigData extends BaseEntity {
    public DynamicConfig d;
}
