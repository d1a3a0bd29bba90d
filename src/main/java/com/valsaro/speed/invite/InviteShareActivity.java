/*
 * Builds the invite poster pager and the two actions on it. The invite code is resolved once in
 * initView and is then read by every poster page and by the copy button. The pager is fed poster
 * indexes, and each page view is tagged with its index. sharePoster uses that tag to find the page
 * on screen, draws it into a bitmap and writes a JPEG. It then hands the file to ShareMenu and
 * reports the share through LogHttpManager.
 */
package com.valsaro.speed.invite;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.LogHttpManager;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.base.BaseTitleActivity;
import com.valsaro.speed.core.adapters.BasePageAdapter;
import com.valsaro.speed.entity.UserInfo;
import com.valsaro.speed.file.RootFile;
import com.valsaro.speed.imageloader.ImageLoader;
import com.valsaro.speed.imageloader.glide.GlideImageConfig;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.utils.CopyUtil;
import com.valsaro.speed.widget.bottom.ShareInfo;
import com.valsaro.speed.widget.bottom.ShareMenu;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Invite posters (config invite_share_posts) carrying the user's invite code, swiped in a pager.
 * The code can be copied; "分享海报" saves the shown poster as an image and opens the share sheet.
 */
public class InviteShareActivity extends BaseTitleActivity {
    /**
     * Request code sent with the storage permission request.
     */
    private static final int REQ_STORAGE = 0x1527;

    ViewPager posterPager;
    /**
     * Poster image URLs, one per page. An empty entry means a page that keeps its slogan and loads
     * no image.
     */
    List<String> posters = new ArrayList<>();
    /**
     * Starts as "", so without a logged-in account the texts below show an empty code rather than
     * null.
     */
    String inviteCode = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_share;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionTitle("邀请好友");
        UserInfo userInfo = AppConfig.getLoginAccount();
        if (userInfo != null) {
            // The custom invite code wins when set. Otherwise the standard invite code is used;
            // that may be null, which the next check turns into "".
            inviteCode = !TextUtils.isEmpty(userInfo.getCustom_invite_code()) ? userInfo.getCustom_invite_code() : userInfo.getInvite_code();
            if (inviteCode == null) {
                inviteCode = "";
            }
        }
        ((TextView) findViewById(R.id.inviteCodeText)).setText(inviteCode);

        if (AppConfig.getDynamicConfig() != null && AppConfig.getDynamicConfig().getInvite_share_posts() != null) {
            posters.addAll(AppConfig.getDynamicConfig().getInvite_share_posts());
        }
        // Without configured posters one plain poster is shown.
        if (posters.size() == 0) {
            // The empty URL makes createItemView keep the slogan and skip image loading for this
            // page.
            posters.add("");
        }
        // The pager holds indexes rather than URLs, so each page can be tagged with its position
        // and found again in sharePoster.
        List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < posters.size(); i++) {
            indexes.add(i);
        }
        posterPager = findViewById(R.id.posterPager);
        // Keeps up to two pages on each side of the current one built, so their views stay in the
        // pager.
        posterPager.setOffscreenPageLimit(2);
        posterPager.setPageMargin(AppUtils.dp2px(that, 10));
        posterPager.setAdapter(new BasePageAdapter<Integer>(indexes) {
            @Override
            public View createItemView(Integer index) {
                View view = getLayoutView(R.layout.item_invite_poster);
                // The tag equals the page index, which sharePoster compares against
                // getCurrentItem.
                view.setTag(index);
                ImageView posterImage = view.findViewById(R.id.posterImage);
                // A page with a URL hides the slogan and loads the image, showing empty_image
                // while loading and on error.
                if (!TextUtils.isEmpty(posters.get(index))) {
                    view.findViewById(R.id.posterSlogan).setVisibility(View.GONE);
                    ImageLoader.getInstance().loadImage(that, posterImage, GlideImageConfig.builder()
                            .imageView(posterImage)
                            .url(posters.get(index))
                            .placeholder(R.drawable.empty_image)
                            .errorPic(R.drawable.empty_image)
                            .build());
                }
                ((TextView) view.findViewById(R.id.posterCodeText)).setText(getString(R.string.ui_invite_code_on_poster, inviteCode));
                return view;
            }
        });

        findViewById(R.id.copyCodeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no invite code there is nothing to copy, so the tap does nothing.
                if (TextUtils.isEmpty(inviteCode)) {
                    return;
                }
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(ClipData.newPlainText("invite_code", inviteCode));
                CopyUtil.copyLists.put(inviteCode, "");
                showMsg("邀请码已复制");
            }
        });
        findViewById(R.id.shareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePoster();
            }
        });
    }

    /**
     * Draws the shown poster to a JPEG in the app's image folder and opens the share sheet with it.
     * Needs storage permission; without it the permission is asked and the user taps again.
     */
    private void sharePoster() {
        if (!AppUtils.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AppUtils.requestPermissions(that, REQ_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return;
        }
        // getCurrentItem returns the same index used as the page's tag, so the lookup finds the
        // page being shown.
        int index = posterPager.getCurrentItem();
        View poster = posterPager.findViewWithTag(index);
        // A page not yet attached, or not yet measured, has no pixels to draw, so the tap is
        // ignored.
        if (poster == null || poster.getWidth() == 0 || poster.getHeight() == 0) {
            return;
        }
        // The bitmap takes the page's measured size. For example, a 900 by 1600 page gives a
        // 900x1600 ARGB_8888 bitmap, 4 bytes a pixel, about 5.8 MB.
        Bitmap bitmap = Bitmap.createBitmap(poster.getWidth(), poster.getHeight(), Bitmap.Config.ARGB_8888);
        poster.draw(new Canvas(bitmap));
        // The file name carries the page index, e.g. page 2 is written as invite_poster_2.jpg.
        String path = RootFile.createImagePath("invite_poster_" + index + ".jpg");
        try {
            RootFile.compressAndGenImage(bitmap, path);
        } catch (IOException e) {
            showMsg("海报保存失败");
            return;
        }
        ShareInfo shareInfo = new ShareInfo();
        // The same file is given both as the only entry of the file list and as the QR code path.
        shareInfo.setFilePaths(new ArrayList<>(Collections.singletonList(path)));
        shareInfo.setQrcodePath(path);
        ShareMenu shareMenu = new ShareMenu(that);
        shareMenu.setShareInfo(shareInfo);
        shareMenu.create();
        shareMenu.show();
        // The invite is logged as soon as the sheet is shown, whatever the user then picks in it.
        LogHttpManager.getInstance().invite(that);
    }
}
