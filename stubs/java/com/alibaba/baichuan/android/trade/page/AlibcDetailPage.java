// Stand-in for the Alibaba Baichuan trade SDK: a Taobao item detail page, named by item id. Not the vendor's code.
package com.alibaba.baichuan.android.trade.page;

public class AlibcDetailPage {
    private final String itemId;

    public AlibcDetailPage(String itemId) {
        this.itemId = itemId;
    }
}
