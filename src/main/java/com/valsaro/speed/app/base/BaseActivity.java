/*
 * Base activity that wraps each screen's layout in a shared frame holding a tool bar and, on
 * KitKat and newer, a spacer view sized to the translucent status bar. onCreate sets up crash
 * handling, registers the activity with the application, builds the loading dialog and then
 * inflates the subclass layout. setContentView then calls initToolBar and the subclass's initView.
 * Subscriptions, the handler and the loading dialog are released in onDestroy. Analytics sessions
 * follow onResume and onPause. Every launch from here is flagged FLAG_ACTIVITY_NO_USER_ACTION, so
 * onUserLeaveHint only fires when the user leaves on their own, for example with Home.
 */
package com.valsaro.speed.app.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.maning.mndialoglibrary.MProgressDialog;
import com.valsaro.speed.R;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.ValsaroApp;
import com.valsaro.speed.core.activities.HtmlWebActivity;
import com.valsaro.speed.http.SubscriptionContainter;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.utils.CopyUtil;
import com.valsaro.speed.utils.CrashHandler;
import com.valsaro.speed.utils.ToastUtils;
import com.valsaro.speed.widget.AppToolBar;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

/**
 * 描述：Activity基类
 */
@SuppressLint("Registered")
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Holds request subscriptions for this screen; all are cancelled in onDestroy.
     */
    protected SubscriptionContainter mSubscriptionContainter;
    /**
     * Created in the constructor, so it binds to the looper of the thread that builds the
     * activity; postDelayed work is cleared in onDestroy.
     */
    protected Handler mHandler;
    /**
     * The activity_content container that holds the subclass layout.
     */
    protected RelativeLayout mRootView;
    protected View mContentView;
    public ValsaroApp application;
    public AppToolBar mToolBar;
    public BaseActivity that;
    private MProgressDialog mProgressDialog;
    /**
     * Spacer above the content that stands in for the translucent status bar; stays null below
     * KitKat, which turns the status bar methods into no-ops.
     */
    public View statusView;
    /**
     * Last color applied through setStatusBarColor; it starts at 0, so a requested color of 0 is
     * never applied.
     */
    private int statusBarColor;

    public BaseActivity() {
        this.mSubscriptionContainter = new SubscriptionContainter();
        this.mHandler = new Handler();
    }

    public void showMsg(Object msg) {        //显示消息
        AppConfig.showMsg(msg);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //异常处理
        CrashHandler crashHandler = CrashHandler.getInstance();
        // The crash handler is set up before super.onCreate, so failures during the rest of
        // creation are already covered.
        crashHandler.init(this.getApplicationContext());
        super.onCreate(savedInstanceState);
        that = this;
        this.application = (ValsaroApp) this.getApplication();
        // The registry key is the simple class name.
        this.application.addActivity(this.getClass().getSimpleName(), this);
        createProgressDialog();
        // The translucent flag is added before the layout is inflated, so content draws under the
        // status bar and statusView has to fill that gap.
        initImmersiveStatusBar();
        // Subclasses that return 0 get no content view, so the tool bar and statusView are never
        // set up for them.
        if (this.getLayoutId() != 0) {
            this.setContentView(this.getLayoutId());
        }
        // This runs after setContentView so statusView already exists and receives the color.
        this.setStatusBarColor(this.getDefaultStatusBarColor());
        setAppTextSizeDefault();
    }

    public void postDelayed(Runnable r, long delayMillis) {
        mHandler.postDelayed(r, delayMillis);
    }

    @SuppressLint("InflateParams")
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The base frame is inflated with no parent, so the vertical LinearLayout root can
            // take statusView as its first child.
            LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_base, null);
            View content = getLayoutInflater().inflate(layoutResID, null);
            this.statusView = new View(this);
            // WRAP_CONTENT gives an empty view zero height; the real height is set in
            // onWindowFocusChanged once the window frame is known.
            LinearLayout.LayoutParams statusViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.addView(statusView, 0, statusViewParams);
            this.mContentView = content;
            this.mRootView = linearLayout.findViewById(R.id.activity_content);
            // Index 0 puts the subclass layout first in the RelativeLayout, so it draws beneath
            // any children the base layout already places there.
            this.mRootView.addView(content, 0, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            super.setContentView(linearLayout);
            // The tool bar is bound before initView so subclasses can configure mToolBar there.
            initToolBar();
            initView();
        } else {
            // Below KitKat the layout is inflated and passed to the View overload, which builds
            // the frame without a statusView.
            this.setContentView(this.getLayoutView(layoutResID));
        }
    }

    @Override
    public void setContentView(View view) {
        // The base frame must contain both R.id.tool_bar and R.id.activity_content; the passed
        // view fills activity_content.
        super.setContentView(R.layout.activity_base);
        initToolBar();
        this.mContentView = view;
        this.mRootView = this.findViewById(R.id.activity_content);
        this.mRootView.addView(view, 0, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        initView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Because the status bar is translucent, the top of the visible display frame equals the
        // status bar height (for example 63 px), and that becomes the spacer's height.
        if (hasFocus && this.statusView != null) {
            View view = this.getWindow().getDecorView();
            Rect rect = new Rect();
            view.getWindowVisibleDisplayFrame(rect);
            ViewGroup.LayoutParams layoutParams = this.statusView.getLayoutParams();
            layoutParams.height = rect.top;
            this.statusView.setLayoutParams(layoutParams);
        }

    }

    /**
     * 清除状态栏标志，状态栏显示白色字体图标（6.0以上）
     */
    public void setDarkStatusBar() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decor = getWindow().getDecorView();
                int ui = decor.getSystemUiVisibility();
                // A value of 0 means no flags are set, so nothing needs to change.
                if (ui == 0) {
                    return;
                }
                // This clears every system UI flag, not only the light status bar flag.
                ui = 0;
                getWindow().getDecorView().setSystemUiVisibility(ui);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 设置状态栏黑色字体图标（6.0以上）
     */
    public void setLightStatusBar() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decor = getWindow().getDecorView();
                int ui = decor.getSystemUiVisibility();
                // The early return only happens when the light flag is the sole flag set; any
                // other combination is replaced by that single flag.
                if (ui == View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) {
                    return;
                }
                ui = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                getWindow().getDecorView().setSystemUiVisibility(ui);
            }
        } catch (Exception e) {

        }
    }

    @ColorInt
    protected int getDefaultStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return this.getResources().getColor(this.getStatusBarColor(), null);
        } else {
            return this.getResources().getColor(this.getStatusBarColor());
        }
    }

    /**
     * Subclasses override this to return a color resource ID, not a resolved color.
     */
    public int getStatusBarColor() {
        return R.color.app_backgroud_color;
    }

    private void initImmersiveStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void showStatusBarView() {
        if (this.statusView != null) {
            this.statusView.setVisibility(View.VISIBLE);
        }
    }

    public void hideStatusBarView() {
        if (this.statusView != null) {
            this.statusView.setVisibility(View.GONE);
        }

    }

    public void setStatusBarColor(@ColorInt int statusBarColor) {
        // The comparison skips redundant work, but the field is still updated when statusView is
        // null, so a later call with the same color will not paint a statusView created
        // afterwards.
        if (this.statusBarColor != statusBarColor) {
            if (this.statusView != null) {
                this.statusView.setBackgroundColor(statusBarColor);
            }
            this.statusBarColor = statusBarColor;
        }

    }

    public void setStatusBarSource(int statusBarColor) {
        // Takes a drawable or color resource ID; statusBarColor is left unchanged here.
        if (this.statusBarColor != statusBarColor && this.statusView != null) {
            this.statusView.setBackgroundResource(statusBarColor);
        }

    }

    private void createProgressDialog() {
        // The dialog is built once per activity and reused by showLoadingProgressBar and
        // hideLoadingProgressBar.
        this.mProgressDialog = new MProgressDialog.Builder(this)
                .isCanceledOnTouchOutside(false)
                .setBackgroundWindowColor(ContextCompat.getColor(this, R.color.loading_pb_window_bg))
                .setBackgroundViewColor(ContextCompat.getColor(this, R.color.loading_pb_bg))
                .setCornerRadius(5)
                .setStrokeColor(ContextCompat.getColor(this, R.color.transparent))
                .setStrokeWidth(2)
                .setProgressColor(ContextCompat.getColor(this, R.color.white))
                .setProgressWidth(3)
                .setProgressRimColor(0)
                .setProgressRimWidth(0)
                .setTextColor(ContextCompat.getColor(this, R.color.white))
                .build();
    }

    public View getLayoutView(int layoutId) {
        // Inflates with the application context and no parent, so the root's layout params are
        // dropped and replaced by the caller.
        return LayoutInflater.from(this.getApplicationContext()).inflate(layoutId, null);
    }

    public void goTargetActivity(Class<?> target) {
        Intent intent = new Intent(this, target);
        this.startActivity(intent);
    }

    public void goTargetAndFinish(Class<?> target) {
        this.goTargetActivity(target);
        this.finish();
    }

    public void goWeb(String url) {         //跳转网页
        Intent intent = new Intent(this, HtmlWebActivity.class);
        // HtmlWebActivity reads the address from the "url" extra.
        intent.putExtra("url", url);
        startActivity(intent);
    }

    public int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    @Override
    protected void onDestroy() {
        this.mSubscriptionContainter.cancleAll();
        // The dialog is dismissed before the window goes away.
        hideLoadingProgressBar();
        // Passing null removes every pending runnable and message, so delayed work never runs
        // after destroy.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // The entry is removed under the same simple-name key that onCreate registered.
        this.application.delActivity(this.getClass().getSimpleName());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        StatService.onResume(this);
        // The current activity is passed on each resume, including returns from other screens.
        CopyUtil.showDialog(that);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        StatService.onPause(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change can bring back the system font scale, so the default
        // configuration is applied again.
        setAppTextSizeDefault();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract boolean isShowToolBar();

    protected void removeRightMenu() {   //右边菜单隐去
        mToolBar.removeRightMenu();
    }

    protected void removeLeftMenu() {      //左边菜单隐去
        mToolBar.removeLeftMenu();
    }

    public void showMessage(String message) {
        ToastUtils.showShortToast(message);
    }

    public void showLoadingProgressBar() {
        // Both checks make repeated show or hide calls harmless.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void hideLoadingProgressBar() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void initToolBar() {
        this.mToolBar = this.findViewById(R.id.tool_bar);
        this.setSupportActionBar(this.mToolBar);
        // The tool bar's back button finishes this activity.
        this.mToolBar.setGoBackBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                BaseActivity.this.finish();
            }
        });
        // Subclasses choose visibility through isShowToolBar; GONE also frees the tool bar's
        // space.
        this.setToolBarEnable(this.isShowToolBar());
    }

    public void setAppTextSizeDefault() {
        Resources res = this.getResources();
        // setToDefaults includes a font scale of 1, so the system text size setting does not
        // enlarge app text.
        Configuration config = new Configuration();
        //设置默认
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public Dialog showProgressDialog(String title, String message, boolean isCancleable, DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog(this);
        if (!AppUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }

        if (!AppUtils.isEmpty(message)) {
            dialog.setMessage(message);
        }

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(isCancleable);
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }

        // The caller owns the returned dialog and must dismiss it.
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
        return dialog;
    }


    protected AppToolBar getToolBar() {
        return this.mToolBar;
    }

    protected void setToolBarEnable(boolean isEnable) {
        this.mToolBar.setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }

    protected void setActionTitle(String text) {
        this.mToolBar.setTitleText(text);
    }

    protected void setActionLeftMenuEnable(boolean isEnable) {
        this.mToolBar.setLeftMenuEnable(isEnable);
    }

    protected void setActionLeftMenu(AppToolBar.ActionMenuItem actionMenuItem, AppToolBar.ActionMenuOnClickListener onClickListener) {
        this.mToolBar.setLeftMenuItem(actionMenuItem, onClickListener);
    }

    protected void setActionRightMenu(AppToolBar.ActionMenuItem actionMenuItem, AppToolBar.ActionMenuOnClickListener onClickListener) {
        // The single item is wrapped in a one-element list for the tool bar's list-based API.
        this.mToolBar.setRightMenuItem(Arrays.asList(actionMenuItem), onClickListener);
    }

    protected void setActionLeftMenuTextColor(int color) {
        this.mToolBar.setLeftMenuTextColor(color);
    }

    protected void setActionLeftMenuClickable(boolean isClickable) {
        this.mToolBar.setLeftMenuClickable(isClickable);
    }

    protected void setActionRightMenuTextColor(int color) {
        this.mToolBar.setRightMenuTextColor(color);
    }

    protected void setActionRightMenuClickable(boolean isClickable) {
        this.mToolBar.setRightMenuClickable(isClickable);
    }

    protected void setActionBgColor(int color) {
        this.mToolBar.setBackGroundColor(color);
    }

    protected void setActionTitleColor(@ColorInt int color) {
        this.mToolBar.setTitleColor(color);
    }

    public void debugInfo(Object msg) {
        if (AppConfig.isDebug())
            Log.i(BaseActivity.this.getClass().getSimpleName(), String.valueOf(msg));
    }

    public void debugError(Object msg) {  //debug状态下
        if (AppConfig.isDebug()) {
            // Only String messages are split; a String of 9000 characters goes to subLog, while
            // other objects are logged in one call.
            if (msg instanceof String && String.valueOf(msg).length() > 4000) {
                subLog(String.valueOf(msg), BaseActivity.this.getClass().getSimpleName());
            } else {
                Log.e(BaseActivity.this.getClass().getSimpleName(), String.valueOf(msg));
            }
        }
    }

    public void debugVerbose(Object msg) {
        if (AppConfig.isDebug())
            Log.v(BaseActivity.this.getClass().getSimpleName(), String.valueOf(msg));
    }

    /**
     * 按每段4000字符分段输出长日志
     */
    public static void subLog(String string, String tag) {
        try {
            int maxLogLength = 4000;
            // A 9000-character string yields three calls covering [0,4000), [4000,8000) and
            // [8000,9000); an empty string logs nothing.
            for (int i = 0; i < string.length(); i += maxLogLength) {
                String sub;
                if (string.length() <= i + maxLogLength) {
                    sub = string.substring(i);
                } else {
                    sub = string.substring(i, Math.min(maxLogLength + i, string.length()));
                }
                Log.e(tag, sub);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // FLAG_ACTIVITY_NO_USER_ACTION stops the system from calling onUserLeaveHint on this
        // activity when it launches another screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        super.startActivity(intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onUserLeaveHint() {         //用户主动离开页面（如按Home键）
        super.onUserLeaveHint();
        // Because in-app launches carry the no-user-action flag, this is reached only when the
        // user leaves by their own action.
        CopyUtil.isBackground = true;
    }

    public void goBack(View v) {
        this.finish();
    }


}
