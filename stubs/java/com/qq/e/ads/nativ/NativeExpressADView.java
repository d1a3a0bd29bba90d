// Stand-in for the Tencent GDT ads SDK: the view of a loaded native express ad. The stand-in never
// loads one, so none is ever created. Not the vendor's code.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    NativeExpressADView(Context context) {
        super(context);
    }

    /** Nothing to render: there is no ad content. */
    public void render() {
    }
}
