// Stand-in for the Alibaba Baichuan trade SDK: result of a finished trade. The stand-in never has one
// (no trade happens here). Not the vendor's code.
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
    AlibcTradeResult() {
    }
}
