/*
 * Static helpers that make a Robolectric test behave like an installed app talking to a server.
 * start resets process-wide statics and must run first in each test; the other helpers rely on the
 * settings it writes. idle and waitFor advance the paused main looper in 100 ms steps while
 * sleeping in real time. That gives StubServer replies, which arrive on other threads, a chance to
 * land between steps.
 */
package com.valsaro.speed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.core.LauncherActivity;
import com.valsaro.speed.entity.UserInfo;
import com.valsaro.speed.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the host (a device with the installed app) provides, for tests: a signed package, the stand-in server
 * on loopback with the app's API setting pointing at it, a logged-in account, app links handed to the launcher,
 * and time passing on the main thread while the network answers.
 */
public final class AppHost {

    private AppHost() {
    }

    /**
     * A fresh app process: signs the package as an installed APK is, gives the app a new default event bus (screens
     * of earlier tests, never destroyed, would still answer its events), and starts the stand-in server with the app
     * pointed at it.
     */
    public static StubServer start() throws Exception {
        // Reflection on the private static field: setting it to null makes EventBus.getDefault()
        // build a new bus on its next use.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // FileProvider keeps its roots in a static cache, which would hold an earlier test's folders (a fresh process each)
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        // The mutable package info is edited directly, so later getPackageInfo calls see the
        // signatures.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // A fixed one-entry signature, so code that reads the app's signature finds one instead of
        // none.
        info.signatures = new Signature[]{new Signature(new byte[]{0x30, 0x01})};
        StubServer server = StubServer.start();
        // From here on, every request the app makes goes to this server's base URL.
        AppConfig.setStringByKey(AppConfig.KEY_CONFIG_URL, server.baseUrl());
        return server;
    }

    /** Logs the server's user uid in, as LoginActivity leaves it: the account and its session key stored. */
    public static UserInfo login(StubServer server, int uid) {
        // The user's JSON comes from the server's own table, so the stored account matches what
        // the server returns for that uid.
        UserInfo user = new Gson().fromJson(server.users.get(uid), UserInfo.class);
        AppConfig.setLoginAccount(user);
        // openSession's return value becomes the app's session key, so later requests are made as
        // this user.
        AppConfig.setSessionKey(server.openSession(uid));
        return user;
    }

    /** Lets ms of app time pass on the main thread, in steps, giving background work real time to answer. */
    public static void idle(long ms) {
        // Example: idle(300) runs steps at t = 0, 100 and 200, advancing 300 ms of app time and
        // sleeping 120 ms of real time. A value that is not a multiple of 100 rounds up, so 250
        // also gives 300 ms.
        for (long t = 0; t < ms; t += 100) {
            sleep(40);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Idles, app time passing, until cond holds (at most 10 s of real time); returns whether it held. */
    public static boolean waitFor(BooleanSupplier cond) {
        // The limit is in wall-clock time, not app time, so a condition that never holds costs 10
        // s per call.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            sleep(20);
            // Each pass moves app time forward 100 ms, so the app's own timers also fire while
            // waiting.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return true;
    }

    /**
     * Hands an app link to LauncherActivity, as the system does, and returns the intent it started (or null).
     * The app has been opened before (its first-run guide, which holds links back, was seen).
     */
    public static Intent openLink(String link) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The guide flag's key includes versionCode, so it is built from the installed package's
        // version.
        int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        // false marks the guide as already seen for this version.
        AppConfig.setBooleanByKey("isCanShowGuide" + version, false);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // The launcher's routing runs during setup and the idle that follows. The intent it
        // started is then read from its shadow; that activity is not built.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        idle(300);
        return shadowOf(launcher).getNextStartedActivity();
    }

    /** Starts the activity that intent names, as the system does: create, start, resume, shown with window focus. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        // The intent must name a component. Loading the class by name lets any activity the app
        // started be built; T is whatever type the caller assigns.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().visible().windowFocusChanged(true).get();
        idle(300);
        return activity;
    }

    /**
     * WeChat's answer to the app's auth request, as WeChat sends it: a SendAuth.Resp that the OpenSDK's own sender
     * addresses to the app's WXEntryActivity, which is then started. Returns that activity.
     */
    public static Activity wechatAnswers(int errCode, String code) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = new Bundle();
        // The response fields go into the bundle the way the SDK serialises them, and the token
        // marks the bundle as a WeChat message.
        resp.toBundle(args.bundle);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.send(app, args);
        // Under Robolectric the send is recorded as a started activity. launch then creates it,
        // and its onCreate handles the response.
        return launch(shadowOf(app).getNextStartedActivity());
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the sleep just ends early.
            Thread.currentThread().interrupt();
        }
    }
}
