package com.lanbefen.wd.presenter;

import android.content.Context;

import com.lanbefen.wd.model.RechargeModel;
import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.EvaluateBean;
import com.lib.wd.bean.PrivilegeBean;
import com.lib.wd.bean.RechargeBean;
import com.lib.wd.bean.RechargeP;
import com.lib.wd.bean.RechargetResultP;
import com.lib.wd.mvp.BasePresenter;
import com.lib.wd.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import api.ApiCallback;
import api.ApiService;

import contract.RechargeContract;

/**
 * Presenter of the recharge screen. The three lists are refilled in place on each load, so an
 * adapter given them once sees every load.
 */
public final class RechargePresenter extends BasePresenter<RechargeModel, RechargeContract.View> {

    public final List<RechargeBean> products = new ArrayList<>();
    public final List<PrivilegeBean> privileges = new ArrayList<>();
    public final List<EvaluateBean> evaluates = new ArrayList<>();
    public RechargeP rechargeP;
    //入口来源
    public String from = "";

    public RechargePresenter(Context context) {
        super(context);
    }

    @Override
    public RechargeModel createModel() {
        return new RechargeModel(getContext());
    }

    /**
     * Shows or hides the view's loading.
     */
    public void setLoading(boolean loading) {
        RechargeContract.View view = getView();
        if (view != null) {
            if (loading) {
                view.showLoading();
            } else {
                view.hideLoading();
            }
        }
    }

    public void loadProducts(String rankList) {
        getModel().fetchProducts(rankList).enqueue(new ApiCallback<RechargeP>(this) {
            @Override
            public void onSuccess(RechargeP data, String msg) {
                setLoading(false);
                if (data.getErrorCode() == 0) {
                    rechargeP = data;
                    products.clear();
                    products.addAll(data.getProducts());
                    privileges.clear();
                    privileges.addAll(data.getPrivileges());
                    evaluates.clear();
                    evaluates.addAll(data.getReviews());
                    RechargeContract.View view = getView();
                    if (view != null) {
                        view.onProductsLoaded();
                    }
                } else {
                    ToastUtil.INSTANCE.showToast(data.getErrorMsg());
                }
            }
        });
    }

    /**
     * Orders the product and starts Alipay with the order's payInfo; the pay result comes back
     * as EventMessage 101 to the screen, which hands it to submitPayResult.
     */
    public void startPay(long productId, String payScene, RechargeBean bean, String payFrom, String payType) {
        setLoading(true);
        getModel().createOrder(productId, payScene, payFrom, payType).enqueue(new ApiCallback<ApiService.PayOrder>(this) {
            @Override
            public void onSuccess(ApiService.PayOrder data, String msg) {
                if (data.getErrorCode() == 0) {
                    getJumper().startAliPay(data.getPayInfo());
                } else {
                    setLoading(false);
                    ToastUtil.INSTANCE.showToast(data.getErrorMsg());
                }
            }
        });
    }

    /**
     * The backend confirms the order: errorCode 0 passes the pay SDK's status on to the view,
     * any other code reaches it as that code with the backend's message.
     */
    public void submitPayResult(RechargetResultP result, String resultStatus, String memo) {
        getModel().submitPayResult(result, resultStatus, memo).enqueue(new ApiCallback<BaseBean>(this) {
            @Override
            public void onSuccess(BaseBean data, String msg) {
                RechargeContract.View view = getView();
                if (view == null) {
                    return;
                }
                if (data.getErrorCode() == 0) {
                    view.onPayResult(resultStatus, memo);
                } else {
                    view.onPayResult(String.valueOf(data.getErrorCode()), data.getErrorMsg() == null ? "" : data.getErrorMsg());
                }
            }
        });
    }
}
