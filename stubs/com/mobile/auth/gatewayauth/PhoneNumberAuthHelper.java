// Stand-in for Aliyun's one-key login SDK (com.mobile.auth.gatewayauth): there is no carrier gateway
// here, so a token request always fails with "this device can't run one-key login"; it never
// shows its page and never logs anyone in.
package com.mobile.auth.gatewayauth;

import android.content.Context;

/** The SDK's entry point: keeps the page's settings and answers every token request unsupported. */
public class PhoneNumberAuthHelper {
    private final TokenResultListener tokenListener;
    private AuthUIControlClickListener uiClickListener;
    private AuthUIConfig config;

    private PhoneNumberAuthHelper(TokenResultListener tokenListener) {
        this.tokenListener = tokenListener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.config = config;
    }

    public void getLoginToken(Context context, int timeout) {
        tokenListener.onTokenFailed("{\"code\":\"600025\",\"msg\":\"终端不支持认证\"}");
    }

    public void quitLoginPage() {
    }
}
