/*
 * Groups a Condition, an action of type LunchDialogData and a key string, all bound by field name.
 * Condition holds a type string and two int settings, limit and interval_time. Both toString
 * methods print the nested values.
 */
package com.valsaro.speed.entity;

import java.io.Serializable;

public class Happy11  implements Serializable {

    public Condition condition;
    public LunchDialogData action;
    public String key;

    public static class Condition implements Serializable {
        public String type;
        public int limit;
        public int interval_time;


        @Override
        public String toString() {
            return "Condition{" +
                    "type='" + type + '\'' +
                    ", limit=" + limit +
                    ", interval_time=" + interval_time +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "Happy11{" +
                "condition=" + condition +
                ", action=" + action +
                ", key='" + key + '\'' +
                '}';
    }
}
