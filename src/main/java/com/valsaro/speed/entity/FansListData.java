/*
 * BaseEntity subclass whose d holds two counts, a list of UserInfo entries and a FixedData block
 * with a parent UserInfo and two more ints.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

import java.util.List;

public class FansListData extends BaseEntity {
    public D d;

    public static class D {
        public int            num;
        public int            active_fans_num;
        public List<UserInfo> data;
        public FixedData      fixed_data;
    }

    public static class FixedData {
        public UserInfo parent_info;
        public int      all_funs_num;
        public int      is_can_input_invite_code;
    }
}
