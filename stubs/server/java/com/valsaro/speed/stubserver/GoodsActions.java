/*
 * Stand-in server actions for goods: detail, favourites, coupon and buy, share, comments, search, brands, categories (issue "goods"). Part of StubServer; not the real server.
 */
package com.valsaro.speed.stubserver;

class GoodsActions {

    private final StubServer server;

    GoodsActions(StubServer server) {
        this.server = server;
    }
}
