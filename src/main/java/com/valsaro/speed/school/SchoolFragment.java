/*
 * Shows a web page from the dynamic config's school URL in an AppWebView placed inside a
 * pull-to-refresh layout, with a native status bar spacer and title bar above it. Every page start
 * runs parseUrl, whose query parameters restyle and retitle that bar, so the header follows each
 * page the user opens. The page is told when the fragment is shown or hidden by calling
 * window.onShow() and window.onHide(): once on the first finished load, then from
 * setMenuVisibility, where a hide waits 300 ms and a show within that time cancels it.
 */
package com.valsaro.speed.school;

import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsaro.speed.R;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.home.BaseMainFragment;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.widget.AppWebView;
import com.valsaro.speed.widget.ReferLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SchoolFragment extends BaseMainFragment {

    public static SchoolFragment newInstance() {
        SchoolFragment schoolFragment = new SchoolFragment();
        return schoolFragment;
    }


    AppWebView appWebView;
    View errorView;
    ReferLayout referLayout;

    View btnReload;
    View statusBar;
    TextView actionTitle;
    View actionLayout;
    LinearLayout parentLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_school;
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
        statusBar = findViewById(R.id.statusBar);
        actionLayout = findViewById(R.id.actionLayout);
        actionTitle = findViewById(R.id.actionTitle);

        // The web view is built in code rather than taken from the layout; it is added to
        // referLayout below and shows errorView itself.
        appWebView = new AppWebView(baseActivity);
        appWebView.setErrorView(errorView);

        parentLayout = findViewById(R.id.parentLayout);


        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appWebView.getWebView().reload();
            }
        });

        appWebView.setOnWebViewListener(new AppWebView.AppWebListener() {

            @Override
            public void onPageStarted(WebView webView, String url) {
                super.onPageStarted(webView, url);
                debugError("shouldOverrideUrlLoading = " + url);

                parseUrl(baseActivity, url);

            }

            @Override
            public void onPageFinished(final WebView view, String url) {

                // Only the first finished load calls onShow; later loads rely on
                // setMenuVisibility.
                if (!isFirstFinish) {
                    isFirstFinish = true;

                    appWebView.loadJs("window.onShow()");

                }
            }
        });

        referLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once, so the reload runs without it.
                referLayout.setRefreshing(false);
                appWebView.getWebView().reload();
            }
        });

        referLayout.addView(appWebView.getWebView());

        appWebView.loadUrl(AppConfig.getDynamicConfig().getWebview_model_urls().getMarket_school());

    }

    public void parseUrl(BaseActivity baseActivity, String url) {
        // Reads __fs, __nt, __tl and __stc from the query; a repeated name uses its first value.
        Uri uri = Uri.parse(url);

        Set<String> parameterNames = uri.getQueryParameterNames();

        Map<String, String> maps = new HashMap<>();

        for (String name : parameterNames) {
            System.out.println("parameterNames " + name + " = " + uri.getQueryParameter(name));
            maps.put(name, uri.getQueryParameter(name));
        }

        // __fs=1 collapses the spacer to zero height and skips all __nt styling.
        if (maps.get("__fs") != null && maps.get("__fs").equals("1")) {
            statusBar.getLayoutParams().height = 0;
        } else {
            // From KitKat on the spacer matches the system status bar height; on older versions it
            // keeps its layout height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int height = AppUtils.getStatusBarHeight(baseActivity);
                statusBar.getLayoutParams().height = height;
            }

            statusBar.setBackgroundColor(getResources().getColor(R.color.colorAccent));

            if (maps.get("__nt") != null) {
                String nt = maps.get("__nt");
                // __nt holds two parts split at '|', the background then the text colour, e.g.
                // ff3366|light gives background #ff3366 and a white title.
                String[] colors = nt.split("\\|");

                String bgColor = colors[0];

                String textColor = colors[1];

                if ("light".equals(bgColor)) {
                    actionLayout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    statusBar.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                } else if ("default".equals(bgColor)) {
                    actionLayout.setBackgroundColor(getResources().getColor(R.color.app_backgroud_color));
                    statusBar.setBackgroundColor(getResources().getColor(R.color.app_backgroud_color));
                } else {
                    // Any other background is read as hex without the '#'; if parsing fails the
                    // exception is caught, the action bar keeps its earlier colour and the spacer
                    // keeps colorAccent.
                    try {
                        actionLayout.setBackgroundColor(Color.parseColor("#" + bgColor));
                        statusBar.setBackgroundColor(Color.parseColor("#" + bgColor));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if ("light".equals(textColor)) {
                    actionTitle.setTextColor(getResources().getColor(R.color.white));
                } else {
                    // Any text value but light, including default, gives the deep content colour.
                    actionTitle.setTextColor(getResources().getColor(R.color.text_deep_content));
                }
            }
        }

        if (maps.get("__tl") != null) {
            actionTitle.setText(maps.get("__tl"));
        } else {
            // Cleared when absent so a title from an earlier page does not remain.
            actionTitle.setText("");
        }
        // __stc=light calls setDarkStatusBar; any other value, or none, calls setLightStatusBar.
        if (maps.get("__stc") != null && maps.get("__stc").equals("light")) {
            baseActivity.setDarkStatusBar();
        } else {
            baseActivity.setLightStatusBar();
        }

    }

    @Override
    public void onDestroy() {
        if (appWebView != null) {
            appWebView.onDestory();
        }
        super.onDestroy();
    }

    /**
     * Main-thread handler that holds the delayed onHide call so a later show can remove it.
     */
    Handler handler = new Handler();

    boolean isFirstFinish;

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // appWebView is null until initView runs, so calls before then do nothing.
        if (appWebView != null) {
            if (menuVisible) {
                handler.removeCallbacks(runnable);
                appWebView.loadJs("window.onShow()");
            } else {

                // Example: hidden, then shown again 200 ms later, removes the runnable, so the
                // page gets only onShow.
                handler.postDelayed(runnable, 300);

            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            appWebView.loadJs("window.onHide()");
        }
    };

}
