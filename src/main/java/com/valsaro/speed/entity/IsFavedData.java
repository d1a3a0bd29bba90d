/*
 * The response's D carries is_faved as an int flag.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

public class IsFavedData extends BaseEntity {

    public D d;

    public static class  D{

        public int is_faved;
    }
}
