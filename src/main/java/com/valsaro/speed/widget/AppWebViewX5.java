/*
 * Follows the same flow as AppWebView, but on the com.tencent.smtt WebView: the constructor
 * configures the view and installs clients that update mIsError and mFileCallback and forward to
 * the AppWebListener. Errors set mIsError, onPageStarted clears it and onPageFinished shows either
 * the error view or the page. Navigation goes through openOutside, which reuses
 * AppWebView.isWebScheme. The chooser callback waits for the host's onActivityResult, and
 * onDestory answers it before destroying the view. Its nested AppWebListener takes the X5 WebView
 * type, so listeners are not interchangeable with AppWebView's.
 */
package com.valsaro.speed.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * AppWebView on the Tencent X5 (TBS) WebView, with the same API. Owns a configured X5 WebView
 * that the caller adds to its own layout (getWebView()). It reports page start/finish and titles
 * to an AppWebListener, shows the error view given by setErrorView while the main page failed to
 * load, hands links of other schemes (the app's own, weixin://, ...) to the system, and runs the
 * page's file chooser.
 */
public class AppWebViewX5 {
    /** Request code of the file chooser; the host passes results on through onActivityResult. */
    public static final int REQ_FILE_CHOOSER = 0x5702;

    /**
     * Must be an Activity for the file chooser; with any other Context, external links get
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private final Context mContext;
    private WebView mWebView;
    private View mErrorView;
    private AppWebListener mListener;
    /**
     * Set by either onReceivedError, cleared by onPageStarted and applied by onPageFinished, so
     * the error view stays up until the next load finishes.
     */
    private boolean mIsError;
    /**
     * The one pending chooser callback, answered and cleared by onActivityResult, by onDestory or
     * by a newer chooser request.
     */
    private ValueCallback<Uri[]> mFileCallback;

    public AppWebViewX5(Context context) {
        mContext = context;
        mWebView = new WebView(context);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // false lets the web view load the URL; true keeps the current page because
                // openOutside took the link.
                return openOutside(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mIsError = false;
                if (mListener != null) {
                    mListener.onPageStarted(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Applies what happened during this load: the error view for a failed load, the
                // page otherwise.
                showError(mIsError);
                if (mListener != null) {
                    mListener.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This older callback has no frame check, so every report sets the error state.
                super.onReceivedError(view, errorCode, description, failingUrl);
                mIsError = true;
                showError(true);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This overload also reports failed sub-resources such as images; only a failing
                // main page switches to the error view.
                if (request.isForMainFrame()) {
                    mIsError = true;
                    showError(true);
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (mListener != null) {
                    mListener.onReceivedTitle(view, title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Without an Activity there is nothing to start the picker from; false tells the
                // web view no chooser is shown.
                if (!(mContext instanceof Activity)) {
                    return false;
                }
                if (mFileCallback != null) {
                    // The replaced request is answered with null so it does not stay pending.
                    mFileCallback.onReceiveValue(null);
                }
                mFileCallback = filePathCallback;
                try {
                    ((Activity) mContext).startActivityForResult(fileChooserParams.createIntent(), REQ_FILE_CHOOSER);
                } catch (ActivityNotFoundException e) {
                    // No picker app: the callback is forgotten so onActivityResult ignores the
                    // code.
                    mFileCallback = null;
                    return false;
                }
                return true;
            }
        });
    }

    /** View shown instead of the page while the main page failed to load. */
    public void setErrorView(View errorView) {
        mErrorView = errorView;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void setOnWebViewListener(AppWebListener listener) {
        mListener = listener;
    }

    /** Runs script in the page; a leading "javascript:" is optional. */
    public void loadJs(String js) {
        // For example "javascript:foo()" becomes "foo()".
        String script = js.startsWith("javascript:") ? js.substring("javascript:".length()) : js;
        // Always evaluated in the current page without a navigation; any result is discarded.
        mWebView.evaluateJavascript(script, null);
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    /** Passes the file chooser's result to the page. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes (AppWebView uses 0x5701) are not for this view, and a result without
        // a pending request is ignored.
        if (requestCode != REQ_FILE_CHOOSER || mFileCallback == null) {
            return;
        }
        // parseResult yields null when the pick was cancelled, which the page takes as no file.
        mFileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        // Cleared so the same callback is never answered twice.
        mFileCallback = null;
    }

    /** Stops the page, detaches the web view from its parent and destroys it. */
    public void onDestory() {
        // Dropped first so no page callbacks reach the host during teardown.
        mListener = null;
        if (mFileCallback != null) {
            mFileCallback.onReceiveValue(null);
            mFileCallback = null;
        }
        if (mWebView != null) {
            mWebView.stopLoading();
            // Removed from its parent before destroy(), so the layout no longer holds the
            // destroyed view.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.destroy();
        }
    }

    private void showError(boolean isError) {
        if (mErrorView != null) {
            mErrorView.setVisibility(isError ? View.VISIBLE : View.GONE);
        }
        // INVISIBLE keeps the web view's size in the layout; without an error view, a failed page
        // leaves a blank area.
        mWebView.setVisibility(isError ? View.INVISIBLE : View.VISIBLE);
    }

    /** Hands a link of another scheme to the app that handles it; true when it was not for the web view. */
    private boolean openOutside(String url) {
        Uri uri = Uri.parse(url);
        // Shares the scheme list with AppWebView; a URL without a scheme stays in the web view.
        if (AppWebView.isWebScheme(uri.getScheme())) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // A non-Activity Context can only start an activity in a new task.
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app for this link: it is dropped, the page stays.
        }
        // true even when no app took the link, so the web view never loads a scheme it cannot
        // show.
        return true;
    }

    /** Page callbacks; override the ones needed. */
    public abstract static class AppWebListener {
        public void onPageStarted(WebView view, String url) {
        }

        public void onPageFinished(WebView view, String url) {
        }

        public void onReceivedTitle(WebView view, String title) {
        }
    }
}
