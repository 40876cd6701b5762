// Stand-in for Alipay's pay SDK (not served here; billing): nothing is paid, so it never answers
// 9000. An order string answers 4000 (order not paid), an empty one 4001 (bad order).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        boolean empty = orderInfo == null || orderInfo.isEmpty();
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", empty ? "4001" : "4000");
        result.put("memo", empty ? "订单参数错误" : "订单支付失败");
        result.put("result", "");
        return result;
    }
}
