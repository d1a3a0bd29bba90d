/*
 * Stand-in server actions for the home tabs: categories, my tab, videos, messages, seckill, blocks (issue "home tabs"). Part of StubServer; not the real server.
 */
package com.valsaro.speed.stubserver;

class HomeActions {

    private final StubServer server;

    HomeActions(StubServer server) {
        this.server = server;
    }
}
