// Stand-in for Alipay's auth SDK (not served here; sign-in): nobody authorises, so it answers
// 4000 with no auth code. An empty auth string answers 4001 (bad request).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        boolean empty = authInfo == null || authInfo.isEmpty();
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", empty ? "4001" : "4000");
        result.put("memo", empty ? "参数错误" : "未授权");
        result.put("result", "");
        return result;
    }
}
