/*
 * Reuses BlockListActivity's screen and goods request unchanged, and only skips the category
 * request by overriding requestCates with a no-op.
 */
package com.valsaro.speed.home;

/**
 * Goods of one shopping platform (extras "extraTitle", "extraType": 1 JD, 5 PDD, 6 Taobao), from
 * GoodsHttpManager.getBlockList for that type. Same screen as BlockListActivity, without the
 * category row (the platform category replies carry no list).
 */
public class PlatformActivity extends BlockListActivity {

    @Override
    protected void requestCates() {
    }
}
