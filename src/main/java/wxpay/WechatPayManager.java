/*
 * Holds one shared instance that sends a WeChat pay order and turns a WeChat response into the
 * same RechargetResultP event that PaymentHelper posts for Alipay, so subscribers read both alike.
 * pay and onResp share no state: the response alone builds the event.
 */
package wxpay;

import com.lib.wd.bean.PaymentsP;
import com.lib.wd.bean.RechargetResultP;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import app.analytics.AnalyticsManager;
import event.EventMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * Sends a WeChat pay order to WeChat and posts WeChat's answer as the pay result (EventMessage 101,
 * in the Alipay result's keys: errCode 0 is "9000", any other code stands as itself).
 */
public class WechatPayManager {
    private static final WechatPayManager instance = new WechatPayManager();

    public static WechatPayManager getInstance() {
        return instance;
    }

    public void pay(PaymentsP data) {
        // The API object is built and registered with the order's own app id on each call.
        IWXAPI api = WXAPIFactory.createWXAPI(AnalyticsManager.getInstance().getContext(), data.getAppid());
        api.registerApp(data.getAppid());
        PayReq req = new PayReq();
        req.appId = data.getAppid();
        req.partnerId = data.getPartnerid();
        req.prepayId = data.getPrepayid();
        req.packageValue = data.getPackageValue();
        req.nonceStr = data.getNoncestr();
        req.timeStamp = data.getTimestamp();
        req.sign = data.getSign();
        api.sendReq(req);
    }

    public void onReq(BaseReq req) {
    }

    public void onResp(BaseResp resp) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resp.errCode == BaseResp.ErrCode.ERR_OK ? "9000" : String.valueOf(resp.errCode));
        // memo and result are never null: a missing errStr becomes empty, and result is always
        // empty.
        result.put("memo", resp.errStr == null ? "" : resp.errStr);
        result.put("result", "");
        // Only a PayResp carries a prepay id; any other response sends an empty string where the
        // Alipay path sends the payInfo.
        String prepayId = resp instanceof PayResp ? ((PayResp) resp).prepayId : null;
        EventBus.getDefault().post(new EventMessage<>(101, new RechargetResultP(result, prepayId == null ? "" : prepayId)));
    }
}
