// Stand-in for Aliyun's one-key login SDK: the token result callback (a JSON string with code, msg, token).
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
