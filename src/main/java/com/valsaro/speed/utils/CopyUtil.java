/*
 * Offers a product lookup for text the user copied elsewhere. showDialog acts once per return from
 * the background and waits 500 ms. checkClipboard then reads the first clip item, filters it and
 * sends it to GoodsHttpManager.clipboardParse, and the response picks the dialog. copyLists and
 * askedLists are static, so they are shared by all activities, and askedLists lasts only as long
 * as the process.
 */
package com.valsaro.speed.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.GoodsHttpManager;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.ClipboardData;
import com.valsaro.speed.widget.dialog.CopyDialog;
import com.valsaro.speed.widget.dialog.CopyNoneDialog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Clipboard check when the app comes back from the background: the copied text is sent to
 * clipboardParse and the result offered in CopyDialog (recognised) or CopyNoneDialog (not).
 * Texts the app copied itself (copyLists keys) and texts already asked about are skipped.
 */
public class CopyUtil {
    /**
     * Set when the user leaves the app (BaseActivity.onUserLeaveHint); the next showDialog
     * checks the clipboard and clears it.
     */
    public static boolean isBackground;
    /**
     * Texts this app put on the clipboard, as keys.
     */
    public static Map<String, String> copyLists = new HashMap<>();
    /**
     * Each text is added before its request, so it is parsed at most once per process even when
     * the request fails or the dialog is dismissed.
     */
    private static Set<String> askedLists = new HashSet<>();

    public static void showDialog(final BaseActivity baseActivity) {
        if (!isBackground) {
            return;
        }
        // Cleared right away so the check runs once per return, even if several activities call
        // showDialog.
        isBackground = false;
        // Read a moment later: from Android 10 the clipboard is readable only once the window has focus.
        baseActivity.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may have started finishing by the time the delay ends, so this is
                // checked again before the clipboard is read.
                if (!baseActivity.isFinishing()) {
                    checkClipboard(baseActivity);
                }
            }
        }, 500);
    }

    private static void checkClipboard(final BaseActivity baseActivity) {
        ClipboardManager clipboardManager = (ClipboardManager) baseActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null || !clipboardManager.hasPrimaryClip()) {
            return;
        }
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData == null || clipData.getItemCount() == 0) {
            return;
        }
        // coerceToText also turns non-text items, such as a URI or an intent, into text; only the
        // first item of any clip is considered.
        CharSequence text = clipData.getItemAt(0).coerceToText(baseActivity);
        if (text == null) {
            return;
        }
        // Trimmed before the checks, so copyLists keys and askedLists entries match only the
        // trimmed form.
        String clipText = text.toString().trim();
        if (TextUtils.isEmpty(clipText) || copyLists.containsKey(clipText) || askedLists.contains(clipText)) {
            return;
        }
        askedLists.add(clipText);
        GoodsHttpManager.getInstance().clipboardParse(baseActivity, clipText, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                // The response can arrive after the activity began finishing; no dialog is shown
                // then.
                if (baseActivity.isFinishing()) {
                    return;
                }
                final ClipboardData clipboardData = (ClipboardData) response;
                // Only a response whose getS() is 1 and whose getD() is set gets CopyDialog; any
                // other response shows CopyNoneDialog.
                if (clipboardData.getS() == 1 && clipboardData.getD() != null) {
                    new CopyDialog.Builder(baseActivity)
                            .setTitle("您是否要找这个商品")
                            .setParseResult(clipboardData.getD())
                            .setPositiveButton("立即查看", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // With an empty link the button starts nothing.
                                    if (!TextUtils.isEmpty(clipboardData.getD().getLink())) {
                                        InvokeControler.InvokeTTKVOD(baseActivity, Uri.parse(clipboardData.getD().getLink()), false);
                                    }
                                }
                            })
                            .create()
                            .show();
                } else {
                    new CopyNoneDialog.Builder(baseActivity).create().show();
                }
            }
        });
    }
}
