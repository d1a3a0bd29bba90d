// Stand-in for the Tencent GDT ads SDK: requested size of a native express ad (no ad is served). Not the vendor's code.
package com.qq.e.ads.nativ;

public class ADSize {
    public ADSize(int width, int height) {
    }
}
