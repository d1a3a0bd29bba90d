/*
 * Exercises the profile screen reached from Settings: showing the account, editing nickname and
 * signature, changing the avatar by album or camera, and binding accounts. setUp starts a
 * StubServer and logs in as 1001, so every test begins with that account's data. The tests then
 * assert on both the screens and the server's users map and request log. Each edit goes through
 * EditBasicActivity, which opens from a profile row and is confirmed through the first toolbar
 * menu item. The avatar tests set up the picker result, camera resolution, permissions and
 * external storage by hand, so the path from dialog to upload runs without a device.
 */
package com.valsaro.speed.core.activities;

import static com.valsaro.speed.core.activities.LoginTest.toast;
import static com.valsaro.speed.core.activities.LoginTest.type;
import static com.valsaro.speed.core.activities.ThirdLoginTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.valsaro.speed.AppHost;
import com.valsaro.speed.R;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.stubserver.StubServer;
import com.valsaro.speed.utils.OssUploadFile;
import com.valsaro.speed.widget.images.PickPhotoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/** Jobs 3-5: the profile (from Settings), editing nickname and signature, the avatar upload, binding accounts. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * A per-test server; its users map is where saved profile fields are checked.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        // Every test here starts logged in as account 1001.
        AppHost.login(server, 1001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void profileShowsAccountAndSavesNicknameAndSignatureEachUnderItsName() throws Exception {
        MyBasicActivity profile = openProfile();
        assertEquals("小蓝", text(profile, R.id.tv_nickname));
        assertEquals("13800001001", text(profile, R.id.phoneText));
        assertEquals("每天省一点", text(profile, R.id.tv_sign));
        assertEquals("未填写", text(profile, R.id.wxAccount));
        assertEquals("未设置", text(profile, R.id.constomCodeText));

        // The same EditBasicActivity serves both rows. The row clicked decides which field it
        // edits, and it opens prefilled with the current value.
        EditBasicActivity nickname = edit(profile, R.id.menu_nickname);
        assertEquals("小蓝", ((EditText) nickname.findViewById(R.id.et_name)).getText().toString());
        type(nickname, R.id.et_name, "蓝蓝");
        confirm(nickname);
        assertTrue(AppHost.waitFor(nickname::isFinishing));
        // The new nickname must land under the nickname key on the server.
        assertEquals("蓝蓝", server.users.get(1001).get("nickname").getAsString());

        EditBasicActivity sign = edit(profile, R.id.menu_sign);
        type(sign, R.id.et_name, "新的签名");
        confirm(sign);
        assertTrue(AppHost.waitFor(sign::isFinishing));
        assertEquals("新的签名", server.users.get(1001).get("sign").getAsString());
        // The avatar keeps its original URL, so saving text fields leaves it untouched.
        assertEquals(server.baseUrl() + "img/u1001.png", server.users.get(1001).get("avatar").getAsString());

        // A newly opened profile reads the saved values back.
        MyBasicActivity again = openProfile();
        assertEquals("蓝蓝", text(again, R.id.tv_nickname));
        assertEquals("新的签名", text(again, R.id.tv_sign));
    }

    @Test
    public void emptyFieldsAreRefusedAndTheNicknameHoldsTenCharacters() throws Exception {
        MyBasicActivity profile = openProfile();
        EditBasicActivity nickname = edit(profile, R.id.menu_nickname);
        // Twelve characters are typed and ten are kept, because the field caps its length at 10.
        type(nickname, R.id.et_name, "一二三四五六七八九十十一");
        assertEquals(10, ((EditText) nickname.findViewById(R.id.et_name)).getText().length());
        // An empty nickname and an empty signature are each refused with their own toast.
        type(nickname, R.id.et_name, "");
        confirm(nickname);
        assertEquals("请输入昵称", toast());

        EditBasicActivity sign = edit(profile, R.id.menu_sign);
        type(sign, R.id.et_name, "");
        confirm(sign);
        assertEquals("请输入个性签名", toast());
        // Idles 300 ms so that any request sent in the background would have reached the log
        // before the check that no updateInfo was made.
        AppHost.idle(300);
        assertFalse(server.requests().stream().anyMatch(r -> "updateInfo".equals(r.a)));
    }

    @Test
    public void avatarPickedIsUploadedToTheStandInAndSaved() throws Exception {
        // Points the upload client at the server's object endpoint, so the upload lands in
        // server.objects.
        AppConfig.setStringByKey(OssUploadFile.KEY_OSS_END_POINT, server.ossEndPoint());
        // Grants storage read up front, so the album path is not held up by a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MyBasicActivity profile = openProfile();
        profile.findViewById(R.id.menu_img_head).performClick();
        AppHost.idle(300);
        // Keeps the last DialogFragment in the fragment manager, taken to be the avatar chooser.
        DialogFragment dialog = null;
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                dialog = (DialogFragment) f;
            }
        }
        dialog.getDialog().findViewById(R.id.btn_local_album).performClick();
        // The picker never runs; its result is delivered by hand below.
        Intent pick = nextStarted(profile, PickPhotoActivity.class);

        // An eight-byte file in the files dir is reported as the chosen photo, and the stored
        // object's length is checked against that 8.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4, (byte) 0xff, (byte) 0xd9});
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // The result carries the path list under photo_paths, the extra the profile reads.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("photo_paths", paths));

        // Waiting for updateInfo means the upload finished and the new URL was sent to be saved.
        assertTrue(AppHost.waitFor(() -> server.requests().stream().anyMatch(r -> "updateInfo".equals(r.a))));
        // Only one object is expected, so the first key is the uploaded one, and the saved avatar
        // URL must end with it.
        String key = server.objects.keySet().iterator().next();
        assertEquals(8, server.objects.get(key).length);
        assertTrue(server.users.get(1001).get("avatar").getAsString().endsWith(key));
    }

    @Test
    public void avatarDialogOutlivesAnInterruptedRequestAndAProfileRecreatedWhileTheCameraIsOpen() throws Exception {
        // Registers an app for ACTION_IMAGE_CAPTURE, so the capture button has an activity to
        // start.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // as on a device, the app's external folder lies in the external storage, where FileProvider
        // takes its roots from
        String files = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath();
        // Cuts the external files path at /Android/ to get the storage root and makes that the
        // external storage directory, so the URI handed to the camera maps back to a real file.
        File storage = new File(files.substring(0, files.indexOf("/Android/")));
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        SettingActivity settings = AppHost.launch(AppHost.openLink("taogglite://taogglite.com?res=user&page=setting_index"));
        settings.findViewById(R.id.userDataLayout).performClick();
        // Built with a controller so the profile can be recreated while the camera is out.
        ActivityController<MyBasicActivity> host = Robolectric.buildActivity(MyBasicActivity.class,
                nextStarted(settings, MyBasicActivity.class)).setup();
        MyBasicActivity profile = host.get();

        profile.findViewById(R.id.menu_img_head).performClick();
        AppHost.idle(300);
        avatarDialog(profile).getDialog().findViewById(R.id.btn_local_album).performClick();
        // the system ends the request without an answer
        profile.onRequestPermissionsResult(shadowOf(profile).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        AppHost.idle(300);
        assertNull(avatarDialog(profile));

        profile.findViewById(R.id.menu_img_head).performClick();
        AppHost.idle(300);
        avatarDialog(profile).getDialog().findViewById(R.id.btn_capture).performClick();
        // Keeps the camera intent and its request code from before recreation, since the new
        // instance has to accept that result.
        ShadowActivity.IntentForResult shot = shadowOf(profile).getNextStartedActivityForResult();
        // Recreation replaces the instance, so the result below goes to host.get(), the new one.
        host.recreate();
        // the camera app writes its photo where it was asked to, then answers
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(new File(storage, output.getPath().substring("/external/".length())))) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        }
        shadowOf(host.get()).callOnActivityResult(shot.requestCode, Activity.RESULT_OK, null);
        AppHost.idle(300);
        // After the result, the new instance shows no avatar dialog.
        assertNull(avatarDialog(host.get()));
    }

    /**
     * Returns the first attached DialogFragment, or null when none is attached, so a dismissed
     * chooser reads as null.
     */
    private static DialogFragment avatarDialog(MyBasicActivity profile) {
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    @Test
    public void bindAccountShowsStatesBindsWechatAndLinksToDelete() throws Exception {
        LoginTest.openMain();
        MyBasicActivity profile = openProfile();
        profile.findViewById(R.id.bindLayout).performClick();
        BindAccountActivity bind = AppHost.launch(nextStarted(profile, BindAccountActivity.class));
        assertEquals("未绑定", text(bind, R.id.tbAccount));
        assertEquals("未绑定", text(bind, R.id.bindWxText));

        bind.findViewById(R.id.bindWxLayout).performClick();
        // The first answer must be refused with a toast. The second binds the account, and the
        // server then stores wx_open_id wxopen-new for user 1001.
        AppHost.wechatAnswers(BaseResp.ErrCode.ERR_OK, "wxcode-1002");
        assertTrue(AppHost.waitFor(() -> "该微信已经绑定过其他账号".equals(toast())));
        AppHost.wechatAnswers(BaseResp.ErrCode.ERR_OK, "wxcode-new");
        assertTrue(AppHost.waitFor(() -> "已绑定".equals(text(bind, R.id.bindWxText))));
        assertEquals("wxopen-new", server.users.get(1001).get("wx_open_id").getAsString());

        // The delete button only has to start ClearAccountActivity; SettingsTest drives the
        // deletion itself.
        bind.findViewById(R.id.clearAccountBtn).performClick();
        nextStarted(bind, ClearAccountActivity.class);
    }

    /** Settings (from its link), then its profile row. */
    static MyBasicActivity openProfile() throws Exception {
        SettingActivity settings = AppHost.launch(AppHost.openLink("taogglite://taogglite.com?res=user&page=setting_index"));
        settings.findViewById(R.id.userDataLayout).performClick();
        return AppHost.launch(nextStarted(settings, MyBasicActivity.class));
    }

    /**
     * Clicks a profile row and launches the EditBasicActivity that the click started.
     */
    private static EditBasicActivity edit(MyBasicActivity profile, int row) throws Exception {
        profile.findViewById(row).performClick();
        return AppHost.launch(nextStarted(profile, EditBasicActivity.class));
    }

    /**
     * Confirms an edit by clicking the first item of the toolbar's right menu.
     */
    private static void confirm(Activity activity) {
        ((ViewGroup) activity.findViewById(R.id.toolbar_right_menu)).getChildAt(0).performClick();
    }

    /**
     * Reads a TextView's text as a String; the other tests in this package use it too.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
