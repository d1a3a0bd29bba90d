/*
 * Stand-in server actions for money and people: wallet, withdraw, Alipay, fans, invite, orders, VIP (issue "money and people"). Part of StubServer; not the real server.
 */
package com.valsaro.speed.stubserver;

class MoneyActions {

    private final StubServer server;

    MoneyActions(StubServer server) {
        this.server = server;
    }
}
