/*
 * Takes WeChat's answer through the OpenSDK. onCreate passes the starting intent to the shared
 * IWXAPI with this activity as the handler, which dispatches to onReq or onResp, then finishes
 * without showing anything. Only a successful SendAuth response posts its code on the default
 * EventBus.
 */
package com.valsaro.speed.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.valsaro.speed.core.MainActivity;
import com.valsaro.speed.entity.event.WxAuthEventMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat answers the app by starting this activity. A granted auth (SendAuth) hands its code to the
 * waiting screen as a WxAuthEventMessage; any other answer (cancel, denied, a share's result) posts
 * nothing, as those screens show nothing for it. It finishes once the answer is handled.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MainActivity.iwxapi must be non-null here, because this activity has no API instance of
        // its own.
        MainActivity.iwxapi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Both checks are needed: a share's response is not a SendAuth.Resp, and a cancelled or
        // denied auth carries a non-OK errCode.
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new WxAuthEventMessage(((SendAuth.Resp) baseResp).code));
        }
    }
}
