/*
 * Shows and edits the signed-in user's profile: nickname, signature, avatar, phone, invite code
 * and account bindings. initView wires each row to a destination: an edit screen, a web page whose
 * URL comes from the dynamic config, a dialog, or an auth request. onResume re-reads the cached
 * login account from AppConfig every time the screen comes back, so it can show values that other
 * screens have changed. Changing the avatar runs in a fixed order: pick an image, upload it
 * through OssUploadFile, send the returned URL to updateInfo, and on success store the URL in the
 * cached account.
 */
package com.valsaro.speed.core.activities;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.BaseEntity;
import com.valsaro.speed.Volleyhttp.UserHttpManager;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.core.MainActivity;
import com.valsaro.speed.detail.TaoBaoAuthDialog;
import com.valsaro.speed.entity.UserInfo;
import com.valsaro.speed.imageloader.ImageLoader;
import com.valsaro.speed.imageloader.glide.GlideImageConfig;
import com.valsaro.speed.utils.OssUploadFile;
import com.valsaro.speed.utils.UserHelper;
import com.valsaro.speed.widget.RoundImageView;
import com.valsaro.speed.widget.dialog.SelectImageDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.List;

/**
 * 自定义基本信息
 * 功能：修改当前用户的头像、昵称、签名
 */
public class MyBasicActivity extends BaseActivity {


    /**
     * Round avatar view; onResume redraws it from the cached account, and a successful avatar
     * update redraws it directly.
     */
    private RoundImageView mHeaderView;

