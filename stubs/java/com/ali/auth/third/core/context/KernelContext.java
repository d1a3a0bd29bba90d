// Stand-in for the Alibaba auth SDK: holds the application context that AlibcTradeSDK.asyncInit
// records (null before that). Not the vendor's code.
package com.ali.auth.third.core.context;

import android.content.Context;

public class KernelContext {
    public static volatile Context context;

    public static Context getApplicationContext() {
        return context;
    }
}
