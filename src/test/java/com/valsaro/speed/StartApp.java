/*
 * Runs the app from the launcher to its settled screen inside one Robolectric test. After
 * AppHost.start, the launcher is built with the optional link. Up to ten rounds follow: each idles
 * five seconds, collects every activity the top one asked to start, and builds them in order, the
 * last one becoming the new top. A round that builds nothing ends the loop. The final decor view
 * is then measured, laid out and drawn into a bitmap saved as PNG, and the server is stopped.
 */
package com.valsaro.speed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.core.LauncherActivity;
import com.valsaro.speed.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the host's part of starting the app. Starts the stand-in server, points the app's
 * API setting at it, launches LauncherActivity (with -Dlink=... as intent data, and -DseenGuide=true for a start
 * after the first), starts each activity the app asks for, lets time pass until the screen settles, prints the
 * activity on top and writes a PNG of it to target/start.png. Not run by "mvn test" (its name is no test's).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = AppHost.start();
        System.out.println("stand-in server at " + server.baseUrl());
        // Boolean.getBoolean reads a system property, and only the text true (in any case) sets
        // it.
        if (Boolean.getBoolean("seenGuide")) {
            int version = RuntimeEnvironment.getApplication().getPackageManager()
                    .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionCode;
            AppConfig.setBooleanByKey("isCanShowGuide" + version, false);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        // The empty default leaves a plain launcher intent, with no action or data.
        String link = System.getProperty("link", "");
        if (!link.isEmpty()) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        }
        Activity top = Robolectric.buildActivity(LauncherActivity.class, intent).setup().visible().windowFocusChanged(true).get();
        // Ten rounds cap the run at about 50 s of app time, even if screens keep starting others.
        for (int i = 0; i < 10; i++) {
            AppHost.idle(5000);
            // Starts are read only from the activity that was on top when the round began.
            Activity asking = top;
            // the shadow hands back the latest start first: launch them in the order the app made them
            java.util.LinkedList<Intent> started = new java.util.LinkedList<>();
            for (Intent next; (next = shadowOf(asking).getNextStartedActivity()) != null; ) {
                started.addFirst(next);
            }
            for (Intent next : started) {
                // An intent without a component, such as an implicit view intent, is printed
                // instead of built.
                if (next.getComponent() == null) {
                    System.out.println("Handed to the system: " + next);
                    continue;
                }
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                top = Robolectric.buildActivity(cls, next).setup().visible().windowFocusChanged(true).get();
            }
            // Nothing new was built this round, so the screen counts as settled.
            if (top == asking) {
                break;
            }
        }
        System.out.println("Top activity: " + top.getClass().getName());

        View screen = top.getWindow().getDecorView();
        // A decor view that has not been laid out reports 0. In that case 720x1280 is used, which
        // is 360x640 dp at xhdpi and matches @Config.
        int w = screen.getWidth() > 0 ? screen.getWidth() : 720;
        int h = screen.getHeight() > 0 ? screen.getHeight() : 1280;
        // Exact measure and layout prepare the view tree to draw at that size, whether or not it
        // was laid out before.
        screen.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, w, h);
        Bitmap shot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File png = new File("target/start.png");
        // Quality 100 is ignored for PNG, which is lossless. The relative path resolves against
        // the working directory.
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
        server.stop();
    }
}
