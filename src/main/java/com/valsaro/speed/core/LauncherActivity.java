/*
 * Runs the launch screen: it shows a first-run guide, a launch image from the dynamic config, or a
 * third-party splash ad, or it forwards an incoming intent URI, and it then opens MainActivity.
 * The flow starts in initView, which picks one of these paths. The countdown paths share curIndex,
 * the isClick flag, timer and timerTask, and all of them end by posting message 0 to tHandler. The
 * lifecycle methods keep that countdown in step when the user leaves and comes back: onPause holds
 * it, onResume releases it, and onDestroy tears it down.
 */
package com.valsaro.speed.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.ConfigManage;
import com.valsaro.speed.Volleyhttp.LogHttpManager;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.ValsaroApp;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.core.adapters.BasePageAdapter;
import com.valsaro.speed.detail.OpenJdUtil;
import com.valsaro.speed.entity.Banner;
import com.valsaro.speed.file.ReadTextFile;
import com.valsaro.speed.imageloader.ImageLoader;
import com.valsaro.speed.imageloader.glide.GlideImageConfig;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.utils.InvokeControler;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class LauncherActivity extends BaseActivity {
    /**
     * True only on the splash ad path; onPause uses it to decide whether to start a countdown of
     * its own.
     */
    boolean isShowSplashAd;
    View preLayout;
    View statusBar;

    private Uri mIntentData;
    TextView skipBtn;
    View skipLayout;
    /**
     * Seconds left before moving on. It is reset from the launch ad duration, set to 5 for the
     * splash ad, and overwritten by each splash ad tick.
     */
    int curIndex = 3;
    Timer timer;
    ImageView lunchAdImage;
    RelativeLayout adParentLayout;

    // 0: go to the main page, 1: refresh the skip countdown
    Handler tHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0){
                goTargetAndFinish(MainActivity.class);
            }else if (msg.what == 1){
                skipBtn.setText(curIndex + " | 跳过");
            }
        }
    };
    /**
     * Runs on the Timer's own thread, so it never touches views directly; it posts to tHandler
     * instead. With a launch ad duration of 3, curIndex starts at 4 and drops to 3, 2 and 1 on the
     * ticks at 0s, 1s and 2s; the tick at about 3s navigates.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            debugError("curIndex = " + curIndex);
            // While a splash ad has been clicked or the activity is paused, ticks do nothing, so
            // the countdown holds until isClick is cleared in onResume.
            if (isClick){

            }else if (curIndex <= 1){
                // Cancelling both the task and the timer keeps a second "go to main" message from
                // being posted on later ticks.
                if (timer != null) {
                    cancel();
                    timer.cancel();
                }
                tHandler.sendEmptyMessage(0);
            }else{
                tHandler.sendEmptyMessage(1);
                curIndex -= 1;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected boolean isShowToolBar() {
        return false;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.white;
    }
    @Override
    protected void initView() {
        // Logs the signing certificate fingerprint only; the result is not used otherwise.
        debugError("sha1 = " + sha1(that));
        hideStatusBarView();
        // When the flag is set, the activity finishes before any view is looked up. The flag is
        // reset so the next launch behaves normally.
        if (OpenJdUtil.isOpenJd){
            finish();
            OpenJdUtil.isOpenJd = false;
            return;
        }
        skipBtn = findViewById(R.id.skipBtn);
        skipLayout = findViewById(R.id.skipLayout);
        preLayout = findViewById(R.id.preLayout);
        statusBar = findViewById(R.id.statusBar);
        lunchAdImage = findViewById(R.id.lunchAdImage);
        adParentLayout = findViewById(R.id.adParentLayout);
        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping goes straight to MainActivity without cancelling the timer or the
                // splash ad; teardown happens in onDestroy.
                tHandler.sendEmptyMessage(0);

            }
        });
        // The startup work below runs only when no MainActivity is registered, that is, on a cold
        // start rather than a relaunch into a running app.
        if(ValsaroApp.getInstance().getActivityMap().get(MainActivity.class.getSimpleName()) == null) {
            // The bundled config.txt seeds the stored config only when nothing is stored yet. A
            // read failure is just logged, leaving the value empty.
            if (TextUtils.isEmpty(AppConfig.getStringByKey(AppConfig.getConfigKey()))){
                try
                {
                    InputStream is = getAssets().open("config.txt");
                    AppConfig.setStringByKey(AppConfig.getConfigKey(),ReadTextFile.readTextFile(is));
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            // The response is ignored here; the request is fired only for its effect inside
            // ConfigManage.
            ConfigManage.getInstance().reuqestConfig(new AbstractHttpRepsonse() {
                @Override
                public void onSucces(Object response, boolean isCache) {

                }
            });
            LogHttpManager.getInstance().lunch(that);
        }
        // initGuide returns false only when the guide was already shown for this version code.
        // Otherwise, even after a caught exception, initView stops here and the guide screen takes
        // over.
        if (initGuide()){
            return;
        }
        mIntentData = getIntent().getData();
        if (mIntentData == null){
            // A launch with no URI while the app is already running just closes this screen, so
            // the user returns to the existing task.
            if (application.getActivityMap().get(MainActivity.class.getSimpleName()) != null){
                finish();
            }else if (AppConfig.getDynamicConfig() != null &&AppConfig.getDynamicConfig().getLunch_ad() != null) {
                try {
                    skipLayout.setVisibility(View.VISIBLE);
                    isShowSplashAd = false;
                    final Banner lunchAd = AppConfig.getDynamicConfig().getLunch_ad();
                    // The extra second lets the countdown run for the full duration, since the
                    // task leaves at curIndex 1 rather than 0.
                    curIndex = lunchAd.duration + 1;
                    ImageLoader.getInstance().loadImage(lunchAdImage,new GlideImageConfig.Builder().url(lunchAd.pic_url).imageView(lunchAdImage).build());
                    preLayout.setVisibility(View.VISIBLE);
                    timer = new Timer();
                    // The first tick runs at once and later ticks run every 1000 ms.
                    timer.schedule(timerTask, 0, 1000);
                    lunchAdImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The ad link travels to MainActivity as the "url" extra. This screen
                            // closes, but the timer keeps running until onDestroy cancels it.
                            Intent intent = new Intent(that,MainActivity.class);
                            intent.putExtra("url",lunchAd.link);
                            startActivity(intent);
                            finish();
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                    // Any failure while setting up the launch ad falls back to opening
                    // MainActivity at once.
                    tHandler.sendEmptyMessage(0);
                }
            }else{
                showSplashAd();
            }
        }else{
            try{
                // A URI launch is handed to InvokeControler and this screen closes; if that
                // throws, the app opens MainActivity instead.
                InvokeControler.InvokeTTKVOD(that,mIntentData,true);
                finish();
            }catch (Exception e){
                tHandler.sendEmptyMessage(0);
            }
        }
    }

    private void showSplashAd(){
        isShowSplashAd = true;
        // Default countdown for the case where the ad is clicked before any tick has arrived.
        curIndex = 5;
        SplashAD splashAD = new SplashAD(that, skipLayout, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", new SplashADListener() {
            @Override
            public void onADDismissed() {
                debugError("showSplashAd onADDismissed");
                // After a click the dismissal is ignored, because navigation is then driven by the
                // delayed runnable or by the resumed countdown.
                if (!isClick){
                    tHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                debugError("showSplashAd onNoAD");
                tHandler.sendEmptyMessage(0);
            }

            @Override
            public void onADPresent() {
                skipLayout.setVisibility(View.VISIBLE);
                debugError("showSplashAd onADPresent");
            }

            @Override
            public void onADClicked() {
                isClick = true;
                debugError("showSplashAd onADClicked");
                // Falls back to MainActivity after the remaining seconds, in case the click does
                // not take the user away from this screen.
                tHandler.postDelayed(runnable,curIndex*1000L);

            }

            @Override
            public void onADTick(long l) {
                debugError("showSplashAd onADTick = "+l);
                // Converts the remaining milliseconds to a whole second plus one. For example, l =
                // 2500 gives 3 and l = 900 gives 1.
                curIndex = (int)(l/1000) + 1;
                tHandler.sendEmptyMessage(1);
            }

            @Override
            public void onADExposure() {
                debugError("showSplashAd onADExposure");
            }
        }, 2000);
        splashAD.fetchAndShowIn(adParentLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Releases a held countdown so that it resumes counting down to MainActivity.
        isClick = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Holding isClick here stops any running countdown from navigating while the screen is
            // hidden.
            isClick = true;
            // A clicked ad's navigation gives way to the countdown, which holds until onResume.
            // A launch ad's countdown runs already; the guide and the links have none.
            tHandler.removeCallbacks(runnable);
            // On the splash ad path no timer exists yet, so one is started here. It stays held
            // until onResume and then finishes the remaining curIndex seconds.
            if (isShowSplashAd && timer == null) {
                timer = new Timer();
                timer.schedule(timerTask, 0, 1000);
            }
        }catch (Exception e){}
    }
    @Override
    protected void onDestroy() {
        cancelTimer();
        super.onDestroy();
    }

    /**
     * Removes the pending fallback and stops the countdown. The task is only cancelled, and
     * nulled, when a timer exists.
     */
    private void cancelTimer(){
        tHandler.removeCallbacks(runnable);
        if (timer != null) {
            timer.cancel();
            timer = null;
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        }
    }
    /**
     * Set by a splash ad click or by onPause and cleared by onResume; while it is set, timer ticks
     * and ad dismissal do not navigate.
     */
    boolean isClick;
    /**
     * Posted with a delay by onADClicked and removed by onPause and cancelTimer.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            tHandler.sendEmptyMessage(0);
        }
    };

    private boolean initGuide(){
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            int currentVer = info.versionCode;
            // The key includes the version code, and it is cleared before the pages are built. The
            // guide therefore appears once per installed version, even if building the pages then
            // fails.
            if (!AppConfig.getBooleanByKey("isCanShowGuide" + currentVer,true)) return false;
            final List<Integer> lists = new ArrayList<>();
            lists.add(R.drawable.guide1);
            lists.add(R.drawable.guide2);
            lists.add(R.drawable.guide3);
            final ImageView[] mGuideImageViews = new ImageView[lists.size()];
            AppConfig.setBooleanByKey("isCanShowGuide" + currentVer,false);
            View pageLayout = findViewById(R.id.pageLayout);
            ViewPager viewPager = findViewById(R.id.viewPager);
            pageLayout.setVisibility(View.VISIBLE);
            LinearLayout pageSelectGroup = findViewById(R.id.pageSelectGroup);
            ImageView mGuideCurSelect;
            // Builds one 8dp indicator dot per page with a 5dp gap on its right; only the first
            // dot starts selected.
            for (int i = 0; i < lists.size(); i++) {
                mGuideCurSelect = new ImageView(that);
                LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(
                        AppUtils.dp2px(that,8), AppUtils.dp2px(that,8));
                rl.setMargins(0, 0, AppUtils.dp2px(that,5), 0);
                mGuideCurSelect.setLayoutParams(rl);
                mGuideCurSelect.setScaleType(ImageView.ScaleType.CENTER);
                mGuideImageViews[i] = mGuideCurSelect;
                if (i == 0) {
                    mGuideImageViews[i].setBackgroundResource(R.drawable.start_guide_select_true);
                } else {
                    mGuideImageViews[i].setBackgroundResource(R.drawable.start_guide_select_false);
                }
                pageSelectGroup.addView(mGuideImageViews[i]);
            }
            if (lists.size() <= 1) pageSelectGroup.setVisibility(View.GONE);
            // The first guide image uses its own layout, and all other pages share guide_layout.
            viewPager.setAdapter(new BasePageAdapter<Integer>(lists) {
                @Override
                public View createItemView(Integer item) {
                    View view;
                    if (item == R.drawable.guide1){
                        view = getLayoutView(R.layout.guide_layout_1);
                    }else {
                        view = getLayoutView(R.layout.guide_layout);
                    }

                    ImageView imageView = view.findViewById(R.id.guideImage);
                    View clickBtn = view.findViewById(R.id.clickBtn);
                    float ratio = 1.8010752f;
                    // The image is 100dp narrower than the screen, and its height follows the
                    // fixed ratio. For example, a 1080px-wide screen at density 3 gives a width of
                    // 780 and a height of about 1404.
                    int width = getScreenWidth() - AppUtils.dp2px(that,100);
                    int height = (int) (width * ratio);
                    imageView.getLayoutParams().width = width;
                    imageView.getLayoutParams().height = height;
                    imageView.setImageResource(item);
                    clickBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goTargetAndFinish(MainActivity.class);
                        }
                    });
                    // The button that leaves the guide for MainActivity is visible only on the
                    // page built for the last list entry.
                    if (item == lists.get(lists.size() -1)) {
                        clickBtn.setVisibility(View.VISIBLE);
                    }else {
                        clickBtn.setVisibility(View.GONE);
                    }
                    return view;
                }
            });
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }
                @Override
                public void onPageSelected(int position) {
                    // Every dot is reset first, so exactly one dot is highlighted, the one at the
                    // selected position.
                    for (int i = 0; i < mGuideImageViews.length; i++) {
                        mGuideImageViews[i].setBackgroundResource(R.drawable.start_guide_select_false);
                    }
                    mGuideImageViews[position].setBackgroundResource(R.drawable.start_guide_select_true);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }
    /**
     * 获取应用签名，此处返回SHA1签名。
     *
     * @param context 调用API活动的参数
     * @return 应用签名
     */
    public static String sha1(Context context) {
        // Hashes the first signing certificate with SHA-1 and writes each byte as two uppercase
        // hex digits separated by colons. For example, bytes 0x0A and 0xFF give "0A:FF": each byte
        // gets a trailing colon, and the final one is cut off. The method returns null when the
        // package or the algorithm is not found.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = packageInfo.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                String appendString = Integer.toHexString(0xFF & publicKey[i]).toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            return result.substring(0, result.length() - 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
