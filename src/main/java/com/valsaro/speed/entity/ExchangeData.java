/*
 * BaseEntity subclass whose d holds an amount and an expire_at, both int, reached through plain
 * accessors with no checks.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

public class ExchangeData extends BaseEntity {
    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    public static class D {
        int amount;
        int expire_at;

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        /**
         * Held as int, unlike the long in Card, so it ranges only up to 2147483647.
         */
        public int getExpire_at() {
            return expire_at;
        }

        public void setExpire_at(int expire_at) {
            this.expire_at = expire_at;
        }
    }
}
