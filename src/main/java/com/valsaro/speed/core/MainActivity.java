/*
 * Hosts the app's bottom-tab home screen. Each tab view's id is mapped to a fragment, and a tab
 * click stores that id in the static menuId and attaches the fragment through a
 * FragmentPagerAdapter that uses those view ids as positions. onResume reads menuId back and
 * replays a click on the matching tab, so other code can pick the tab by calling setMenuId before
 * this screen resumes. initView also starts the permission requests, WeChat API registration, a
 * delayed update prompt, a device-id report whose response drives a promotional dialog, and a
 * delayed deep link taken from the launch intent. EventBus login events resend the device id, and
 * onActivityResult switches to the My tab after a successful login request.
 */
package com.valsaro.speed.core;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Browser;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.auth.third.ui.context.CallbackContext;
import com.baidu.mobstat.StatService;
import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.UserHttpManager;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.LunchDialogData;
import com.valsaro.speed.entity.UpdateDeviceIdData;
import com.valsaro.speed.entity.UpdateMsgInfo;
import com.valsaro.speed.entity.event.LoginEventMessage;
import com.valsaro.speed.entity.event.ReferEventMessage;
import com.valsaro.speed.file.RootFile;
import com.valsaro.speed.home.ActivityFragment;
import com.valsaro.speed.home.ClipFragment;
import com.valsaro.speed.home.DouVideoFragment;
import com.valsaro.speed.home.JifenUtil;
import com.valsaro.speed.home.UserFragment;
import com.valsaro.speed.http.ParseWebView;
import com.valsaro.speed.manager.SharedPreferenceManager;
import com.valsaro.speed.runtimepermissions.PermissionsManager;
import com.valsaro.speed.runtimepermissions.PermissionsResultAction;
import com.valsaro.speed.school.SchoolFragment;
import com.valsaro.speed.services.UpdateService;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.utils.CopyUtil;
import com.valsaro.speed.utils.InvokeControler;
import com.valsaro.speed.utils.ToastUtils;
import com.valsaro.speed.utils.UmShareUtil;
import com.valsaro.speed.utils.UpdateAppUtil;
import com.valsaro.speed.utils.UserHelper;
import com.valsaro.speed.widget.dialog.SaleDialog;
import com.valsaro.speed.widget.dialog.SecDialog;
import com.valsaro.speed.widget.dialog.TextDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MainActivity extends BaseActivity {

    /**
     * Static so other classes can reach the WeChat API object that initView creates and registers;
     * it is replaced each time this activity runs initView.
     */
    public static IWXAPI iwxapi;

    public View hdLayout, spaceView, schoolTipText;

    public View mStoreTab, mClipTab, mMyTab, mJifenTab, mSchoolTab;

    public View ddhTipText;

    ClipFragment clipFragment;

    ImageView iv_coupon_icon, iv_ddh_icon, iv_my_icon;

    ImageView centerImage;
    View centerLayout;
    TextView iv_coupon_text, iv_ddh_text, iv_my_text;

    ImageView activity_tab_image;
    TextView activity_tab_text;
    View bottomMenu;

    FrameLayout mFragmentContent;

    View spaceLine;

    private FragmentManager mFragmentManager;

    private FragmentPagerAdapter mFpAdapter;

    /**
     * Keyed by tab view id, not by index; the adapter's getItem looks fragments up here, so an id
     * with no entry gives getItem a null fragment.
     */
    private Map<Integer, Fragment> mTabToFragmentMap = new HashMap<>();

    /**
     * One shared listener instance, because it remembers which tab is currently selected so it can
     * clear that tab's selected state on the next click.
     */
    private BottomTabsClickListener mBottomTabsClickListener = new BottomTabsClickListener();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isShowToolBar() {
        return false;
    }

    /**
     * Asks for every permission declared in the manifest that is still missing; both callbacks are
     * empty, so the outcome is handled only through onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissions() {
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(that, new PermissionsResultAction() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(String permission) {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // The result is forwarded first so the permission manager's pending actions see it; the
        // share utility is then set up again after each result.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        UmShareUtil.init(this);
        switch (requestCode) {
            // 274 is the request code that the ddh button's click handler uses when it asks for
            // READ_PHONE_STATE, so a grant continues straight into goDdh.
            case 274:
                // An interrupted request brings no result at all.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goDdh();
                } else {
                    showMessage("权限获取失败，请重试");
                }
                break;
        }
    }


    @Override
    protected void initView() {

        //初始化多媒体组件
        IjkMediaPlayer.loadLibrariesOnce(null);
        // loadLibrariesOnce(null) loads the player's native libraries with the default loader; it
        // has to run before any player is created in the fragments added below.
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        requestPermissions();

        iwxapi = WXAPIFactory.createWXAPI(MainActivity.this, "YOUR_WECHAT_APP_ID", false);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");

        // While the agreement flag is unset, the agreement dialog appears 3 s after start. Its
        // agree callback passes REQ_C_LOGIN (1) as isRegist, which sends checkDialog down the
        // once-a-day branch.
        if (!AppConfig.getBooleanByKey("isShowArgee", false)) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    new SecDialog.Builder(that)
                            .setOnAgreeListener(new SecDialog.OnAgreeListener() {
                                @Override
                                public void onAgree() {
                                    // lunchDialogData is still null if the device-id response has
                                    // not arrived yet; checkDialog then posts a task that does
                                    // nothing.
                                    checkDialog(lunchDialogData, REQ_C_LOGIN);
                                }
                            })
                            .create().show();
                }
            }, 3000);

        }

        // The dynamic config or its Android update entry may be missing, so any failure is caught
        // and the prompt is simply skipped. Type 3 never prompts, and other types prompt 3 s later
        // on a Handler bound to this UI thread.
        try {
            UpdateMsgInfo updateMsgInfo = AppConfig.getDynamicConfig().getAndroid_up();
            if (updateMsgInfo != null && updateMsgInfo.getType() != 3) {
                new Handler().postDelayed(new PromptUpdateTask(updateMsgInfo), 3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 1 marks the user as already registered, so the launch dialog from this report is limited
        // to once per day.
        sendDeviceId(1);

        JifenUtil.saveIsJfChange();

        iv_coupon_text = findViewById(R.id.iv_coupon_text);
        iv_coupon_icon = findViewById(R.id.iv_coupon_icon);

        iv_ddh_icon = findViewById(R.id.iv_ddh_icon);
        iv_ddh_text = findViewById(R.id.iv_ddh_text);
        iv_my_icon = findViewById(R.id.iv_my_icon);
        iv_my_text = findViewById(R.id.iv_my_text);

        activity_tab_image = findViewById(R.id.activity_tab_image);
        activity_tab_text = findViewById(R.id.activity_tab_text);

        ddhTipText = findViewById(R.id.ddhTipText);
        schoolTipText = findViewById(R.id.schoolTipText);

        spaceLine = findViewById(R.id.spaceLine);

        mStoreTab = findViewById(R.id.tab_coupon_store);
        mMyTab = findViewById(R.id.tab_my);
        hdLayout = findViewById(R.id.hdLayout);
        mClipTab = findViewById(R.id.tab_clip);
        mSchoolTab = findViewById(R.id.tab_school);
        mJifenTab = findViewById(R.id.tab_jifen);
        spaceView = findViewById(R.id.spaceView);
        bottomMenu = findViewById(R.id.bottomMenu);

        mFragmentContent = findViewById(R.id.content_containter);
        mFragmentManager = getSupportFragmentManager();
        try {
            centerLayout = findViewById(R.id.centerLayout);
            centerImage = findViewById(R.id.centerImage);

            // The center button is first made visible, then shown or hidden below depending on
            // whether the game URL is configured.
            centerLayout.setVisibility(View.VISIBLE);

            // TODO 选择隐藏
            mJifenTab.setVisibility(View.GONE);

            centerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The login check comes before the deep link, so a user who is not logged in
                    // never reaches the game page from here.
                    if (UserHelper.isLogin(MainActivity.this.that, true)) {
                        try {
                            InvokeControler.InvokeTTKVOD(MainActivity.this.that, Uri.parse("taogglite://shop.example?res=home&page=feed_cow_game"), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            debugError("centerLayout = " + AppConfig.getDynamicConfig().getFeed_cow_game_url());

            // An empty or null URL hides the button; the same rule hides the activity tab when no
            // activity-center URL is configured.
            if (TextUtils.isEmpty(AppConfig.getDynamicConfig().getFeed_cow_game_url())) {
                centerLayout.setVisibility(View.GONE);
            } else {
                centerLayout.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(AppConfig.getDynamicConfig().getActive_center_url())) {
                hdLayout.setVisibility(View.GONE);
            } else {
                hdLayout.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The six entries are keyed by the tab views' ids, so the ids must be distinct or a later
        // put replaces an earlier fragment. The clip fragment is also kept in a field so the clip
        // tab click can call setTab on it.
        mTabToFragmentMap.put(mStoreTab.getId(), StoreFragment.newInstance());
        mTabToFragmentMap.put(mJifenTab.getId(), DouVideoFragment.newInstance());
        mTabToFragmentMap.put(mMyTab.getId(), UserFragment.newInstance());

        mTabToFragmentMap.put(hdLayout.getId(), ActivityFragment.newInstance());
        mTabToFragmentMap.put(mClipTab.getId(), clipFragment = ClipFragment.newInstance());

        mTabToFragmentMap.put(mSchoolTab.getId(), SchoolFragment.newInstance());

        // addFragment passes a view id as the position, and FragmentPagerAdapter by default uses
        // that position as the item id in the fragment tag, so each tab gets its own stable tag
        // and a second call reattaches the existing fragment.
        mFpAdapter = new FragmentPagerAdapter(mFragmentManager) {
            @Override
            public int getCount() {
                return mTabToFragmentMap.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mTabToFragmentMap.get(position);
            }
        };


        // The activity tab's fragment is added first. The store fragment is added 100 ms later and
        // becomes the primary item, unless a link chose another tab meanwhile.
        addFragment(hdLayout.getId());

        //延迟 添加 首页
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped when menuId holds another tab, for example after a deep link chose one,
                // so the store fragment does not cover that tab.
                if (getMenuId() == mStoreTab.getId()) {
                    addFragment(mStoreTab.getId());
                }
            }
        }, 100L);


        // TODO 是否出现提示
        if (!AppConfig.getBooleanByKey("isDdhTipShow")) {
            // Each tip badge stays visible until its stored flag is set: goDdh sets the ddh flag
            // and a click on the school tab sets the school flag.
            ddhTipText.setVisibility(View.VISIBLE);
        }
        if (!AppConfig.getBooleanByKey("isSchoolTipShow")) {
            schoolTipText.setVisibility(View.VISIBLE);
        }

        // READ_PHONE_STATE must be granted before goDdh runs; otherwise the request is made with
        // code 274 and onRequestPermissionsResult finishes the action.
        findViewById(R.id.ddhLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)) {
                    goDdh();
                } else {
                    AppUtils.requestPermissions(that, 274, Manifest.permission.READ_PHONE_STATE);
                }
            }
        });


        initBottomTab();


        // Reads the channel name from the manifest meta-data for the statistics SDK; a missing
        // meta-data bundle throws and is caught, which also skips the first-run flag below.
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            String channel = appInfo.metaData.getString("UMENG_CHANNEL");
            //百度统计 渠道
            StatService.setAppChannel(channel);


            // Sets the first-run flag to true once; later launches find it already true and leave
            // it unchanged.
            if (!SharedPreferenceManager.newInstance("firstData").getBoolean("isFirst", false)) {
                SharedPreferenceManager.newInstance("firstData").put("isFirst", true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // 打开启动 intent 中带的 url
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 1 s after start so the home tabs are in place before the launch intent's
                // URL is opened; an empty or missing url extra does nothing.
                String url = getIntent().getStringExtra("url");
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    InvokeControler.InvokeTTKVOD(that, uri, false);
                }
            }
        }, 1000L);

    }

    /**
     * Needs a logged-in user; on success the tip is marked as seen, both in storage and on screen,
     * before the ddh page opens.
     */
    private void goDdh() {
        if (UserHelper.isLogin(that, true)) {
            AppConfig.setBooleanByKey("isDdhTipShow", true);
            ddhTipText.setVisibility(View.GONE);
            InvokeControler.InvokeTTKVOD(that, Uri.parse("taogglite://shop.example?res=ddh"), false);
        }
    }


    /**
     * Handles both real clicks and the replayed clicks from setTabSelected, so onResume and
     * onActivityResult go through the same path as the user.
     */
    private class BottomTabsClickListener implements View.OnClickListener {
        private View mCurrentSelectedTab;
        private View mLastSelectedTab;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tab_coupon_store:
                    // Each click schedules a reset of clickNum 200 ms later. Two store clicks
                    // within that window reach 2, post a refresh event and return before the tab
                    // is reselected. If the first click's reset has already run, the count starts
                    // again at 1.
                    clickNum++;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickNum = 0;
                        }
                    }, 200L);
                    if (clickNum == 2) {
                        EventBus.getDefault().post(new ReferEventMessage());
                        clickNum = 0;
                        return;
                    }
                    break;
                case R.id.tab_school:
                    AppConfig.setBooleanByKey("isSchoolTipShow", true);
                    schoolTipText.setVisibility(View.GONE);
                    break;
                case R.id.tab_clip:
                    // isClipTab is set only through setMenuId(menuId, isClipTab); it is cleared
                    // here so the clip fragment's setTab runs once for each such request.
                    if (isClipTab == 1) {
                        isClipTab = 0;
                        clipFragment.setTab();
                    }

                    break;
                default:
                    break;
            }

            // menuId is written before the fragment is attached so the delayed store check in
            // initView and the next onResume both see this tab.
            setMenuId(v.getId());
            addFragment(v.getId());
            // The previous tab loses its selected state and the clicked one gains it. Clicking the
            // same tab twice clears it and then sets it again, so it stays selected.
            mLastSelectedTab = mCurrentSelectedTab;
            if (mLastSelectedTab != null) {
                mLastSelectedTab.setSelected(false);
            }
            mCurrentSelectedTab = v;
            mCurrentSelectedTab.setSelected(true);
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Removing the saved fragment state stops super.onCreate from restoring old tab fragments,
        // so the tabs are built fresh from mTabToFragmentMap instead of existing twice.
        if (null != savedInstanceState) {
            String FRAGMENTS_TAG = "android:support:fragments";
            savedInstanceState.remove(FRAGMENTS_TAG);
        }
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate, paired with the unregister in onDestroy, so
        // LoginEventMessage reaches onEvent only while this activity exists.
        EventBus.getDefault().register(this);
        //普通webview插件注册
        ParseWebView.getInstance(that);

        hideStatusBarView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(LoginEventMessage loginEventMessage) {
        // Only a login resends the device id, passing is_registered through so a value of 0 shows
        // the launch dialog without the daily limit.
        if (loginEventMessage.isLogin) {
            sendDeviceId(loginEventMessage.is_registered);
        }
    }

    LunchDialogData lunchDialogData;

    /**
     * The response's lunch_dialog entry is kept in a field so the agreement dialog's callback can
     * use it later, then it is checked at once with the given registration flag.
     */
    private void sendDeviceId(final int isRegist) {
        UserHttpManager.getInstance().updateDeviceId(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                UpdateDeviceIdData responseData = (UpdateDeviceIdData) response;
                lunchDialogData = responseData.getD().getLunch_dialog();

                checkDialog(lunchDialogData, isRegist);

            }
        });
    }

    private void checkDialog(final LunchDialogData lunchDialogData, final int isRegist) {
        // Nothing happens until the agreement flag reads true. The check itself runs 4 s later,
        // and needs non-null data, is_open not equal to 0 and a non-null payload.
        if (AppConfig.getBooleanByKey("isShowArgee", false)) {
            postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (null != lunchDialogData) {
                        //如果为 注册 显示 dialog
                        if (lunchDialogData.getIs_open() != 0 && null != lunchDialogData.getData()) {
                            // 0 shows the dialog every time. Any other value shows it only if at
                            // least 86,400,000 ms (24 h) have passed since the stored
                            // lastShowDialog time; for example, 86,340,000 ms after the last
                            // showing it stays hidden.
                            if (isRegist == 0) {
                                //注册 用户 显示dialog
                                SaleDialog saleDialog = new SaleDialog.Builder(that).setLunchDialogData(lunchDialogData).create();
                                saleDialog.show();
                                //已注册 退出重进 判读是第二天显示
                            } else {
                                //判断 是否隔天
                                if (System.currentTimeMillis() - AppConfig.getLongByKey("lastShowDialog") >= 86400 * 1000) {
                                    // The time is stored before showing, so the next 24 h window
                                    // counts from this showing.
                                    AppConfig.setLongByKey("lastShowDialog", System.currentTimeMillis());
                                    SaleDialog saleDialog = new SaleDialog.Builder(that).setLunchDialogData(lunchDialogData).create();
                                    saleDialog.show();
                                }
                            }
                        }
                    }
                }
            }, 4000);
        }
    }

    int showId;

    @Override
    protected void onResume() {
        super.onResume();
        setDarkStatusBar();

        try {
            // menuId is static and starts at 0, which matches no tab id, so a first resume falls
            // through to the store tab. Any later value replays the click for the matching tab,
            // and exceptions are swallowed.
            showId = getMenuId();
            if (showId == R.id.tab_coupon_store) {
                setTabSelected(mStoreTab);
            } else if (showId == R.id.tab_jifen) {
                setTabSelected(mJifenTab);
            } else if (showId == R.id.tab_my) {
                setTabSelected(mMyTab);
            } else if (showId == hdLayout.getId()) {
                setTabSelected(hdLayout);
            } else if (showId == mClipTab.getId()) {
                setTabSelected(mClipTab);
            } else if (showId == mSchoolTab.getId()) {
                setTabSelected(mSchoolTab);
            } else {
                setTabSelected(mStoreTab);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Static so a tab choice made elsewhere, through setMenuId, outlives this activity instance
     * and is applied on its next resume.
     */
    public static int menuId;
    public static int isClipTab;

    public static void setMenuId(int menuId) {
        MainActivity.menuId = menuId;
    }

    /**
     * Sets both the target tab and the clip-tab flag; the flag only acts when the clip tab's click
     * handler sees it.
     */
    public static void setMenuId(int menuId, int isClipTab) {
        MainActivity.menuId = menuId;
        MainActivity.isClipTab = isClipTab;
    }

    public static int getMenuId() {
        return menuId;
    }


    /**
     * All six tabs share one listener, so they share a single current-selection state.
     */
    private void initBottomTab() {
        mStoreTab.setOnClickListener(mBottomTabsClickListener);
        mMyTab.setOnClickListener(mBottomTabsClickListener);
        mJifenTab.setOnClickListener(mBottomTabsClickListener);
        hdLayout.setOnClickListener(mBottomTabsClickListener);
        mClipTab.setOnClickListener(mBottomTabsClickListener);
        mSchoolTab.setOnClickListener(mBottomTabsClickListener);
    }

    /**
     * A null tab is ignored; otherwise it behaves exactly like a user click, including the store
     * tab's double-click counting.
     */
    private void setTabSelected(View tab) {
        if (tab != null) {
            mBottomTabsClickListener.onClick(tab);
        }
    }

    private void addFragment(int id) {

        // Finds the fragment already tagged for this id and reattaches it, or takes a new one from
        // getItem and adds it. Earlier fragments are never detached, so all visited tabs stay in
        // the container.
        Fragment fragment = (Fragment) mFpAdapter.instantiateItem(mFragmentContent, id);
        // The position argument is 0 for every tab; what counts is the fragment passed, which
        // becomes the primary, user-visible item and replaces the previous one.
        mFpAdapter.setPrimaryItem(mFragmentContent, 0, fragment);

        // Commits the transaction built by instantiateItem so the fragment's view exists before
        // the check below.
        mFpAdapter.finishUpdate(mFragmentContent);
        // A re-attached fragment keeps its place under those added later: bring the shown one to the front.
        if (fragment.getView() != null) {
            fragment.getView().bringToFront();
        }

    }


    /**
     * Also used as the isRegist argument passed by the agreement dialog callback.
     */
    public static final int REQ_C_LOGIN = 0x01;// 我的 登录

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The auth SDK's callback context receives every activity result first; a successful login
        // result then selects the My tab.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_C_LOGIN:
                if (resultCode == RESULT_OK) {
                    setTabSelected(mMyTab);
                }
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // The first press shows a toast and opens a 3 s window. A second press inside it sends the
        // user to the home screen, leaving the activity alive rather than finishing it.
        if (backNum == 0) {
            backNum = 1;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    backNum = 0;
                }
            }, 3000);
        } else {
            // The flag is set before going home so other code can tell the app was sent to the
            // background on purpose.
            CopyUtil.isBackground = true;
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        }
    }

    /**
     * clickNum counts store-tab clicks inside the 200 ms window; backNum is 1 during the 3 s
     * back-press window.
     */
    int clickNum;
    int backNum;

    /**
     * Runs on the UI thread after a delay, compares the configured version with the installed one
     * and asks the user whether to update. Type 1 shows the server's description and downloads
     * through UpdateService; type 2 opens the URL in a browser.
     */
    private class PromptUpdateTask implements Runnable {

        UpdateMsgInfo updateMsgInfo;

        public PromptUpdateTask(UpdateMsgInfo updateMsgInfo) {
            super();
            this.updateMsgInfo = updateMsgInfo;
        }

        @Override
        public void run() {
            try {
                if (this.updateMsgInfo != null) {
                    RootFile.getFileObj();
                    // The apk path is the download folder plus the app name plus .apk; it is
                    // captured by the positive button so an existing download can be installed
                    // directly.
                    String apkPath = RootFile.getDownloadFiles().getPath() + "/" + getResources().getString(R.string.app_name) + ".apk";
                    final int version = this.updateMsgInfo.getVersion();
                    try {
                        // Returns without a dialog when no update is needed; if the package lookup
                        // fails, the prompt is shown anyway.
                        boolean isNeedUpdate = UpdateAppUtil.isNeedUpdate(MainActivity.this, version);
                        if (!isNeedUpdate) {
                            return;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    TextDialog.Builder builder = new TextDialog.Builder(MainActivity.this);
                    builder.setTitle("版本更新");
                    // 增量更新 显示描述，其余显示默认提示
                    builder.setMessage(this.updateMsgInfo.getType() == 1 ? this.updateMsgInfo.getDesc() : "检测到新版本，是否更新？");
                    builder.setGravity(Gravity.LEFT);
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // An apk already present for this version is installed straight from
                            // its file, so neither a new download nor the browser is started.
                            boolean hasApkExist = UpdateAppUtil.hasApkExist(MainActivity.this, apkPath, version);
                            if (hasApkExist) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                switch (PromptUpdateTask.this.updateMsgInfo.getType()) {
                                    case 1:// 增量更新
                                        // A second tap while the service is still running only
                                        // shows a toast, so the same apk is never downloaded twice
                                        // at once.
                                        if (!UpdateAppUtil.isServiceRunning(MainActivity.this, UpdateService.class.getName())) {
                                            ToastUtils.showShortToast("开始下载");
                                            Intent intent = new Intent(MainActivity.this, UpdateService.class);
                                            intent.putExtra("DOWNLOAD_URL", PromptUpdateTask.this.updateMsgInfo.getUrl());
                                            startService(intent);
                                        } else {
                                            ToastUtils.showShortToast("下载中...");
                                        }
                                        break;
                                    case 2:// 非增量更新
                                        Uri uri = Uri.parse(PromptUpdateTask.this.updateMsgInfo.getUrl());
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        // The extra tells the browser which app sent the URL, so
                                        // it can reuse that app's window.
                                        intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
                                        startActivity(intent);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    });
                    builder.create().show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
