package payment;

import com.lib.wd.bean.BaseBean;

import base.ViewCallback;

/**
 * The login screen: logged in by phone code (onSuccess2), by WeChat or Alipay (onResult), by
 * one-key login (onError), or the phone code was sent (onCancel).
 */
public interface PaymentCallback extends ViewCallback {

    void onSuccess2(BaseBean data);

    void onResult(BaseBean data);

    void onError(BaseBean data);

    void onCancel();
}
