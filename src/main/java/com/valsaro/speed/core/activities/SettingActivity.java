/*
 * Builds the settings screen: a push toggle, about and rating links, the agreement dialog, logout,
 * a profile row, a hidden channel readout and cache clearing. Everything is wired once in
 * initView. The login state and cached account from UserHelper and AppConfig decide which rows
 * show and what they display. The channel readout keeps a tap counter in an instance field and
 * clears it with a delayed reset. Clearing the cache deletes two directories and sets a public
 * static flag.
 */
package com.valsaro.speed.core.activities;

import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.UserHttpManager;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.file.FileSizeUtil;
import com.valsaro.speed.file.RootFile;
import com.valsaro.speed.imageloader.ImageLoader;
import com.valsaro.speed.imageloader.glide.GlideImageConfig;
import com.valsaro.speed.manager.FileManager;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.utils.InvokeControler;
import com.valsaro.speed.utils.UserHelper;
import com.valsaro.speed.widget.dialog.SecDialog;
import com.valsaro.speed.widget.dialog.TextDialog;

public class SettingActivity extends BaseActivity {

    View pushLayout;
    TextView pushText;
    View userDataLayout;
    ImageView userHeadImage;
    TextView userName;
    TextView cacheText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void initView() {
        setLightStatusBar();
        setActionTitle("设置");
        cacheText = findViewById(R.id.cacheText);
        pushText = findViewById(R.id.pushText);
        pushLayout = findViewById(R.id.pushLayout);
        userDataLayout = findViewById(R.id.userDataLayout);
        userHeadImage = findViewById(R.id.userHeadImage);
        userName = findViewById(R.id.userName);

        // After each toggle the label is read back from the stored flag rather than flipped
        // locally, so it matches the saved value.
        pushText.setText(AppConfig.isEnablePush() ? "已开启" : "已关闭");

        pushLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.setEnablePush(!AppConfig.isEnablePush());
                pushText.setText(AppConfig.isEnablePush() ? "已开启" : "已关闭");
            }
        });

        findViewById(R.id.menu_appraise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the given app URI through InvokeControler; the URI string is passed as is.
                InvokeControler.InvokeTTKVOD(that, Uri.parse("taogglite://taogglite.com?res=user&page=about"), false);
            }
        });

        findViewById(R.id.menu_evaluation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reward call is made first, and the app market opens in the same click.
                UserHttpManager.getInstance().addFiveStarReward(that);
                AppUtils.gotoAppMarket(that);
            }
        });
        findViewById(R.id.agreeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecDialog.Builder builder = new SecDialog.Builder(that);
                // Shows the agreement dialog in setting mode; agreeing runs an empty listener, so
                // nothing else happens here.
                builder.setSetting(true);
                builder.setOnAgreeListener(new SecDialog.OnAgreeListener() {
                    @Override
                    public void onAgree() {
                    }
                });
                builder.create().show();
            }
        });
        final View logoutBtn = findViewById(R.id.btn_logout);
        // The logout button is shown only to a logged-in user.
        logoutBtn.setVisibility(UserHelper.isLogin(that, false) ? View.VISIBLE : View.GONE);
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextDialog.Builder builder = new TextDialog.Builder(SettingActivity.this);

                builder.setMessage("确定退出登录？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // After logout the button is hidden and the screen finishes, so
                                // the profile row filled in initView is not left on screen.
                                UserHelper.logout();
                                logoutBtn.setVisibility(View.GONE);
                                finish();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
            }
        });

        findViewById(R.id.userDataLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The profile screen opens only when this login check passes.
                if (UserHelper.isLogin(that, true)) {
                    goTargetActivity(MyBasicActivity.class);
                }
            }
        });

        // The profile row shows only when logged in, with the nickname and avatar read once from
        // the cached account; they are not refreshed later on this screen.
        if (UserHelper.isLogin(that, false)) {
            userDataLayout.setVisibility(View.VISIBLE);
            userName.setText(AppConfig.getLoginAccount().getNickname());
            ImageLoader.getInstance().loadImage(that, userHeadImage, GlideImageConfig.builder().errorPic(R.drawable.user_empty_icon).placeholder(R.drawable.user_empty_icon).imageView(userHeadImage).url(AppConfig.getLoginAccount().getAvatar()).build());
        } else {
            userDataLayout.setVisibility(View.GONE);
        }
        findViewById(R.id.getChannelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Five quick taps reveal the channel. The first tap (index 0) schedules a reset to
                // 0 after 2000 ms, and every tap adds one. For example, taps at 0, 300, 600, 900
                // and 1200 ms reach 5 and show the message, and a sixth tap before the reset shows
                // it again.
                if(index==0){
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            index=0;
                        }
                    },2000);
                }
                index++;
                if(index>=5){
                    try {
                        PackageManager pm = getPackageManager();
                        ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(),
                                PackageManager.GET_META_DATA);
                        // Reads the UMENG_CHANNEL entry from the app's manifest meta-data; any
                        // exception, such as null meta-data, is caught and no message appears.
                        String msg=appInfo.metaData.getString("UMENG_CHANNEL");
                        showMsg("App渠道"+msg);
                    } catch (Exception e) {
                    }
                }
            }
        });


        // The cache label shows the image cache directory's size from FileSizeUtil with an "M"
        // suffix.
        cacheText.setText(FileSizeUtil.getFileOrFilesSize(FileManager.getAppImageCacheDir().getPath(), 3) + "M");
        findViewById(R.id.clearCache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the static flag, which other classes can read, and shows 0.00M before the
                // deletes run.
                isClearCache = true;
                cacheText.setText("0.00M");
                //清空图片缓存
                RootFile.deleteFolderFile(FileManager.getAppImageCacheDir().getPath(), false);
                // Also empties the general cache directory, with the same false flag passed as for
                // the image cache.
                RootFile.deleteFolderFile(RootFile.getCacheFiles().getPath(), false);
                showMessage("清理成功");
            }
        });
    }
    /**
     * Tap counter for the channel button; the delayed runnable resets it.
     */
    int index=0;
    /**
     * Static, so it outlives any one instance of this screen; clearing the cache sets it true and
     * nothing in this class resets it.
     */
    public static boolean isClearCache=false;
}
