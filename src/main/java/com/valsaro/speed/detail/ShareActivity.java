/*
 * Builds a sharing screen for one goods item. It shows the item's title, prices, coupon and
 * commission, downloads each small image into a local JPEG file, and asks the server for share
 * texts and a share URL, which it draws as a QR code on a poster layout that is then captured as
 * one more image. The item arrives as a Serializable intent extra; if it lacks a title or images,
 * it is fetched again by id or URL first. initView binds views and buttons, then initData fills
 * the views, starts the downloads and calls getShareInfo, whose first successful answer triggers
 * the QR code, the poster shot and a 200 ms adapter refresh timer. The ShareImageInfo list, the
 * url-to-file map fileMaps and filePaths are shared by the download callbacks, the poster callback
 * and every share or save button.
 */
package com.valsaro.speed.detail;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.CheckNetState;
import com.valsaro.speed.Volleyhttp.GoodsHttpManager;
import com.valsaro.speed.Volleyhttp.LogHttpManager;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.core.adapters.RecommendAdapter;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.entity.GoodsInfoData;
import com.valsaro.speed.entity.ShareInfoData;
import com.valsaro.speed.file.RootFile;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.utils.CopyUtil;
import com.valsaro.speed.utils.EncodingHandler;
import com.valsaro.speed.utils.MoneyUtil;
import com.valsaro.speed.widget.bottom.ShareInfo;
import com.valsaro.speed.widget.bottom.ShareMenu;
import com.valsaro.speed.widget.images.ImageGalleryActivity;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The image list starts as the item's remote image URLs and later gets the locally captured poster
 * inserted at position 0; a button treats an image as shareable only once its local file is
 * recorded in fileMaps.
 */
