/*
 * Money-flow log response: d.data lists log entries, each holding an id, state, description, time
 * and amount as plain ints or strings.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

import java.util.List;

public class MoneyListData extends BaseEntity {


    public D d;

    public static class D {
        public List<MoneyLogInfo> data;
    }

    public static class MoneyLogInfo {
        public int id;//	流水日志id
        public int state;
        public String summary;//	流水日志信息描述
        public int time;//	流水日志信息生成时间
        public int money;//	流水日志信息金额
    }
}
