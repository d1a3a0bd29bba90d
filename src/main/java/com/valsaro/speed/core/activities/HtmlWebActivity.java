/*
 * Shows a URL from the intent in a web view, optionally wrapped in a pull-to-refresh layout, and
 * restyles the toolbar and status bar from query parameters each time a page starts loading.
 * onCreate builds the views and hands a few app schemes to the system instead of loading them.
 * Otherwise it loads the page and arms a 10 second timer that adds a refresh menu item unless the
 * page finishes first. EventBus events are forwarded to the page as a JavaScript call carrying an
 * escaped JSON string. Lifecycle callbacks are passed on to the web view, and onDestroy
 * unregisters, cancels the timer and tears the web view down.
 */
package com.valsaro.speed.core.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.event.NotifyGameUpdateMessage;
import com.valsaro.speed.widget.AppToolBar;
import com.valsaro.speed.widget.AppWebView;
import com.valsaro.speed.widget.ReferLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HtmlWebActivity extends BaseActivity {
    public static final String EXTRA_URL = "url";
    /**
     * Boolean extra; when true the toolbar and status bar start black with a white title and back
     * icon.
     */
    public static final String IS_BLACK_WEBVIEW = "IS_BLACK_WEBVIEW";
    public static final String EXTRA_TITLE = "extraTitle";


    AppWebView appWebView;
    ReferLayout referLayout;
    WebView xiangYueWebView;
    String url;
    View errorView;
    View btnReload;
    LinearLayout parentLayout;
    boolean isBlackWebView = false;

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_html_web;
    }

    /**
     * Title forced by the intent or by a __tl parameter; when empty, onReceivedTitle uses the
     * page's own title.
     */
    String actionTitle;
    /**
     * Created with the activity on the main thread, so runnables posted to it run on the UI
     * thread.
     */
    Handler handler = new Handler();

    @Override
    protected void initView() {
        setLightStatusBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; onEvent can arrive at any time in
        // between.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        isBlackWebView = intent.getBooleanExtra(IS_BLACK_WEBVIEW, false);
        actionTitle = intent.getStringExtra(EXTRA_TITLE);
        referLayout = findViewById(R.id.referLayout);
        errorView = findViewById(R.id.errorView);
        btnReload = findViewById(R.id.btnReload);
        parentLayout = findViewById(R.id.parentLayout);
        // Replaces the instance found just above with a new one, which is added to parentLayout in
        // code further down.
        referLayout = new ReferLayout(that);
        // The weight of 1 lets the refresh layout take the spare space along parentLayout's
        // orientation, beyond the fixed 100px.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100);
        ll.weight = 1.0f;
        referLayout.setLayoutParams(ll);
        appWebView = new AppWebView(that);
        // errorView and btnReload belong to the layout, while the web view itself is created in
        // code by AppWebView.
        appWebView.setErrorView(errorView);
        xiangYueWebView = appWebView.getWebView();

        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appWebView.getWebView().reload();
            }
        });


        appWebView.setOnWebViewListener(new AppWebView.AppWebListener() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // If the page finishes before the delay, the pending runnable is cancelled and the
                // refresh menu item never appears.
                handler.removeCallbacks(runnable);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!TextUtils.isEmpty(actionTitle)) {
                    setActionTitle(actionTitle);
                } else {
                    setActionTitle(title);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url) {
                super.onPageStarted(view, url);
                debugError("onPageStarted = " + url);
                // Re-applies toolbar styling and resets actionTitle from the new page's query
                // string on every page start.
                parseUrl(that, url);
            }
        });


        referLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        referLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once rather than after the reload completes.
                referLayout.setRefreshing(false);
                xiangYueWebView.reload();
            }
        });
        referLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                // Pull-to-refresh starts only when the page is scrolled to the top; otherwise the
                // gesture scrolls the page.
                return xiangYueWebView.getScrollY() > 0;
            }


        });

        if (isBlackWebView) {
            setDarkStatusBar();
            setActionBgColor(R.color.black);
            mToolBar.setTitleColor(R.color.white);
            mToolBar.setBackResource(R.drawable.qrcode_back_icon);
            setStatusBarColor(getResources().getColor(R.color.black));

        }
        // A null or empty URL leaves the screen with no web view added and nothing loaded.
        if (url != null && !url.equals("")) {

            Uri uri = Uri.parse(url);
            String isCanRefer = uri.getQueryParameter("__r");
            // When __r is absent or "1", the web view goes inside the refresh layout. Any other
            // value, such as "0", adds it directly without pull-to-refresh.
            if (TextUtils.isEmpty(isCanRefer) || "1".equals(isCanRefer)) {
                parentLayout.addView(referLayout);
                referLayout.addView(xiangYueWebView);

            } else {
                parentLayout.addView(xiangYueWebView);
            }
            // App schemes are handed to the system; only the JD scheme is compared
            // case-insensitively. If no app handles it, the user is told and the page closes.
            if ((uri.getScheme() != null && "openapp.jdmobile".equals(uri.getScheme().toLowerCase())) || "alipays".equals(uri.getScheme()) || "weixin".equals(uri.getScheme())) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    finish();
                } catch (ActivityNotFoundException e) {
                    showMessage("没有可以打开此链接的应用");
                    finish();
                }
            } else {
                if (url.substring(0, 1).equals("w") || url.substring(0, 1).equals("W")) {
                    url = "http://" + url;
                }
                debugError("url = " + url);
                // The flag on SettingActivity is consumed here and reset, so only the next page
                // opened clears the cache.
                if (SettingActivity.isClearCache) {
                    xiangYueWebView.clearCache(true);
                    SettingActivity.isClearCache = false;
                }
                xiangYueWebView.loadUrl(url);

                // 10000 ms; cancelled by onPageFinished or by onDestroy.
                handler.postDelayed(runnable, 10000);
            }
        }
    }

    /**
     * Adds a toolbar "刷新" item that reloads the page; it runs only when loading has not finished
     * within the delay.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            setActionRightMenu(new AppToolBar.ActionMenuItem(1, "刷新",
                            HtmlWebActivity.this.getResources().getColor(R.color.text_content_color))
                    , new AppToolBar.ActionMenuOnClickListener() {
                        @Override
                        public void onItemClick(AppToolBar.ActionMenuItem actionMenuItem) {

                            xiangYueWebView.reload();

                        }
                    });
        }
    };

    /**
     * baseActivity is used only for the status bar icon style; every other change acts on this
     * activity's own toolbar.
     */
    public void parseUrl(BaseActivity baseActivity, String url) {
        Uri uri = Uri.parse(url);
        // getQueryParameter returns the first value of a key, so a repeated key resolves to its
        // first occurrence in the map.
        Set<String> parameterNames = uri.getQueryParameterNames();
        Map<String, String> maps = new HashMap<String, String>();
        for (String key : parameterNames) {
            System.out.println("parameterNames " + key + " = " + uri.getQueryParameter(key));
            maps.put(key, uri.getQueryParameter(key));
        }

        // With __fs=1 the page is full-screen: the toolbar and status bar view are hidden, and
        // __nt is ignored.
        if (maps.get("__fs") != null && maps.get("__fs").equals("1")) {
            mToolBar.setVisibility(View.GONE);
            hideStatusBarView();
        } else {
            mToolBar.setVisibility(View.VISIBLE);
            showStatusBarView();
            if (maps.get("__nt") != null) {
                // __nt is "background|text", e.g. "light|light" or "ff6600|dark"; without the text
                // part the text is dark.
                String[] arrys = maps.get("__nt").split("\\|");
                String colorType = arrys[0];
                String textType = arrys.length > 1 ? arrys[1] : "";
                if ("light".equals(colorType)) {
                    setActionBgColor(R.color.colorAccent);
                    setStatusBarColor(getResources().getColor(R.color.colorAccent));

                } else if ("default".equals(colorType)) {
                    setActionBgColor(R.color.app_backgroud_color);
                    setStatusBarColor(getResources().getColor(R.color.app_backgroud_color));
                } else {
                    // Any other value is taken as hex digits without '#', e.g. "ff6600" parses to
                    // #ff6600. A bad value throws and is logged, and the status bar color is then
                    // left unchanged.
                    try {
                        mToolBar.setBgColorByString(colorType);
                        setStatusBarColor(Color.parseColor("#" + colorType));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if ("light".equals(textType)) {
                    mToolBar.setTitleColor(R.color.white);
                    mToolBar.setBackResource(R.drawable.qrcode_back_icon);
                } else {
                    mToolBar.setTitleColor(R.color.text_deep_content);
                    mToolBar.setBackResource(R.drawable.ic_action_go_back);
                }
            }
        }
        // Reset on every page start, so a title from EXTRA_TITLE is replaced once a page starts
        // loading. Without __tl, the page's own title is used.
        if (maps.get("__tl") != null) {
            actionTitle = maps.get("__tl");

        } else {
            actionTitle = "";
        }
        // "light" selects setDarkStatusBar; any other value, including a missing key, selects
        // setLightStatusBar.
        if (maps.get("__stc") != null && maps.get("__stc").equals("light")) {
            baseActivity.setDarkStatusBar();
        } else {
            baseActivity.setLightStatusBar();
        }
    }


    @Subscribe
    public void onEvent(final NotifyGameUpdateMessage notifyGameUpdateMessage) {
        // With the default thread mode, EventBus calls this on the posting thread, so the
        // JavaScript call is moved onto the handler's UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The payload sits inside a single-quoted JavaScript string literal, so it is
                // escaped first.
                appWebView.loadJs("javascript:onStateUpdate('" + escapeJsString(notifyGameUpdateMessage.json) + "')");
            }
        });
    }

    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        // The extra 16 is only the initial capacity; the builder grows as escapes lengthen the
        // text.
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\u2028':
                case '\u2029':
                case '<':
                case '>':
                case '%':
                    sb.append(String.format("\\u%04x", (int) c));
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (xiangYueWebView != null) {
            xiangYueWebView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops further events from queuing JavaScript for a web view that is
        // being destroyed.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(runnable);
        if (appWebView != null) {
            appWebView.onDestory();
        }
        if (xiangYueWebView != null) {
            // The web view is detached from its parent before destroy() so no view group keeps a
            // destroyed child.
            ViewGroup viewGroup = (ViewGroup) xiangYueWebView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(xiangYueWebView);
            }
            xiangYueWebView.removeAllViews();
            xiangYueWebView.destroy();
        }
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (xiangYueWebView != null) {
            xiangYueWebView.onPause();
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web view's history before leaving the screen.
        if (xiangYueWebView.canGoBack()) {
            xiangYueWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Every exit, including the scheme hand-off in onCreate, reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also forwarded to AppWebView after the base class handles them.
        appWebView.onActivityResult(requestCode, resultCode, data);
    }
}
