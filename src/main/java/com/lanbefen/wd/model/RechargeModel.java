/*
 * Wraps the recharge screen's backend calls. Each method returns an unsent Retrofit Call from
 * ApiService's shared instance, so enqueueing it and handling the reply are up to the caller.
 */
package com.lanbefen.wd.model;

import android.content.Context;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RechargeP;
import com.lib.wd.bean.RechargetResultP;
import com.lib.wd.mvp.BaseModel;

import api.ApiService;

import retrofit2.Call;

/**
 * Model for the recharge screen: products, new orders and their pay results.
 */
public final class RechargeModel extends BaseModel {

    public RechargeModel(Context context) {
        super(context);
    }

    public Call<RechargeP> fetchProducts(String rankList) {
        return ApiService.getInstance().getProducts(rankList);
    }

    public Call<ApiService.PayOrder> createOrder(long productId, String payScene, String payFrom, String payType) {
        return ApiService.getInstance().startPay(productId, payScene, payFrom, payType);
    }

    public Call<BaseBean> submitPayResult(RechargetResultP result, String resultStatus, String memo) {
        // Only the result's payInfo is sent. The rest of the RechargetResultP does not reach
        // ApiService.
        return ApiService.getInstance().submitPayResult(result.getPayInfo(), resultStatus, memo);
    }
}