public class ShareActivity extends BaseActivity {
    /**
     * Intent extra key under which the caller puts the GoodsInfo; initView finishes the activity
     * at once when it is absent.
     */
    public static final String EXTRA_GOODS = "extraGoods";
    RecyclerView recyclerView;
    TextView title;
    ImageView qrcodeImage;
    View copyTaoBtn, moreBtn, wxFriend, wxPyq;
    TextView codeTitleText, codeNewPriceText, codeOldPriceText, tv_value, recommMsgText, selectNumText, allNumText;
    TextView shareMsgText;
    View showAppNameBtn;
    ImageView selectImage, selectCodeImage;
    View showInviteCodeBtn;
    View saveImageBtn;
    TextView selectAll;
    /**
     * Item being shared; requestInfo replaces it with the server's copy but keeps the original
     * user type.
     */
    GoodsInfo goods;
    View shareImageBtn;
    View copyRecommBtn, copyCommBtn;
    TextView maxBackFeeText;
    View upVipBtn, vipLayout;
    ImageView orderStepImage;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.app_backgroud_color;
    }

    /**
     * Overload taking one permission. On API 23 and up it calls the framework's array-based
     * requestPermissions, but only when the permission is not yet granted. It does nothing for a
     * null or empty name or on older versions, where permissions are granted at install time, and
     * any exception is printed and swallowed.
     */
    public void requestPermissions(int requestcode, String permission) {
        try {
            if (permission == null || permission.length() <= 0) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasPer = checkSelfPermission(permission);
                if (hasPer != PackageManager.PERMISSION_GRANTED) {
                    shouldShowRequestPermissionRationale(permission);
                    requestPermissions(new String[]{permission}, requestcode);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Becomes true if any one of the requested permissions was granted; grantResults is
        // indexed in step with permissions.
        boolean flag = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                flag = true;
            }
        }
        // ask again while none is granted and the system still shows its dialog: not after
        // "don't ask again", which it answers at once with a denial, nor for a cancelled request
        // (empty answer)
        if (!flag && grantResults.length > 0 && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(99, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    protected void initView() {
        // Storage write access is requested up front because the downloaded images and the poster
        // are written to files under RootFile's image folder.
        requestPermissions(99, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        setLightStatusBar();
        goods = (GoodsInfo) getIntent().getSerializableExtra(EXTRA_GOODS);
        // Without an item nothing can be shown, so the screen closes; finish() does not return
        // from this method, which is why the rest sits in the else branch.
        if (goods == null) {
            finish();
        } else {
            setActionBgColor(R.color.app_backgroud_color);
            setActionTitle("分享赚钱");
            recyclerView = findViewById(R.id.recyclerView);
            title = findViewById(R.id.tv_goods_name);
            qrcodeImage = findViewById(R.id.qrcodeImage);
            copyTaoBtn = findViewById(R.id.copyTaoBtn);
            codeTitleText = findViewById(R.id.codeTitleText);
            codeNewPriceText = findViewById(R.id.codeNewPriceText);
            codeOldPriceText = findViewById(R.id.codeOldPriceText);
            tv_value = findViewById(R.id.tv_value);
            shareMsgText = findViewById(R.id.shareMsgText);
            showAppNameBtn = findViewById(R.id.showAppNameBtn);
            selectImage = findViewById(R.id.selectImage);
            selectCodeImage = findViewById(R.id.selectCodeImage);
            showInviteCodeBtn = findViewById(R.id.showInviteCodeBtn);
            saveImageBtn = findViewById(R.id.saveImageBtn);
            selectAll = findViewById(R.id.selectAll);
            copyRecommBtn = findViewById(R.id.copyRecommBtn);
            copyCommBtn = findViewById(R.id.copyCommBtn);
            moreBtn = findViewById(R.id.moreBtn);
            wxFriend = findViewById(R.id.wxFriend);
            wxPyq = findViewById(R.id.wxPyq);
            maxBackFeeText = findViewById(R.id.maxBackFeeText);
            upVipBtn = findViewById(R.id.upVipBtn);
            vipLayout = findViewById(R.id.vipLayout);
            orderStepImage = findViewById(R.id.orderStepImage);
            recommMsgText = findViewById(R.id.recommMsgText);
            selectNumText = findViewById(R.id.selectNumText);
            allNumText = findViewById(R.id.allNumText);
            // Each check image keeps its checked state as a Boolean tag, starting unchecked;
            // getShareInfo reads these tags to build its request.
            selectImage.setTag(false);
            selectCodeImage.setTag(false);

            // Toggles the first option's checkmark and requests the share texts again with the new
            // flag. Because isRequestCode is already set after the first answer, only the two
            // message texts change, not the QR code or the poster.
            showAppNameBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    boolean tag = (boolean) selectImage.getTag();

                    selectImage.setImageResource(tag ? R.drawable.check_select_false : R.drawable.cb_cache_checked);
                    selectImage.setTag(!tag);
                    getShareInfo();
                }
            });
            // Same toggle for the second option's checkmark, which also re-requests the share
            // texts.
            showInviteCodeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    boolean tag = (boolean) selectCodeImage.getTag();

                    selectCodeImage.setImageResource(tag ? R.drawable.check_select_false : R.drawable.cb_cache_checked);
                    selectCodeImage.setTag(!tag);
                    getShareInfo();
                }
            });
            // Copies the recommendation text, then saves every path in filePaths, selected or not,
            // including the poster once it exists; on success each path value in the returned map
            // is passed to RootFile.notifySystemImageUpdate.
            saveImageBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    copyRecommMsg();
                    ShareMenu.saveImages(filePaths, new ShareMenu.OnSaveImageListener() {
                        @Override
                        public void onSucc(Map<String, String> maps) {
                            showMsg("保存成功");
                            for (String key : maps.keySet()) {
                                RootFile.notifySystemImageUpdate(that, maps.get(key));
                            }
                        }
                    });
                }
            });
            // Tag 0 means the next tap selects all, tag 1 means the next tap clears the selection.
            selectAll.setTag(0);
            selectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For example, with the poster plus 4 images (5 entries), the first tap
                    // selects all and shows 5. The second tap leaves only entry 0 selected, which
                    // is the poster once it has been inserted, and shows 1.
                    int tag = (int) selectAll.getTag();
                    if (tag == 0) {
                        for (ShareImageInfo shareImageInfo : lists) {
                            shareImageInfo.setIsSelect(1);
                        }
                        selectAll.setTag(1);
                        selectAll.setText("取消");
                        selectNumText.setText(String.valueOf(lists.size()));
                    } else {
                        for (ShareImageInfo shareImageInfo : lists) {
                            shareImageInfo.setIsSelect(0);
                        }
                        lists.get(0).setIsSelect(1);
                        selectAll.setTag(0);
                        selectAll.setText("全选");
                        selectNumText.setText(String.valueOf(1));
                    }
                    shareImageAdapter.notifyDataSetChanged();
                }
            });
            copyRecommBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    copyRecommMsg();
                }
            });
            // Copies the share message (not the recommendation) and records the copied text as a
            // key in CopyUtil.copyLists with an empty value.
            copyCommBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager clipboardManager = (ClipboardManager) that.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(shareMsgText.getText().toString());
                    CopyUtil.copyLists.put(shareMsgText.getText().toString(), "");
                    AppConfig.showMsg("复制成功");
                }
            });
            // Sends the selected, already downloaded images through the system chooser as
            // ACTION_SEND_MULTIPLE. It silently does nothing without a network or before any file
            // is recorded; any exception is printed and the share dropped.
            moreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (CheckNetState.isNetworkAvailable(that)) {
                            if (fileMaps.size() == 0) {
                                return;
                            }
                            List<String> files = new ArrayList<>();

                            // Keeps only entries that are selected and whose file is known.
                            // Downloads are keyed by their remote URL and the poster by its own
                            // path, which is also its entry's URL, so one lookup serves both.
                            for (ShareImageInfo shareImageInfo : lists) {
                                if (shareImageInfo.getIsSelect() == 1 && fileMaps.get(shareImageInfo.getUrl()) != null) {
                                    files.add(fileMaps.get(shareImageInfo.getUrl()));
                                }
                            }
                            if (files.size() == 0) {
                                showMessage("请选择您要分享的图片");
                            } else {
                                copyRecommMsg();
                                Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                ArrayList<Uri> imageList = new ArrayList<>();
                                for(String file:files){
                                    Uri uri = null;
                                    File f = new File(file);
                                    if (f.exists()) {
                                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                            uri = Uri.fromFile(f);
                                        }else {
                                            // file:// URIs are not allowed from N on, so go through the media store
                                            uri = Uri.parse(MediaStore.Images.Media.insertImage(ShareActivity.this.that.getContentResolver(), f.getAbsolutePath(), f.getName(), null));

                                        }
                                    }
                                    imageList.add(uri);
                                }

                                shareIntent.putExtra(Intent.EXTRA_STREAM, imageList);
                                shareIntent.setType("image/*");
                                shareIntent = Intent.createChooser(shareIntent, "share");
                                that.startActivity(shareIntent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Shares the selected files to WeChat friends through ShareMenu.shareWx after copying
            // the recommendation text; unlike wxPyq, it passes no QR code path.
            wxFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (CheckNetState.isNetworkAvailable(that)) {
                        if (fileMaps.size() == 0) {
                            return;
                        }
                        List<String> files = new ArrayList<>();

                        for (ShareImageInfo shareImageInfo : lists) {
                            if (shareImageInfo.getIsSelect() == 1 && fileMaps.get(shareImageInfo.getUrl()) != null) {
                                files.add(fileMaps.get(shareImageInfo.getUrl()));
                            }
                        }
                        if (files.size() == 0) {
                            showMessage("请选择您要分享的图片");
                        } else {
                            copyRecommMsg();
                            ShareMenu shareMenu = new ShareMenu(that);
                            ShareInfo shareInfo = new ShareInfo();
                            shareInfo.setFilePaths(files);
                            shareMenu.setShareInfo(shareInfo);
                            shareMenu.create();
                            shareMenu.shareWx();
                        }
                    }
                }
            });
            // Shares to WeChat moments with ShareMenu.SHARE_WXPYQ and also passes the poster path
            // held in the activity's shareInfo, which stays unset until the poster has been
            // captured.
            wxPyq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CheckNetState.isNetworkAvailable(that)) {
                        if (fileMaps.size() == 0) {
                            return;
                        }
                        List<String> files = new ArrayList<>();

                        for (ShareImageInfo shareImageInfo : lists) {
                            if (shareImageInfo.getIsSelect() == 1 && fileMaps.get(shareImageInfo.getUrl()) != null) {
                                files.add(fileMaps.get(shareImageInfo.getUrl()));
                            }
                        }
                        if (files.size() == 0) {
                            showMessage("请选择您要分享的图片");
                        } else {
                            copyRecommMsg();
                            ShareMenu shareMenu = new ShareMenu(that);
                            ShareInfo shareInfo = new ShareInfo();
                            shareInfo.setFilePaths(files);
                            shareInfo.setQrcodePath(ShareActivity.this.shareInfo.getQrcodePath());
                            shareMenu.setShareInfo(shareInfo);
                            shareMenu.create();
                            shareMenu.share(ShareMenu.SHARE_WXPYQ);
                        }
                    }
                }
            });
            // goods is non-null here. A title plus at least one small image counts as complete
            // data; otherwise the full item is fetched first.
            if (goods != null && !TextUtils.isEmpty(goods.getTitle()) && goods.getSmall_images().size() > 0) {
                initData();
            } else {
                requestInfo();
            }
        }
    }

    /**
     * Puts the recommendation text on the clipboard, records it in CopyUtil.copyLists and shows a
     * toast; most share and save paths call this first so the text is ready to paste.
     */
    private void copyRecommMsg() {
        ClipboardManager clipboardManager = (ClipboardManager) that.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(recommMsgText.getText().toString());
        CopyUtil.copyLists.put(recommMsgText.getText().toString(), "");
        AppConfig.showMsg("推荐语复制成功");
    }

    /**
     * Set on the first successful share-info answer, so the QR code, poster shot and refresh timer
     * are set up only once, however many times later toggles re-request.
     */
    boolean isRequestCode = false;
    ShareInfoData shareInfoData;

    /**
     * Fetches the full item when the passed one is incomplete. Only a fresh network answer is used
     * and cached answers are ignored; a status other than 1 just shows the server's error text.
     */
    private void requestInfo() {
        // An item id of 0 is treated as unknown, so the item URL is sent as the key instead.
        Object key = goods.getItem_id() == 0 ? goods.getItem_url() : goods.getItem_id();
        GoodsHttpManager.getInstance().itemByKey(key, goods.getUser_type(), new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                if (!isCache) {
                    GoodsInfoData data = (GoodsInfoData) response;
                    if (data.getS() != 1) {
                        showMessage(data.getErr_str());
                    } else {
                        // The user type is copied onto the server's item before it replaces goods,
                        // so initData and getShareInfo still see the type the caller passed.
                        data.getD().getData().setUser_type(goods.getUser_type());
                        goods = data.getD().getData();
                        initData();
                    }
                }
            }
        });
    }

    /**
     * Fills the item views, builds the image list, starts one download per small image, and sets
     * up the list and the share button. It then shows the progress bar and requests the share
     * info; each call appends to lists without clearing it.
     */
    private void initData() {
        // The two leading spaces are placeholders: character 0 is covered by the platform icon
        // span below, and the second space separates the icon from the title.
        SpannableString spannableString = new SpannableString("  " + goods.getTitle());
        // The Taobao icon is the default and is kept for any user type not matched below; in that
        // case orderStepImage keeps its layout image.
        int drawableId = R.drawable.tb_tip_icon;
        if (goods.getUser_type() == GoodsInfo.TYPE_TAOBAO) {
            drawableId = R.drawable.tb_tip_icon;
            orderStepImage.setImageResource(R.drawable.order_step_icon);
        } else if (goods.getUser_type() == GoodsInfo.TYPE_TAMLL) {
            drawableId = R.drawable.tm_tip_icon;
            orderStepImage.setImageResource(R.drawable.order_step_icon);
        } else if (goods.getUser_type() == GoodsInfo.TYPE_JD) {
            drawableId = R.drawable.jd_tip_icon;
            orderStepImage.setImageResource(R.drawable.order_step_jd_icon);
        } else if (goods.getUser_type() == GoodsInfo.TYPE_PDD) {
            drawableId = R.drawable.pdd_tip_icon;
            orderStepImage.setImageResource(R.drawable.order_step_jd_icon);
        }
        Drawable d = getResources().getDrawable(drawableId);
        // An ImageSpan needs explicit bounds; here they are the drawable's minimum size.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        RecommendAdapter.VerticalImageSpan imageSpan = new RecommendAdapter.VerticalImageSpan(d);
        spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        title.setText(spannableString);
        // The title view is hidden; the same spannable appears on the poster through
        // codeTitleText.
        title.setVisibility(View.GONE);
        codeTitleText.setText(spannableString);
        codeOldPriceText.setText("原价" + goods.getOrigin_price());
        codeOldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        codeNewPriceText.setText(AppUtils.makeGoodsPriceSpannableString("￥" + goods.getZk_final_price(), 20));

        if (goods.getCoupon_info() != null) {
            tv_value.setText(goods.getCoupon_info().getCoupon_amount() + "元券");
            tv_value.setVisibility(View.VISIBLE);
        } else {
            tv_value.setVisibility(View.GONE);
        }
        for (String string : goods.getSmall_images()) {
            ShareImageInfo shareImageInfo = new ShareImageInfo();
            shareImageInfo.setUrl(string);
            lists.add(shareImageInfo);
        }
        // The +1 counts the poster image inserted later; for example, 4 small images show "/5"
        // from the start.
        allNumText.setText("/" + String.valueOf(lists.size() + 1));
        // A commission of zero hides the commission and upgrade section entirely.
        if (goods.getCommission_fee() == 0) {
            vipLayout.setVisibility(View.GONE);
        } else {
            vipLayout.setVisibility(View.VISIBLE);
            maxBackFeeText.setText("可赚佣金￥" + MoneyUtil.formatMoney(goods.getCommission_fee()));
        }
        debugError("createImagePath = " + RootFile.createImagePath(""));
        // Empties the image folder before any new download or poster file is written into it.
        RootFile.deleteFolderFile(RootFile.createImagePath(""), true);
        for (String string : goods.getSmall_images()) {

            // Downloads run asynchronously, and failures and cancellations are ignored. Such an
            // image stays in the list but never gets a file, so every share button skips it.
            ImageLoader.getInstance().loadImage(string, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // The file name is the MD5 of the URL, so a URL always maps to the same file.
                    // It is saved at JPEG quality 80 and recorded in completion order, not list
                    // order.
                    String path = RootFile.createImagePath(RootFile.md5(string) + ".jpg");
                    RootFile.saveToSD(path, bitmap, 80);
                    filePaths.add(path);
                    fileMaps.put(string, path);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

        }


        // The callback recounts the selected entries after each single toggle in the adapter.
        shareImageAdapter = new ShareImageAdapter(that, lists, new ShareImageAdapter.OnSelectClickListener() {
            @Override
            public void onSelect() {
                int num = 0;
                for (ShareImageInfo shareImageInfo : lists) {
                    if (shareImageInfo.getIsSelect() == 1) {
                        num++;
                    }
                }

                selectNumText.setText(String.valueOf(num));
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(that, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(that).size(AppUtils.dp2px(that, 10)).color(Color.TRANSPARENT).build());
        shareImageAdapter.bindToRecyclerView(recyclerView);
        shareImageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Opens the gallery at the tapped position with every entry's URL; for the poster
                // entry this is its local file path.
                ArrayList<String> images = new ArrayList<>();
                for (ShareImageInfo shareImageInfo : lists) {
                    images.add(shareImageInfo.getUrl());
                }
                Intent intent = new Intent(that, ImageGalleryActivity.class);
                intent.putExtra("images", images);
                intent.putExtra("show_position", i);
                intent.putExtra("can_operate", true);
                startActivity(intent);
            }
        });
        // This button is bound here rather than in initView, so it only responds once item data
        // has been loaded.
        shareImageBtn = findViewById(R.id.shareImageBtn);

        // Unlike the other share buttons, it logs the share through LogHttpManager and does not
        // copy the recommendation. It reuses the activity's shareInfo, which carries the poster
        // path, and then shows the ShareMenu.
        shareImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (CheckNetState.isNetworkAvailable(that)) {
                        if (fileMaps.size() == 0) {
                            return;
                        }
                        List<String> files = new ArrayList<>();

                        for (ShareImageInfo shareImageInfo : lists) {
                            if (shareImageInfo.getIsSelect() == 1 && fileMaps.get(shareImageInfo.getUrl()) != null) {
                                files.add(fileMaps.get(shareImageInfo.getUrl()));
                            }
                        }
                        if (files.size() == 0) {
                            showMessage("请选择您要分享的图片");
                        } else {
                            LogHttpManager.getInstance().shareGoods(that, goods.getItem_id(), goods.getUser_type());
                            ShareMenu shareMenu = new ShareMenu(that);
                            shareInfo.setFilePaths(files);
                            shareMenu.setShareInfo(shareInfo);
                            shareMenu.create();
                            shareMenu.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The bar is hidden in getShareInfo, either on failure or on the first success.
        showLoadingProgressBar();
        getShareInfo();
    }

    /**
     * Entries shown by the horizontal list; entry 0 is the poster once it has been captured.
     */
    ShareImageAdapter shareImageAdapter;
    List<ShareImageInfo> lists = new ArrayList<>();
    /**
     * Every local file written, both downloads and the poster, in completion order; saveImageBtn
     * saves all of them.
     */
    List<String> filePaths = new ArrayList<>();
    /**
     * Handed to ShareMenu by shareImageBtn; the poster callback sets its QR code path.
     */
    ShareInfo shareInfo = new ShareInfo();

    /**
     * Requests the share texts and URL for the item. Each checkmark flag is sent as 0 when checked
     * and 1 when unchecked, so the initial unchecked state sends (1, 1).
     */
    private void getShareInfo() {
        GoodsHttpManager.getInstance().getShareInfo(goods, (boolean) selectImage.getTag() ? 0 : 1, !(boolean) selectCodeImage.getTag() ? 1 : 0, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                shareInfoData = (ShareInfoData) response;
                // A status other than 1 ends this screen: the bar is hidden, the error shown and
                // the activity closed.
                if (shareInfoData.getS() != 1) {
                    hideLoadingProgressBar();
                    showMessage(shareInfoData.getErr_str());
                    finish();
                } else {
                    shareMsgText.setText(shareInfoData.getD().getShare_msg());
                    recommMsgText.setText(shareInfoData.getD().getRecomm_share_msg());
                    if (!isRequestCode) {
                        isRequestCode = true;
                        try {
                            // The share URL is encoded as a 110 dp QR bitmap; if encoding throws,
                            // the poster is still captured without it.
                            Bitmap mBitmap = EncodingHandler.createQRCode(shareInfoData.getD().getShare_url(), AppUtils.dp2px(that, 110));
                            qrcodeImage.setImageBitmap(mBitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        hideLoadingProgressBar();
                        initQrcodeLayout();
                        // The timer field starts out as a new Timer, so it is cancelled and
                        // replaced here.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        timer = new Timer();
                        // Runs timerTask at once and then every 200 ms. Each run posts message 1,
                        // so the adapter is refreshed on the main thread until the poster shot
                        // completes or onDestroy cancels the timer.
                        timer.schedule(timerTask, 0, 200);
                    }
                }
            }
        });
    }

    private void initShowMsg() {
    }

    @Override
    protected void onDestroy() {
        // Stops the refresh timer so its thread no longer posts messages after the screen is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    /**
     * MD5 name for the poster file, made unique per call by mixing in the current time.
     */
    String fileName;
    /**
     * Maps an entry's URL to its local file: a remote URL to its downloaded file, and the poster's
     * path to itself.
     */
    Map<String, String> fileMaps = new HashMap<>();

    /**
     * Prepares the poster. It makes the image area square to the screen width and loads the first
     * item image with Glide. Once that image is ready, it captures the poster view to a file and
     * prepends it to the list as a selected entry.
     */
    private void initQrcodeLayout() {

        fileName = RootFile.md5(goods.getItem_url() + System.currentTimeMillis());
        final View qrcodeLayout = findViewById(R.id.qrcodeLayout);
        ImageView qrcodeTitleImage = findViewById(R.id.qrcodeTitleImage);
        View imageLayout = findViewById(R.id.imageLayout);
        imageLayout.getLayoutParams().height = getScreenWidth();
        // lists.get(0) is still the first item image here, because the poster is added only after
        // this shot.
        Glide.with(that).load(lists.get(0).getUrl()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // On failure no shot is taken, so there is no poster and the refresh timer keeps
                // running until onDestroy.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Posting delays the shot until after this callback returns. Returning false below
                // lets Glide set the drawable on the view first, so the capture includes the
                // image.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewShot(qrcodeLayout, RootFile.createImagePath(fileName + ".jpg"), new ShotCallback() {
                            @Override
                            public void onShotComplete(Bitmap bitmap, String savePath) {
                                debugError("onShotComplete");
                                // The poster layout only serves as the source of the capture, so
                                // it is hidden afterwards.
                                qrcodeLayout.setVisibility(View.GONE);
                                filePaths.add(savePath);
                                fileMaps.put(savePath, savePath);
                                shareInfo.setQrcodePath(savePath);
                                RootFile.saveToSD(savePath, bitmap, 0);
                                ShareImageInfo shareImageInfo = new ShareImageInfo();
                                shareImageInfo.setUrl(savePath);
                                shareImageInfo.setIsSelect(1);
                                // Inserted at index 0 and selected, so the poster is shared by
                                // default and is the entry the select-all toggle keeps.
                                lists.add(0, shareImageInfo);
                                shareImageAdapter.notifyDataSetChanged();
                                // Once the poster is in the list, the periodic refresh is no
                                // longer needed.
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                            }
                        });
                    }
                }, 0);

                return false;
            }
        }).into(qrcodeTitleImage);
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch the
     * adapter; only message 1 is used.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                shareImageAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Replaced in getShareInfo before scheduling, and cancelled by the poster callback and
     * onDestroy.
     */
    Timer timer = new Timer();
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    };


    /**
     * Receives the captured bitmap and the path it was written to.
     */
    public interface ShotCallback {
        void onShotComplete(Bitmap bitmap, String savePath);
    }

    /**
     * Waits for the view's next global layout, then draws it into a bitmap of its measured size.
     * It writes the bitmap to filePath, or to "default" plus the view id when filePath is empty,
     * and passes the bitmap and path to the callback on the UI thread.
     */
    public static void viewShot(@NonNull final View v, @Nullable final String filePath, @Nullable final ShotCallback shotCallback) {
        final ViewTreeObserver observer = v.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the capture runs only once. It asks the
                // view for its current observer because the one fetched earlier may no longer be
                // alive.
                v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (v == null) {
                    System.out.println("view is null");
                } else if (v.getWidth() == 0 || v.getHeight() == 0) {
                    // A view without a measured size cannot be captured; then nothing is written
                    // and the callback is never called.
                    System.out.println("view getWidth getHeight is zero");
                } else {
                    Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(bitmap);
                    // Lays the view out at its layout params' width and height before drawing.
                    v.layout(0, 0, v.getLayoutParams().width, v.getLayoutParams().height);
                    v.draw(c);
                    String savePath = filePath;
                    if (TextUtils.isEmpty(savePath)) {
                        savePath = RootFile.createImagePath("default" + v.getId() + ".jpg");
                    }
                    // A write failure is only printed; the callback still receives the bitmap and
                    // the path.
                    try {
                        RootFile.compressAndGenImage(bitmap, savePath);
                        System.out.println("--->截图保存地址：" + savePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (shotCallback != null) {
                        shotCallback.onShotComplete(bitmap, savePath);
                    }
                }
            }
        });
    }


}
