// Stand-in for the Alibaba Baichuan trade SDK: the SDK's own web page screen. The stand-in never opens
// it; the app only tests whether the top screen is one. Not the vendor's code.
package com.alibaba.baichuan.android.trade.ui;

import android.app.Activity;

public class AlibcWebViewActivity extends Activity {
}
