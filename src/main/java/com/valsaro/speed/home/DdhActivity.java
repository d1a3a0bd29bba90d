package com.valsaro.speed.home;

/**
 * Web page of the "ddh" link (extra "url"; the bottom-tab ddh link when the link has none).
 * Same screen as CzbActivity.
 */
public class DdhActivity extends CzbActivity {
}
