/*
 * Receives WeChat Open SDK pay callbacks. On creation and on each new intent, the intent is handed
 * to an IWXAPI built with the channel's WeChat app id, which calls back onReq or onResp. Both are
 * forwarded to the WechatPayManager singleton, and the activity closes once a response has been
 * forwarded. Touch events also go to the analytics Tracker before normal dispatch.
 */
package com.wx.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.bytedance.applog.tracker.Tracker;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wx.R;

import app.analytics.AnalyticsManager;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbase.BaseReq;

import wxpay.WechatPayManager;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created in onCreate; onNewIntent relies on it already being set.
     */
    public IWXAPI api;

    @Override
    public void onReq(BaseReq req) {
        WechatPayManager.getInstance().onReq(req);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pay_result);

        api = WXAPIFactory.createWXAPI(this, AnalyticsManager.getInstance().getChannelConfig().wxConfig.getAppId());
        api.handleIntent(this.getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Replaces the stored intent so later getIntent calls see the newest one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        WechatPayManager.getInstance().onResp(resp);
        // Closes the screen right after the result is passed on.
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Tracker.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
