/*
 * Shows the page named by the launching intent's data URI in a WebView, with a progress bar and a
 * toolbar title. The title comes from the EXTRA_WEB_TITLE extra when one is present, otherwise
 * from the page through the chrome client. onCreate loads the URI after super.onCreate; with no
 * URI it shows a toast and finishes.
 */
package com.valsaro.speed.core.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.utils.ToastUtils;

/**
 * 用WebView加载Web页面
 * 功能：加载URI
 */
public class WebActivity extends BaseActivity {
    // 网页标题
    public static final String EXTRA_WEB_TITLE = "web_title";

    private String mWeixinAppPath = "";

    private ProgressBar mWebPageProgressBar;
    private WebView mWebView;
    /**
     * Title taken from the intent; when it is not empty it takes precedence over any page title.
     */
    private String mTitle;
    private String mScheme;
    private Uri mUri;
    private static final int REQC_LOGIN_WEB = 2;
    private static final int REQC_INVOKE_LOGIN = 3;
    private static final int REQC_LOGIN_ADD_SCAR = 4;

    private int mWebLoginReqCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        setLightStatusBar();
        mTitle = getIntent().getStringExtra(EXTRA_WEB_TITLE);
        if (!AppUtils.isEmpty(mTitle)) {
            setActionTitle(mTitle);
        }

        mWebPageProgressBar = findViewById(R.id.web_page_progress);
        mWebView = findViewById(R.id.web_view);
        mWebView.setWebChromeClient(new SimpleWebChromeClient());
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The URL is the intent's data, not an extra.
        mUri = getIntent().getData();
        if (mUri == null) {
            ToastUtils.showShortToast("uri为空");
            finish();
        } else {
            mWebView.loadUrl(mUri.toString());
        }
    }

    private class SimpleWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value shows it and sets the progress, so a new
            // load brings the bar back.
            if (newProgress >= 100) {
                mWebPageProgressBar.setVisibility(View.GONE);
            } else {
                mWebPageProgressBar.setVisibility(View.VISIBLE);
                mWebPageProgressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // A page's title is used only when no title came with the intent.
            if (AppUtils.isEmpty(mTitle)) {
                setActionTitle(title);
            }
        }
    }
}
