package com.brivotra.wd.model;

import android.content.Context;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RefundP;
import com.lib.wd.mvp.BaseModel;

import org.json.JSONObject;

import api.ApiService;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * Model for the refund screens: the refund list and a new refund request.
 */
public final class RefundModel extends BaseModel {

    public RefundModel(Context context) {
        super(context);
    }

    public Call<RefundP> fetchRefunds() {
        return ApiService.getInstance().getRefundList();
    }

    /**
     * The form goes as a JSON body, its keys unchanged.
     */
    public Call<BaseBean> submitRefund(JSONObject form) {
        return ApiService.getInstance().submitRefund(
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), form.toString()));
    }
}
