// Stand-in for the Alibaba Baichuan trade SDK: what to do when the Taobao app cannot be opened. Not the vendor's code.
package com.alibaba.baichuan.trade.biz.applink.adapter;

public enum AlibcFailModeType {
    AlibcNativeFailModeJumpDOWNLOAD
}
