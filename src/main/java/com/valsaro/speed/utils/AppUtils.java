/*
 * Stateless static helpers: device MAC, unit and screen measures, permissions, the market link,
 * keyboard hiding, price text sizing and MD5 hashing. The two price builders share enlargeAmount,
 * and both hash methods share toHex for the same lower-case output.
 */
package com.valsaro.speed.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.ValsaroApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

public class AppUtils {

    /** What Android itself reports when the MAC address cannot be read. */
    private static final String UNKNOWN_MAC = "02:00:00:00:00:00";

    /**
     * MAC address of wlan0 in lower-case "aa:bb:..." form, or 02:00:00:00:00:00 when it cannot be
     * read. Part of the request signatures.
     */
    public static String getMacAddress() {
        try {
            // Only the interface named wlan0 is used; a missing interface, a null or empty
            // hardware address, or any exception all end in UNKNOWN_MAC.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : interfaces) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte becomes two lower-case hex digits joined by colons: bytes 0x0A and
                    // 0xFF give "0a:ff". Formatter prints a negative byte as its unsigned value,
                    // so -1 prints "ff".
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return UNKNOWN_MAC;
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 is 27.5, giving 28
        // px.
        return (int) (dp * density + 0.5f);
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * True when the app holds the permission.
     */
    public static boolean checkSelfPermission(String permission) {
        // Uses the application instance from ValsaroApp, so it works without an activity at hand.
        return ContextCompat.checkSelfPermission(ValsaroApp.getInstance(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer comes to activity.onRequestPermissionsResult.
     */
    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * The answer comes to fragment.onRequestPermissionsResult.
     */
    public static void requestPermissions(Fragment fragment, int requestCode, String... permissions) {
        fragment.requestPermissions(permissions, requestCode);
    }

    public static int getStatusBarHeight(Context context) {
        // Reads the framework's own status_bar_height dimension by name; 0 is returned when the
        // platform has no such resource.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Opens this app's page in an app market, or tells the user none is installed.
     */
    public static void gotoAppMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // The context may be a non-activity one, which needs the new-task flag to start an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppConfig.showMsg("未找到应用市场");
        }
    }

    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // Display.getSize gives the area available to the app, which can leave out system
        // decoration such as a navigation bar.
        wm.getDefaultDisplay().getSize(point);
        return point;
    }

    /**
     * "￥12.50": the whole-number part after "￥" at textSizeSp, the rest at the view's size.
     */
    public static CharSequence makeGoodsPriceSpannableString(String price, int textSizeSp) {
        return enlargeAmount(price, textSizeSp);
    }

    /**
     * "定金￥12.50": the whole-number part after "￥" at textSizeSp, the rest at the view's size.
     */
    public static CharSequence makePresaleText(String text, int textSizeSp) {
        return enlargeAmount(text, textSizeSp);
    }

    /**
     * The range starts after the first '￥' and ends at the next '.' or the text's end: "￥12.50"
     * spans 1..3, "定金￥12.50" spans 3..5, "￥12" spans 1..3. With no '￥', indexOf gives -1, so start
     * is 0 and the range runs from the beginning. An empty range, as in "￥.5", sets no span. The
     * true flag makes AbsoluteSizeSpan read textSizeSp as a dip value.
     */
    private static CharSequence enlargeAmount(String text, int textSizeSp) {
        if (text == null) {
            return "";
        }
        SpannableString ss = new SpannableString(text);
        int start = text.indexOf('￥') + 1;
        int end = text.indexOf('.', start);
        if (end < 0) {
            end = text.length();
        }
        if (end > start) {
            ss.setSpan(new AbsoluteSizeSpan(textSizeSp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    public static void hideInputMethod(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when the manager or the view is missing; otherwise the keyboard is closed
        // for whichever window holds the view.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Lower-case hex MD5 of the file's bytes, or "" when it cannot be read.
     */
    public static String getFileMD5(File file) {
        // A null file, a directory or a missing path returns "" before any read; read and
        // algorithm failures also return "", so "" always means no hash.
        if (file == null || !file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Hashes in 8 KB blocks so a large file is never held in memory whole.
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Lower-case hex MD5 (32 characters) of the UTF-8 bytes of text.
     */
    public static String md5(String text) {
        // A null text makes getBytes throw inside the try, so it surfaces as IllegalStateException
        // like any other failure.
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff stops negative bytes from sign-extending: byte -1 becomes 255 and
            // prints "ff", so the 16 MD5 bytes always give 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
