/*
 * Shows the configured activity-center page in a pull-to-refresh web view and tells the page when
 * this tab is shown or hidden. The first finished load, and each time the tab becomes visible,
 * calls window.onShow(). Hiding the tab schedules window.onHide() 300 ms later, and showing it
 * again within that time cancels the pending call. The error view's reload button and
 * pull-to-refresh both reload the page. onDestroy drops any pending hide before releasing the web
 * view.
 */
package com.valsaro.speed.home;

import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.valsaro.speed.R;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.widget.AppWebView;
import com.valsaro.speed.widget.ReferLayout;

public class ActivityFragment extends BaseMainFragment {
    ReferLayout referLayout;
    LinearLayout webLayout;
    View errorView;
    View btnReload;
    AppWebView appWebView;
    /**
     * Only the first finished page sends onShow; later reloads rely on setMenuVisibility.
     */
    boolean isFirstFinish;
    Handler handler = new Handler();
    /**
     * A single shared instance, so removeCallbacks cancels exactly the pending hide.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            appWebView.loadJs("window.onHide()");
        }
    };

    public static ActivityFragment newInstance() {
        ActivityFragment fragment = new ActivityFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_activity;
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {
        referLayout = findViewById(R.id.referLayout);
        referLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        errorView = findViewById(R.id.errorView);
        btnReload = findViewById(R.id.btnReload);
        appWebView = new AppWebView(baseActivity);
        appWebView.setErrorView(errorView);
        webLayout = findViewById(R.id.webLayout);
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appWebView.getWebView().reload();
            }
        });
        appWebView.setOnWebViewListener(new AppWebView.AppWebListener() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                if (!isFirstFinish) {
                    isFirstFinish = true;
                    appWebView.loadJs("window.onShow()");
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
            }
        });

        referLayout.addView(appWebView.getWebView());
        appWebView.loadUrl(AppConfig.getDynamicConfig().getActive_center_url() + "");

        referLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once; the reload itself runs without a visible refresh
                // indicator.
                referLayout.setRefreshing(false);
                appWebView.getWebView().reload();
            }
        });

    }


    @Override
    public void onDestroy() {
        // A hide that is still pending must not reach the destroyed web view.
        handler.removeCallbacks(runnable);
        if (appWebView != null) {
            appWebView.onDestory();
        }
        super.onDestroy();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // This can be called before initView, when appWebView is still null; such calls send
        // nothing.
        if (appWebView != null) {
            if (menuVisible) {
                handler.removeCallbacks(runnable);
                appWebView.loadJs("window.onShow()");
            } else {
                // Example: hidden and shown again after 200 ms, the page never sees onHide. Shown
                // after 400 ms, it receives onHide at 300 ms and then onShow.
                handler.postDelayed(runnable, 300);
            }
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


}
