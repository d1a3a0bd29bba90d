/*
 * Shows a bottom menu that sends one stored text string to QQ, Qzone, WeChat chat or WeChat
 * Moments, or copies it to the clipboard. getView supplies the menu's content view: it inflates
 * the layout and routes each platform button through one shared listener into share(type). Callers
 * set the text with setShareText. A title set with setTitle only takes effect after getView has
 * filled titleText. share first checks that the target app's package is installed, then hands the
 * text to an explicit intent (QQ), to a Umeng ShareAction (Qzone and both WeChat targets) or to
 * the clipboard, and finally dismisses the menu.
 */
package com.valsaro.speed.widget.bottom;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.utils.CopyUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareTextMenu extends BottomBaseMenu{

    View bottomMenu;
    TextView titleText;
    View cancenBtn;
    View wxFriend,wxPyq,qqFriend,qqZone,saveFileBtn;
    /**
     * Share type codes for share(). The click listener only produces 1 to 5, so SHARE_COPY_LINK
     * (6) is reached only when a caller invokes share directly.
     */
    public final static int SHARE_QQ = 1;
    public final static int SHARE_QQZONE = 2;
    public final static int SHARE_WXFRIEND = 3;
    public final static int SHARE_WXPYQ = 4;
    public final static int SHARE_SAVE = 5;
    public final static int SHARE_COPY_LINK = 6;
    BaseActivity activity;
    ShareMenu.OnShareSuccess mOnShareSuccess;

    public void setOnShareSuccess(ShareMenu.OnShareSuccess onShareSuccess) {
        mOnShareSuccess = onShareSuccess;
    }

    /**
     * Null until setShareText is called, and passed on unchecked to every share target.
     */
    String text;

    public void setShareText(String shareText) {
        text = shareText;
    }

    public ShareTextMenu(BaseActivity activity){
        super(activity);
        this.activity = activity;
    }

    public void setTitle(String title){
        // The default colour is a colour resource id, not an ARGB value.
        setTitle(title,R.color.text_shallow_content);
    }

    public void setTitle(String title,int color){
        // Does nothing when title is empty or when getView has not yet assigned titleText. The
        // color argument is resolved as a resource id through the activity's resources.
        if(!TextUtils.isEmpty(title) && titleText != null){
            titleText.setText(title);
            titleText.setTextColor(activity.getResources().getColor(color));
        }
    }

    @Override
    protected View getView() {
        // With a null parent, the layout params of the XML root are not applied when inflating.
        View view = LayoutInflater.from(activity).inflate(R.layout.share_menu_layout, null);
        titleText = view.findViewById(R.id.title);
        wxFriend = view.findViewById(R.id.wxFriend);
        wxPyq = view.findViewById(R.id.wxPyq);
        qqFriend = view.findViewById(R.id.qqFriend);
        qqZone = view.findViewById(R.id.qqZone);
        saveFileBtn = view.findViewById(R.id.saveFileBtn);
        bottomMenu = view.findViewById(R.id.bottomMenu);
        cancenBtn = view.findViewById(R.id.cancenBtn);
        wxFriend.setOnClickListener(onClickListener);
        wxPyq.setOnClickListener(onClickListener);
        qqFriend.setOnClickListener(onClickListener);
        qqZone.setOnClickListener(onClickListener);
        saveFileBtn.setOnClickListener(onClickListener);

        // The save button is hidden right after it is wired, so only the four platform buttons and
        // cancel can be tapped in this menu.
        saveFileBtn.setVisibility(View.GONE);

        cancenBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Cancel closes the menu without calling share.
                dismiss();
            }
        });

        return view;
    }


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Maps the button id to a share type. Any id not listed here falls back to the QQ
            // share.
            switch (v.getId()){
                case R.id.wxFriend:
                    share(SHARE_WXFRIEND);
                    break;
                case R.id.wxPyq:
                    share(SHARE_WXPYQ);
                    break;
                case R.id.saveFileBtn:
                    share(SHARE_SAVE);
                    break;
                case R.id.qqFriend:
                    share(SHARE_QQ);
                    break;
                case R.id.qqZone:
                    share(SHARE_QQZONE);
                    break;
                default:
                    share(SHARE_QQ);
                    break;
            }
        }
    };

    /**
     * When an install check fails, share shows a message and returns before the final dismiss, so
     * the menu stays open. Every other path ends in dismiss(), including a type with no matching
     * case.
     */
    public void share(int type){
        switch (type){
            case SHARE_QQ:
                // The same QQ package check also guards the Qzone case below.
                if( !this.isInstalled(activity,"com.tencent.mobileqq")){
                    activity.showMsg("您没有安装QQ");
                    return;
                }
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // 构建文本型的消息内容
                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                sendIntent.setType("text/plain");
                // 目标应用限定为手Q
                try{
                    // The send intent is bound to one activity in the QQ package and then wrapped
                    // in a chooser intent with a title.
                    sendIntent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                    Intent choose_intent = Intent.createChooser(sendIntent, "选择分享途径");
                    if (null == choose_intent) {
                        return;
                    }
                    activity.startActivity(choose_intent);
                }catch(Exception w){
                    activity.startActivity(sendIntent);
                }
                break;
            case SHARE_QQZONE:
                if( !this.isInstalled(activity,"com.tencent.mobileqq")){
                    activity.showMsg("您没有安装QQ");
                    return;
                }
                // Qzone gets plain text through ShareAction. The callback only prints successful
                // results and ignores start, error and cancel. dismiss runs as soon as share()
                // returns, whatever the callback reports later.
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE).withText(text).setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        System.out.println("share_media = " + share_media.toString());
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).share();
                break;
            case SHARE_WXFRIEND:
                // The same WeChat package check is used for both WeChat targets, chat here and
                // Moments below.
                if( !this.isInstalled(activity,"com.tencent.mm")){
                    activity.showMsg("您没有安装微信");
                    return;
                }
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withText(text).setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        System.out.println("share_media = " + share_media.toString());
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).share();
                break;
            case SHARE_WXPYQ:
                if( !this.isInstalled(activity,"com.tencent.mm")){
                    activity.showMsg("您没有安装微信");
                    return;
                }
                // Identical to the chat case except for the WEIXIN_CIRCLE platform.
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText(text).setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        System.out.println("share_media = " + share_media.toString());
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).share();
                break;
            case SHARE_COPY_LINK:
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                //得到剪贴板管理器
                ClipData mClipData = ClipData.newPlainText("link", text);
                cm.setPrimaryClip(mClipData);
                // The copied text is also stored as a key, with an empty value, in
                // CopyUtil.copyLists, before the success message is shown.
                CopyUtil.copyLists.put(text,"");
                activity.showMsg("复制成功");
                break;
        }
        this.dismiss();
    }

    /**
     * 判断是否安装了 packageName 对应的app
     *
     * @param packageName 需要判断的package
     * @return 已安装返回 true
     */
    public static boolean isInstalled(Context context, String packageName) {
        // A null or empty name returns false without a lookup. Otherwise getApplicationInfo throws
        // NameNotFoundException for an unknown package, and that maps to false.
        boolean installed = false;
        if ((packageName == null) || "".equals(packageName)) {
            return installed;
        }
        try {
            // 判断是否安装了 packageName 对应的app
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    @Override
    protected int getInAnimation() {
        // Animation resource returned for the menu's entry.
        return R.anim.roll_out;
    }


    @Override
    protected int getOutAnimation() {
        // Animation resource returned for the menu's exit.
        return R.anim.bottom_out;
    }

    public interface OnShareSuccess{
        void onSucc();
    }

}
