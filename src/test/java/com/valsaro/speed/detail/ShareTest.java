/*
 * Tests ShareActivity, opened from the goods detail's share button, against a StubServer with user
 * 1001 logged in and Taobao-authorised by setUp. openShare opens the detail, launches the intent
 * it started, and waits until getShareInfo's text is shown. The tests check the texts, the drawn
 * poster, the toggles that request the text again, copying, saving and sharing, and the gallery
 * reached from an image row. They also check how a server error, an interrupted permission request
 * and a denied permission are handled. Native graphics mode lets the poster really be drawn, so
 * its saved pixels can be read back.
 */
package com.valsaro.speed.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valsaro.speed.AppHost;
import com.valsaro.speed.R;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.entity.UserInfo;
import com.valsaro.speed.stubserver.StubServer;
import com.valsaro.speed.widget.images.ImageGalleryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 4: sharing goods (ShareActivity, goods&a=getShareInfo), opened from the detail's share button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        // Every test here needs an authorised user, so tb_relation_id is set and the user saved
        // again before each one.
        UserInfo user = AppHost.login(server, 1001);
        user.setTb_relation_id(3300001001L);
        AppConfig.setLoginAccount(user);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(ShareActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private ShareActivity openShare(long id) throws Exception {
        GoodsInfoActivity detail = Goods.detail(id, 1);
        detail.findViewById(R.id.btn_share).performClick();
        Intent intent = Goods.started(detail);
        // The share button must start ShareActivity and nothing else; it is launched by hand.
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        ShareActivity a = AppHost.launch(intent);
        // An empty text means getShareInfo has not answered yet.
        AppHost.waitFor(() -> !text(a, R.id.shareMsgText).isEmpty());
        return a;
    }

    @Test
    public void shareShowsTextsAndPosterTogglesCopiesAndShares() throws Exception {
        ShareActivity a = openShare(600100000001L);
        String share = text(a, R.id.shareMsgText);
        assertTrue(share.startsWith("秋冬新款加厚连帽卫衣女宽松百搭外套"));
        // The invite code and the earn line are off when the screen opens.
        assertFalse(share.contains("邀请码"));
        assertFalse(text(a, R.id.recommMsgText).contains("分享赚"));
        // The count covers the poster and the item's two images.
        assertEquals("/3", text(a, R.id.allNumText));

        // the poster (with the QR code of share_url) goes first, selected, before the two images
        RecyclerView images = a.findViewById(R.id.recyclerView);
        assertTrue(AppHost.waitFor(() -> images.getAdapter().getItemCount() == 3));
        // the saved poster keeps the layout's white background behind the title, price and QR code
        byte[] saved = java.nio.file.Files.readAllBytes(new java.io.File(a.lists.get(0).getUrl()).toPath());
        Bitmap poster = BitmapFactory.decodeByteArray(saved, 0, saved.length);
        // Samples the pixel two in from the bottom-left corner. All channels above 240 count as
        // near white, and a failure prints the colour in hex.
        int corner = poster.getPixel(2, poster.getHeight() - 2);
        assertTrue(Integer.toHexString(corner), Color.red(corner) > 240 && Color.green(corner) > 240 && Color.blue(corner) > 240);

        // Showing the invite code requests the share info again with is_hidden_invite_code 0, and
        // the text then ends with the user's code.
        a.findViewById(R.id.showInviteCodeBtn).performClick();
        AppHost.waitFor(() -> text(a, R.id.shareMsgText).contains("邀请码"));
        assertTrue(text(a, R.id.shareMsgText).endsWith("邀请码：AB1001"));
        assertEquals("0", Goods.last(server, "goods", "getShareInfo").params.get("is_hidden_invite_code"));
        a.findViewById(R.id.showAppNameBtn).performClick();
        AppHost.waitFor(() -> text(a, R.id.recommMsgText).contains("分享赚"));
        assertTrue(text(a, R.id.recommMsgText).endsWith("分享赚￥3.95"));

        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each copy button puts its own text on the clipboard; only the second copy's toast is
        // checked.
        a.findViewById(R.id.copyCommBtn).performClick();
        assertEquals(text(a, R.id.shareMsgText), clip.getText().toString());
        a.findViewById(R.id.copyRecommBtn).performClick();
        assertEquals(text(a, R.id.recommMsgText), clip.getText().toString());
        AppHost.idle(100);
        assertEquals("推荐语复制成功", ShadowToast.getTextOfLatestToast());

        // Select all marks all three images, and the save reports success by toast.
        a.findViewById(R.id.selectAll).performClick();
        assertEquals("3", text(a, R.id.selectNumText));
        a.findViewById(R.id.saveImageBtn).performClick();
        AppHost.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // WeChat is not installed here: its share says so
        a.findViewById(R.id.wxFriend).performClick();
        AppHost.idle(100);
        assertEquals("您没有安装微信", ShadowToast.getTextOfLatestToast());
        // The image share opens a dialog, which is dismissed so later dialog checks are not
        // affected.
        a.findViewById(R.id.shareImageBtn).performClick();
        AppHost.idle(100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // Row 1 is the first item image after the poster; the gallery receives all three images.
        Goods.tapRow(images, 1);
        Intent gallery = Goods.started(a);
        assertEquals(ImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(3, gallery.getStringArrayListExtra("images").size());
    }

    @Test
    public void savingAGalleryImageWithTheStorageRequestInterruptedSaysItFailed() throws Exception {
        ShareActivity a = openShare(600100000001L);
        RecyclerView images = a.findViewById(R.id.recyclerView);
        assertTrue(AppHost.waitFor(() -> images.getAdapter().getItemCount() == 3));
        Goods.tapRow(images, 1);
        ImageGalleryActivity gallery = AppHost.launch(Goods.started(a));
        ((ViewPager) gallery.findViewById(R.id.gallery_pager)).getChildAt(0).performLongClick();
        AppHost.idle(100);
        DialogFragment save = (DialogFragment) gallery.getSupportFragmentManager().findFragmentByTag("save_image");
        save.getDialog().findViewById(R.id.btn_save_local).performClick();
        // the system ends the request without an answer
        gallery.onRequestPermissionsResult(shadowOf(gallery).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        AppHost.idle(100);
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareInfoErrorClosesTheScreenWithTheMessage() throws Exception {
        // The server refuses getShareInfo with this message, and the share screen closes and shows
        // it.
        server.failAction("goods", "getShareInfo", 0, "该商品暂不支持分享");
        GoodsInfoActivity detail = Goods.detail(600100000001L, 1);
        detail.findViewById(R.id.btn_share).performClick();
        ShareActivity a = AppHost.launch(Goods.started(detail));
        AppHost.waitFor(a::isFinishing);
        assertTrue(a.isFinishing());
        assertEquals("该商品暂不支持分享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeniedStoragePermissionIsNotAskedForAtOnceAgain() throws Exception {
        ShareActivity a = openShare(600100000001L);
        // Opening the share screen has already asked for the storage permission; Robolectric
        // records that as a started intent with the REQUEST_PERMISSIONS action.
        Intent ask = shadowOf(a).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        // the user denies and ticks "don't ask again"
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        // After the denial, no second permission request is queued.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
