// Stand-in for the Alibaba Baichuan trade SDK: Taobao login / logout result callback. Not the vendor's code.
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {
    void onSuccess(int loginResult, String openId, String userNickname);

    void onFailure(int code, String msg);
}
