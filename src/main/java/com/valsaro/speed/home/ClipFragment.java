/*
 * Hosts a web page in an `AppWebView`, with the URL taken from dynamic config, plus
 * pull-to-refresh and an error view with a reload button. On every page start, the URL's query
 * parameters set the status bar spacer's height and colour and the status bar text style.
 * Visibility changes reach the page as the JavaScript calls `onShow` and `onHide`. A hide waits
 * 300 ms and is cancelled if the fragment is shown again. `setTab` works whether it is called
 * before or after `initView`.
 */
package com.valsaro.speed.home;

import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.valsaro.speed.R;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.widget.AppWebView;
import com.valsaro.speed.widget.ReferLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ClipFragment extends BaseMainFragment {
    AppWebView appWebView;
    ReferLayout referLayout;
    View errorView;
    View btnReload;
    LinearLayout parentLayout;
    View statusBar;
    /**
     * Ensures `onShow` is sent only after the first page finishes. Later reloads do not send it
     * again.
     */
    boolean isFirstFinish;

    public static ClipFragment newInstance() {
        ClipFragment fragment = new ClipFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_activity;
    }

    @Override
    protected void initialize() {
        
    }

    /**
     * Set at the end of `initView`. `setTab` reads it to tell whether the web view exists yet.
     */
    boolean isInit;

    boolean isTab;

    /**
     * Before init, this only records the request so `initView` can load the tab URL. After init,
     * it asks the page to reload through JavaScript. Any exception is printed and swallowed.
     */
    public void setTab() {
        try {
            isTab = true;
            if (!isInit) {
                isTab = true;
            } else {
                String url = AppConfig.getDynamicConfig().getWebview_model_urls().getFq() + "?tab=1";
                System.out.println("url = tab = "+url);
                appWebView.loadJs("window.onReloadUrl('"+url+"')");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        referLayout = findViewById(R.id.referLayout);
        referLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        errorView = findViewById(R.id.errorView);
        btnReload = findViewById(R.id.btnReload);
        statusBar = findViewById(R.id.statusBar);

        // The web view is built in code. Further down, `parentLayout` is emptied and the web view
        // becomes its only child.
        appWebView = new AppWebView(baseActivity);
        appWebView.setErrorView(errorView);
        parentLayout = findViewById(R.id.parentLayout);
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appWebView.getWebView().reload();
            }
        });

        appWebView.setOnWebViewListener(new AppWebView.AppWebListener() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!isFirstFinish) {
                    isFirstFinish = true;
                    appWebView.loadJs("window.onShow()");
                }
            }

            @Override
            public void onPageStarted(WebView view, String url) {
                super.onPageStarted(view, url);
                debugError("shouldOverrideUrlLoading = "+url);
                // Parsed on every navigation start, so each page sets its own status bar look.
                parseUrl(baseActivity, url);
            }
        });
        referLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {
            @Override
            public void onRefresh() {
                // The spinner stops at once rather than waiting for the reload to finish.
                referLayout.setRefreshing(false);
                appWebView.getWebView().reload();
            }
        });

        parentLayout.removeAllViews();
        parentLayout.addView(appWebView.getWebView());
        isInit = true;
        // Uses up a pending `setTab` request, so the tab URL is loaded once.
        if (isTab) {
            isTab = false;
            String url = AppConfig.getDynamicConfig().getWebview_model_urls().getFq() + "?tab=1";
            appWebView.loadUrl(url);
        } else {
            appWebView.loadUrl(AppConfig.getDynamicConfig().getWebview_model_urls().getFq());

        }
    }

    /**
     * Each query parameter name maps to the value from `getQueryParameter`. When `__fs` is `1`,
     * the spacer takes the real status bar height on KitKat and later and the accent colour. Any
     * other value, or none, collapses it to 0. `__stc` set to `light` calls `setDarkStatusBar`,
     * and anything else calls `setLightStatusBar`.
     */
    public void parseUrl(BaseActivity baseActivity, String url) {
        Uri uri = Uri.parse(url);
        /**
         * __fs 是否显示
         * __stc 状态栏文字颜色
         */
        Set<String> parameterNames = uri.getQueryParameterNames();
        Map<String, String> maps = new HashMap<>();
        for (String name : parameterNames) {
            String value = uri.getQueryParameter(name);
            maps.put(name, value);
        }

        if (maps.get("__fs") != null && maps.get("__fs").equals("1")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int height = AppUtils.getStatusBarHeight(baseActivity);
                statusBar.getLayoutParams().height = height;
            }
            statusBar.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        } else {
            statusBar.getLayoutParams().height = 0;
        }
        if (maps.get("__tl") != null) {
        }
        if (maps.get("__stc") != null && maps.get("__stc").equals("light")) {
            baseActivity.setDarkStatusBar();
        } else {
            baseActivity.setLightStatusBar();
        }
    }

    @Override
    public void onDestroy() {
        // A hide that is still pending must not reach the destroyed web view.
        handler.removeCallbacks(runnable);
        if (appWebView != null)
            appWebView.onDestory();
        super.onDestroy();
    }

    Handler handler = new Handler();

    /**
     * Posted when the fragment is hidden. It is removed on show and in `onDestroy`.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            appWebView.loadJs("window.onHide()");
        }
    };

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Nothing is sent before the web view exists. If the fragment is hidden and then shown
        // within 300 ms, the pending `onHide` is removed and the page receives only `onShow`.
        if (appWebView != null) {
            if (menuVisible) {
                handler.removeCallbacks(runnable);
                appWebView.loadJs("window.onShow()");
            } else {
                handler.postDelayed(runnable, 300);
            }
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

}
