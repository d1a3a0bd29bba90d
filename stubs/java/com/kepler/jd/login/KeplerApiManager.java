// Stand-in for the JD Kepler SDK: the JD service is absent here, so start-up reports onFailure and
// opening a JD item or URL page reports OpenAppAction_result_NoJDAPP (all on the main thread); the JD
// app is never opened. Not the vendor's code.
package com.kepler.jd.login;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public class KeplerApiManager {
    private static final KeplerApiManager instance = new KeplerApiManager();

    public static void asyncInitSdk(Application application, String appKey, String keySecret, final AsyncInitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure();
            }
        });
    }

    public static KeplerApiManager getWebViewService() {
        return instance;
    }

    public void openItemDetailsPage(String skuId, KeplerAttachParameter parameter, Context context, OpenAppAction action, int timeout) {
        fail(action);
    }

    public void openJDUrlPage(String url, KeplerAttachParameter parameter, Context context, OpenAppAction action, int timeout) {
        fail(action);
    }

    private void fail(final OpenAppAction action) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                action.onStatus(OpenAppAction.OpenAppAction_result_NoJDAPP);
            }
        });
    }
}
