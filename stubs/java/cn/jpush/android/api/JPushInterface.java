// Stand-in for the JPush SDK: there is no push service here and no message ever arrives. init registers the
// device locally: it gets a registration id made once per install (kept in the stand-in's own preferences);
// before init the id is "". Not the vendor's code.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    private static String registrationId = "";

    /**
     * Does nothing in this stub; in the JPush SDK it switches on the SDK's debug logging.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString("registration_id", id).apply();
        }
        registrationId = id;
    }

    public static String getRegistrationID(Context context) {
        return registrationId;
    }
}
