/*
 * Stand-in server actions for the account: codes, log in, profile, settings, delete account, balance history (issue "account"). Part of StubServer; not the real server.
 */
package com.valsaro.speed.stubserver;

class AccountActions {

    private final StubServer server;

    AccountActions(StubServer server) {
        this.server = server;
    }
}
