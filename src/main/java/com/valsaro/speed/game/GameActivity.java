/*
 * Hosts a web game in an X5 web view loaded from the "url" intent extra, and passes lifecycle
 * changes to the page as JavaScript calls. Each page start runs parseUrl, whose query parameters
 * show or hide the toolbar and status bar, color them, and set the title that onReceivedTitle
 * applies. When HomeWatcherReceiver reports the home key or screen off, the activity sets
 * isBackApp and lastTime and calls onInActived; onResume then calls onActived and reloads if 60
 * seconds or more have passed. EventBus NotifyGameUpdateMessage events are forwarded to
 * onStateUpdate through the handler, and onDestroy releases the receiver, the bus subscription and
 * the web view.
 */
package com.valsaro.speed.game;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.event.NotifyGameUpdateMessage;
import com.valsaro.speed.widget.AppWebViewX5;
import com.valsaro.speed.widget.dialog.TextDialog;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GameActivity extends BaseActivity {


    /**
     * Created while the activity is built, so it posts to the main looper; onEvent uses it to run
     * page calls on that thread.
     */
    Handler handler = new Handler();
    ViewGroup webLayout;
    String url;
    AppWebViewX5 appWebView;
    WebView webView;
    /**
     * The __tl value from the last started page. When it is empty, onReceivedTitle shows the
     * page's own title.
     */
    String actionTitle;
    HomeWatcherReceiver mHomeKeyReceiver;
    /**
     * Set by the home-key and screen-off callbacks and cleared by the next onResume, so onActived
     * is sent once per return to the app.
     */
    boolean isBackApp;
    /**
     * Wall-clock millis of the last background event, compared in onResume against the 60-second
     * reload threshold.
     */
    long lastTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game;
    }

    @Override
    protected void initView() {
        // Registered before the url check, because onDestroy unregisters unconditionally even when
        // the activity finishes early.
        EventBus.getDefault().register(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        url = getIntent().getStringExtra("url");
        // On this early return, the web views and receiver stay null, which is why onResume,
        // onPause and onDestroy null-check them.
        if (url == null) {
            showMessage("url错误");
            finish();
            return;
        }
        hideStatusBarView();
        appWebView = new AppWebViewX5(that);
        webLayout = findViewById(R.id.webLayout);
        webView = appWebView.getWebView();
        webLayout.addView(webView);
        appWebView.setOnWebViewListener(new AppWebViewX5.AppWebListener() {
            @Override
            public void onPageFinished(WebView webView, String s) {
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                // A non-empty __tl from parseUrl takes precedence over the document title.
                if (!TextUtils.isEmpty(actionTitle)) {
                    setActionTitle(actionTitle);
                } else {
                    setActionTitle(s);
                }
            }

            @Override
            public void onPageStarted(WebView webView, String s) {
                super.onPageStarted(webView, s);
                debugError("onPageStarted = " + s);
                // Runs on every navigation, so each page applies its own bar settings and title
                // from its query string.
                parseUrl(that, s);
            }
        });

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so the web view's default
                // handling still runs.
                return false;
            }
        });
        webView.loadUrl(url);
        // Registered last, because the callbacks call appWebView, which must already exist.
        registerHomeKeyReceiver(that);
    }

    private void registerHomeKeyReceiver(Context context) {
        mHomeKeyReceiver = new HomeWatcherReceiver(new HomeWatcherReceiver.OnHomeReceiverListener() {
            @Override
            public void updateList(int flag) {
                // Home key and screen off are handled the same way. Screen on does nothing;
                // resuming is handled in onResume instead.
                if (flag == HomeWatcherReceiver.APP_HOME) {
                    isBackApp = true;
                    lastTime = System.currentTimeMillis();
                    appWebView.loadJs("javascript:onInActived()");
                } else if (flag == HomeWatcherReceiver.APP_SCREEN_ON) {

                } else if (flag == HomeWatcherReceiver.APP_SCREEN_OFF) {
                    isBackApp = true;
                    lastTime = System.currentTimeMillis();
                    appWebView.loadJs("javascript:onInActived()");
                }
            }
        });
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        homeFilter.addAction(Intent.ACTION_SCREEN_OFF);
        homeFilter.addAction(Intent.ACTION_SCREEN_ON);
        // USER_PRESENT broadcasts reach the receiver but match none of its branches.
        homeFilter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    /**
     * Example: a url ending in ?__nt=ff0000|light&__tl=Game&__stc=light shows the toolbar and
     * status bar and colors both #ff0000. It also sets a white title with the qrcode back icon,
     * stores "Game" as the title and calls setDarkStatusBar.
     */
    public void parseUrl(BaseActivity baseActivity, String url) {
        Uri uri = Uri.parse(url);
        Set<String> parameterNames = uri.getQueryParameterNames();
        Map<String, String> maps = new HashMap<>();
        for (String key : parameterNames) {
            System.out.println("parameterNames " + key + " = " + uri.getQueryParameter(key));
            // For a repeated key, getQueryParameter returns its first value.
            maps.put(key, uri.getQueryParameter(key));
        }
        // Only the exact value "1" hides both bars; any other value, or no __fs at all, shows
        // them.
        if (maps.get("__fs") != null && maps.get("__fs").equals("1")) {
            mToolBar.setVisibility(View.GONE);
            hideStatusBarView();
        } else {
            mToolBar.setVisibility(View.VISIBLE);
            showStatusBarView();
            // Without __nt, the colors from the previous page stay in place.
            if (maps.get("__nt") != null) {
                // Split on a literal pipe. With no second part, the text color is empty, so the
                // dark title and default back icon are used.
                String[] colors = maps.get("__nt").split("\\|");
                String bgColor = colors[0];
                String textColor = colors.length > 1 ? colors[1] : "";
                if ("light".equals(bgColor)) {
                    setActionBgColor(R.color.colorAccent);
                    setStatusBarColor(getResources().getColor(R.color.colorAccent));
                } else if ("default".equals(bgColor)) {
                    setActionBgColor(R.color.app_backgroud_color);
                    setStatusBarColor(getResources().getColor(R.color.app_backgroud_color));
                } else {
                    // A malformed hex value makes parseColor throw. The exception is logged, and
                    // the text-color branch below still runs.
                    try {
                        mToolBar.setBgColorByString(bgColor);
                        setStatusBarColor(Color.parseColor("#" + bgColor));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if ("light".equals(textColor)) {
                    mToolBar.setTitleColor(R.color.white);
                    mToolBar.setBackResource(R.drawable.qrcode_back_icon);
                } else {
                    mToolBar.setTitleColor(R.color.text_deep_content);
                    mToolBar.setBackResource(R.drawable.ic_action_go_back);
                }
            }
        }
        if (maps.get("__tl") != null) {
            this.actionTitle = maps.get("__tl");
        } else {
            // Reset to empty so a title from an earlier page does not carry over.
            this.actionTitle = "";
        }
        if (maps.get("__stc") != null && maps.get("__stc").equals("light")) {
            baseActivity.setDarkStatusBar();
        } else {
            baseActivity.setLightStatusBar();
        }
    }

    @Override
    protected boolean isShowToolBar() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null when initView finished early for a missing url.
        if (webView != null) {
            webView.onResume();
        }

        if (isBackApp) {
            appWebView.loadJs("javascript:onActived()");
            isBackApp = false;
            // Example: a page left for 90000 ms receives onActived and is then reloaded, while one
            // left for 30000 ms only receives onActived.
            if (System.currentTimeMillis() - lastTime >= 60000L) {
                debugError("reload 重新加载");
                webView.reload();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mHomeKeyReceiver != null) {
            this.unregisterReceiver(mHomeKeyReceiver);
        }
        EventBus.getDefault().unregister(this);
        if (appWebView != null) {
            appWebView.onDestory();
        }
        if (webView != null) {
            // The web view is detached from its layout before it is destroyed.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(final NotifyGameUpdateMessage notifyGameUpdateMessage) {
        // A plain @Subscribe delivers on the posting thread, so the page call is moved onto the
        // main thread here.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // escape for a single-quoted JS string literal
                String json = String.valueOf(notifyGameUpdateMessage.json)
                        .replace("\\", "\\\\").replace("'", "\\'");
                // Example: the json {"a":"it's"} is sent as onStateUpdate('{"a":"it\'s"}').
                appWebView.loadJs("javascript:onStateUpdate('" + json + "')");
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history. Only at the first page is onQuit sent and exit
        // confirmation requested.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // Sent before the dialog, so the page receives onQuit even if the user then cancels.
            appWebView.loadJs("javascript:onQuit()");
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            };
            new TextDialog.Builder(that)
                    .setTitle("提示")
                    .setMessage("是否要退出游戏？")
                    .setNegativeButton("取消", listener)
                    .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .create().show();
        }

    }
}
