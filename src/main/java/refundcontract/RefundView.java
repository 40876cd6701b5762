package refundcontract;

import base.ViewCallback;

/**
 * The refund screens: the refund list changed, or a refund request was accepted.
 */
public interface RefundView extends ViewCallback {

    void onDataChanged();

    void onRefundSuccess();
}
