/*
 * Maps the search suggestion reply: the inherited envelope plus a body d whose data list holds
 * suggested keywords as plain strings.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

import java.util.List;

/**
 * Reply of search/suggest: d{data:[keyword]}.
 */
public class SearchData extends BaseEntity {
    public D d;

    public D getD() {
        return d;
    }

    public static class D {
        public List<String> data;

        public List<String> getData() {
            return data;
        }
    }
}
