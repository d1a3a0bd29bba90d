// Stand-in for the JPush SDK: there is no push service here; init does nothing and the device has no
// registration id (""). Not the vendor's code.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
