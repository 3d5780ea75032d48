/*
 * Receives WeChat Pay results. The SDK parses the intent given at creation or on a later
 * onNewIntent and calls onResp, which turns the error code into a toast and closes the screen.
 * Requests from WeChat are ignored.
 */
package com.evtevik.hulunote.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evtevik.hulunote.GlobalContextApplication;
import com.evtevik.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private GlobalContextApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.app = (GlobalContextApplication) getApplication();
        app.getIWxApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        app.getIWxApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of any other type are ignored and leave the screen open.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // An error code of 0 is success and -2 is a user cancel, while every other code
            // reports failure.
            if (baseResp.errCode == 0) {
                ToastUtils.showShort("支付成功");
            } else if (baseResp.errCode == -2) {
                ToastUtils.showShort("已取消支付");
            } else {
                ToastUtils.showShort("支付失败");
            }
            finish();
        }
    }
}
