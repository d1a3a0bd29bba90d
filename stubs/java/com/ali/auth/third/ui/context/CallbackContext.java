// Stand-in for the Alibaba auth SDK: hands activity results to the SDK's login flow. The stand-in
// never starts that flow, so there is nothing to hand on. Not the vendor's code.
package com.ali.auth.third.ui.context;

import android.app.Activity;
import android.content.Intent;

public class CallbackContext {
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
