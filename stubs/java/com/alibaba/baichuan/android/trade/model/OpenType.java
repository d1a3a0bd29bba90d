// Stand-in for the Alibaba Baichuan trade SDK: where a trade page opens. Not the vendor's code.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Auto
}