    private TextView mNickNameView;
    private TextView mSignView;
    /**
     * Value labels for phone, Taobao binding state and the entered account; wxAccount is also
     * written from onActivityResult.
     */
    private TextView phoneText,tbAccount,wxAccount;
    private View clearAccountBtn;
    private View changePhoneBtn;
    private View menuTbLayout;
    private View bindWxLayout;
    private TextView bindWxText;
    private View costomCodeLayout;
    private TextView constomCodeText;
    private View bindLayout;
    private View bindListLayout;
    ImageView bindTipImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_datum;
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void initView() {
        setLightStatusBar();
        setActionTitle("个人资料");
        mNickNameView = findViewById(R.id.tv_nickname);
        mSignView = findViewById(R.id.tv_sign);
        mHeaderView = findViewById(R.id.iv_header);
        phoneText=findViewById(R.id.phoneText);
        tbAccount=findViewById(R.id.tbAccount);
        wxAccount=findViewById(R.id.wxAccount);
        clearAccountBtn=findViewById(R.id.clearAccountBtn);
        changePhoneBtn=findViewById(R.id.changePhoneBtn);
        menuTbLayout=findViewById(R.id.menuTbLayout);
        bindWxLayout=findViewById(R.id.bindWxLayout);
        bindWxText=findViewById(R.id.bindWxText);
        costomCodeLayout=findViewById(R.id.costomCodeLayout);
        constomCodeText=findViewById(R.id.constomCodeText);
        bindLayout=findViewById(R.id.bindLayout);
        bindListLayout=findViewById(R.id.bindListLayout);
        bindTipImage=findViewById(R.id.bindTipImage);


        // The current label text goes in as "content" so the edit screen starts from the shown
        // value; no result is read back here, and the label is redrawn from the cached account in
        // onResume.
        findViewById(R.id.menu_nickname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyBasicActivity.this, EditBasicActivity.class);
                intent.putExtra("content", mNickNameView.getText());
                intent.putExtra("edit_type", EditBasicActivity.TYPE_NICKNAME);
                startActivity(intent);
            }
        });

        findViewById(R.id.menu_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyBasicActivity.this, EditBasicActivity.class);
                intent.putExtra("content", mSignView.getText());
                intent.putExtra("edit_type", EditBasicActivity.TYPE_SIGN);
                startActivity(intent);
            }
        });

        findViewById(R.id.menu_img_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first selected path is used; the callback passes it straight to
                // uploadImage.
                SelectImageDialog
                        .create(
                                new SelectImageDialog.Callback() {
                                    @Override
                                    public void onCall(List<String> imagePahts) {
                                        uploadImage(imagePahts.get(0));
                                    }
                                })
                        .show(getSupportFragmentManager());
            }
        });

        //设置微信
        findViewById(R.id.menuWxLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target URL is read from the dynamic config on each click rather than
                // captured when the listener is built.
                goWeb(AppConfig.getDynamicConfig().getWebview_model_urls().getSet_wx());
            }
        });

        //注销帐号
        clearAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTargetActivity(ClearAccountActivity.class);
            }
        });

        //更改手机号码
        changePhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goWeb(AppConfig.getDynamicConfig().getWebview_model_urls().getChange_phone());
            }
        });

        //绑定淘宝
        menuTbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The auth dialog opens only while the relation id is zero or negative, so a bound
                // account's tap does nothing; the dialog's button runs UserHelper.checkWebAuth.
                if(AppConfig.getLoginAccount().getTb_relation_id()<=0){
                    TaoBaoAuthDialog.Builder builder= new TaoBaoAuthDialog.Builder(that);
                    builder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserHelper.checkWebAuth(that);
                        }
                    });
                    builder.create().show();
                }
            }
        });

        //绑定微信
        bindWxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An auth request goes out only when no open id is cached, so a bound row is
                // inert; it is sent through the static iwxapi held by MainActivity, with the scope
                // and state strings shown.
                if(TextUtils.isEmpty(AppConfig.getLoginAccount().getWx_open_id())){
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_fth";
                    MainActivity.iwxapi.sendReq(req);
                }
            }
        });

        //设置邀请码
        costomCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goWeb(AppConfig.getDynamicConfig().getWebview_model_urls().getSet_invite_code());
            }
        });
        // Resets any rotation on the tip image so it starts in its default orientation.
        bindTipImage.setRotation(0);
        bindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTargetActivity(BindAccountActivity.class);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Request code checked in onActivityResult; only this code together with RESULT_OK updates the
     * label, and a null intent is ignored.
     */
    public static final int REQUEST_WX = 1688;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==REQUEST_WX&&resultCode==RESULT_OK){
            if(data!=null){
                // Shows the "wx" extra without touching the cached account, so the next onResume
                // redraws this label from the cache.
                wxAccount.setText(data.getStringExtra("wx"));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the cached account on every resume so the labels follow changes made on other
        // screens; with no login account nothing is redrawn.
        UserInfo userInfo=AppConfig.getLoginAccount();
        if(userInfo!=null){
            mNickNameView.setText(userInfo.getNickname());
            phoneText.setText(userInfo.getPhone());
            mSignView.setText(userInfo.getSign());
            // Empty fields show a placeholder label instead of blank text, and the binding rows
            // show only a bound or unbound label, never the id itself.
            if(TextUtils.isEmpty(userInfo.getWx())){
                wxAccount.setText("未填写");
            }else {
                wxAccount.setText(userInfo.getWx());
            }
            // Any nonzero relation id shows as bound.
            if(userInfo.getTb_relation_id()==0){
                tbAccount.setText("未绑定");
            }else {
                tbAccount.setText("已绑定");
            }
            if(TextUtils.isEmpty(userInfo.getCustom_invite_code())){
                constomCodeText.setText("未设置");
            }else {
                constomCodeText.setText(userInfo.getCustom_invite_code());
            }
            if(TextUtils.isEmpty(AppConfig.getLoginAccount().getWx_open_id())){
                bindWxText.setText("未绑定");
            }else {
                bindWxText.setText("已绑定");
            }

            // Loads the avatar URL into the round view, with the empty-user icon as both the
            // placeholder and the error image.
            ImageLoader.getInstance().loadImage(that,mHeaderView, GlideImageConfig.builder().errorPic(R.drawable.user_empty_icon).placeholder(R.drawable.user_empty_icon).imageView(mHeaderView).url(userInfo.getAvatar()).build());
        }
    }

    /**
     * 上传头像到oss
     *
     * @param image
     */
    private void uploadImage(final String image) {
        // Each upload callback hides the progress bar before doing anything else, so the bar comes
        // down whichever way the upload ends.
        showLoadingProgressBar();
        OssUploadFile.getInstance().uploadImage(image, new OssUploadFile.OnUploadFileListener() {
            @Override
            public void onUploadComplete(String url) {
                hideLoadingProgressBar();
                // The URL returned by the upload, not the local path, is what gets sent to the
                // profile update.
                requestUpdateBasic(url);
            }

            @Override
            public void onUploadFailed() {
                hideLoadingProgressBar();
                showMessage("图像上传失败");
            }
        });
    }

    /**
     * 请求更新个人资料
     */
    private void requestUpdateBasic(final String header) {
        // Only the avatar argument is set and the other three are null; the response is cast to
        // BaseEntity, where s equal to 1 means success.
        UserHttpManager.getInstance().updateInfo(null,header,
                null, null, new AbstractHttpRepsonse() {
                    @Override
                    public void onSucces(Object response, boolean paramBoolean) {
                        BaseEntity entity = (BaseEntity) response;
                        if (entity.getS() != 1) {
                            // On failure the server's error text is shown, and the cached account
                            // keeps its old avatar.
                            showMsg(entity.getErr_str());
                        } else {
                            // On success the new URL is drawn at once and written into the cached
                            // account, so later onResume calls and other screens that read
                            // AppConfig see it.
                            Glide.with(mHeaderView).load(header).into(mHeaderView);
                            UserInfo userInfo=AppConfig.getLoginAccount();
                            userInfo.setAvatar(header);
                            AppConfig.setLoginAccount(userInfo);
                        }
                    }
                });
    }

}
