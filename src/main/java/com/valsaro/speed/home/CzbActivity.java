/*
 * Hosts an AppWebView inside the title-bar layout: initView builds it, attaches its error view and
 * reload button, copies each page title into the action bar and loads the url extra if there is
 * one. Back presses, activity results and destroy are all passed on to the web view, and finish
 * plays the slide-out animation.
 */
package com.valsaro.speed.home;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseTitleActivity;
import com.valsaro.speed.widget.AppWebView;

/**
 * Web page of the "czb_webview" link (extra "url"), in a web view under the title bar. It slides
 * in from the bottom (InvokeControler) and slides back out when closed; back walks the page history.
 */
public class CzbActivity extends BaseTitleActivity {
    AppWebView appWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_link_web;
    }

    @Override
    protected void initView() {
        super.initView();
        LinearLayout webLayout = findViewById(R.id.webLayout);
        appWebView = new AppWebView(that);
        appWebView.setErrorView(findViewById(R.id.errorView));
        findViewById(R.id.btnReload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appWebView.getWebView().reload();
            }
        });
        appWebView.setOnWebViewListener(new AppWebView.AppWebListener() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setActionTitle(title);
            }
        });
        webLayout.addView(appWebView.getWebView(), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            // Without a url extra nothing is loaded, and only the empty web view shows.
            appWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (appWebView.getWebView().canGoBack()) {
            appWebView.getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so this exit animation replaces the default one for this
        // close.
        overridePendingTransition(R.anim.anim_nochange, R.anim.bottom_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on so AppWebView receives the results of activities started for it.
        appWebView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The web view is torn down before the activity's own teardown runs.
        appWebView.onDestory();
        super.onDestroy();
    }
}
