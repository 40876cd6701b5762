package contract;

import base.ViewCallback;

/**
 * The recharge screen's contract.
 */
public interface RechargeContract {

    /**
     * Products loaded, a pay result confirmed, or the product at pos selected.
     */
    interface View extends ViewCallback {

        void onProductsLoaded();

        void onPayResult(String resultStatus, String memo);

        void updateItemContent(int pos);
    }
}
