/*
 * Runs WeChat OAuth login through the WeChat open SDK. sendAuthRequest opens the app for user
 * authorisation, and fetchUserToken exchanges the returned authorisation code for an access token,
 * then posts the token and open ID on EventBus. App ID and secret come from the channel config
 * held by AnalyticsManager and are kept in static fields that fetchUserToken reads, so initApi
 * must run first. A successful login releases the SDK handle and the singleton, so the next use
 * builds them again.
 */
package app.login;

import android.content.Context;
import android.text.TextUtils;

import app.analytics.AnalyticsManager;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import com.lib.wd.bean.ThirdLogin;
import com.lib.wd.bean.WeiXinToken;
import com.lib.wd.util.ToastUtil;
import com.lib.wd.util.log.KLog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import event.EventMessage;

import api.ApiCallback;
import api.ApiService;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class WxLoginManager {
    /**
     * Lazy singleton without synchronisation; release() resets it to null.
     */
    public static WxLoginManager instance;
    public static String appId = "";
    public static String appSecret = "";

    public IWXAPI api;

    public WxLoginManager(Context context) {
        initApi(context);
    }

    /**
     * The context is used only when the first instance is created; later calls return the existing
     * one.
     */
    public static WxLoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new WxLoginManager(context);
        }
        return instance;
    }

    /**
     * 拉起微信登录
     */
    public void sendAuthRequest() {
        SendAuth.Req request = new SendAuth.Req();
        request.scope = "snsapi_userinfo";
        // The state is the current time in milliseconds.
        request.state = String.valueOf(System.currentTimeMillis());
        KLog.INSTANCE.d("wxlogin", request.state + "");

        // After release() the handle is null; it is rebuilt from the analytics context, and the
        // request is skipped silently if that context is null too.
        if (api == null) {
            Context context = AnalyticsManager.getInstance().getContext();
            if (context == null) return;
            initApi(context);
        }

        if (isWxInstalled()) {
            api.sendReq(request);
        } else {
            ToastUtil.INSTANCE.showToast("");
        }

    }

    /**
     * 获取Token
     */

    public Call<WeiXinToken> requestAccessToken(String appid, String secret, String code) {
        // Builds the access-token URL on the configured host; the returned Call is not started, so
        // the caller must enqueue or execute it.
        String authUrl = AnalyticsManager.getInstance().getChannelConfig().wxApiHost + "sns/oauth2/access_token?" +
                "appid=" + appid +
                "&secret=" + secret +
                "&code=" + code +
                "&grant_type=authorization_code";
        return ApiService.getInstance().fetchAccessToken(authUrl);
    }

    public final void initApi(Context context) {
        appId = AnalyticsManager.getInstance().getChannelConfig().wxConfig.getAppId();
        appSecret = AnalyticsManager.getInstance().getChannelConfig().wxConfig.getAppSecret();
        // Empty credentials are only logged; the SDK handle is still created with that app ID.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
            KLog.INSTANCE.e("wxlogin", "APP_ID 或 SECRET 为 空");
        } else {
            KLog.INSTANCE.e("wxlogin", "APP_ID: " + appId);
        }
        // The handle is created and registered only once; later calls only refresh the static
        // credentials.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, appId, true);
            api.registerApp(appId);
        }
    }

    public boolean isWxInstalled() {
        // Throws NullPointerException when api is null, so initApi must have run since the last
        // release().
        return api.isWXAppInstalled();
    }

    public void release() {
        // Detaching the handle and clearing the singleton lets a later getInstance or
        // sendAuthRequest build fresh ones.
        if (api != null) {
            api.detach();
            api = null;
        }
        if (instance != null) {
            instance = null;
        }
        if (instance != null) {
            instance = null;
        }
    }

    public void fetchUserToken(String code) {
        // Uses the static credentials loaded by initApi.
        requestAccessToken(appId, appSecret, code).enqueue(new ApiCallback<WeiXinToken>(null) {
            @Override
            public void onSuccess(WeiXinToken data, String message) {
                // A null body is ignored; errcode 0 means success, and any other code shows errmsg
                // as a toast.
                if (data != null) {
                    if (data.getErrcode() == 0) {
                        ThirdLogin login = new ThirdLogin();
                        login.setAccess_token(data.getAccess_token());
                        login.setOpenid(data.getOpenid());
                        postLoginEvent(login);
                    } else {
                        ToastUtil.INSTANCE.showToast(data.getErrmsg());
                    }
                }
            }
        });
    }

    public void postLoginEvent(ThirdLogin login) {
        login.setThird_type_name("weixin");
        login.setAppid(AnalyticsManager.getInstance().getChannelConfig().wxConfig.getAppId());
        // Posts the login under event code 102 on the default EventBus, then releases the SDK
        // handle and singleton.
        EventBus.getDefault().post(new EventMessage<>(102, login));
        release();
    }
}
