/*
 * Connects the refund screens to the refund model. loadRefunds fetches the list; on error code 0
 * it replaces the contents of refundList and tells the view. submit sends a refund form and tells
 * the view on success. Each callback checks that a view is still attached before using it.
 */
package com.brivotra.wd.presenter;

import android.content.Context;

import com.brivotra.wd.model.RefundModel;
import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RefundBean;
import com.lib.wd.bean.RefundP;
import com.lib.wd.mvp.BasePresenter;
import com.lib.wd.util.ToastUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import api.ApiCallback;

import refundcontract.RefundView;

/**
 * Presenter of the refund screens. refundList is one list, refilled in place on each load.
 */
public final class RefundPresenter extends BasePresenter<RefundModel, RefundView> {

    /**
     * Final and refilled in place, so any code holding this reference sees each reload without
     * being given a new list.
     */
    public final List<RefundBean> refundList = new ArrayList<>();

    public RefundPresenter(Context context) {
        super(context);
    }

    @Override
    public RefundModel createModel() {
        return new RefundModel(getContext());
    }

    public final List<RefundBean> getRefundList() {
        return refundList;
    }

    public void loadRefunds() {
        getModel().fetchRefunds().enqueue(new ApiCallback<RefundP>(this) {
            @Override
            public void onSuccess(RefundP data, String msg) {
                // A non-zero error code leaves the previous list and the view untouched.
                if (data.getErrorCode() == 0) {
                    // clear comes before addAll; without it, every reload would append duplicates.
                    refundList.clear();
                    refundList.addAll(data.getUserOrder());
                    RefundView view = getView();
                    if (view != null) {
                        view.onDataChanged();
                    }
                }
            }
        });
    }

    /**
     * A refused request shows the backend's message and leaves the screen open.
     */
    public void submit(JSONObject form) {
        getModel().submitRefund(form).enqueue(new ApiCallback<BaseBean>(this) {
            @Override
            public void onSuccess(BaseBean data, String msg) {
                if (data.getErrorCode() == 0) {
                    RefundView view = getView();
                    if (view != null) {
                        view.onRefundSuccess();
                    }
                } else {
                    ToastUtil.INSTANCE.showToast(data.getErrorMsg());
                }
            }
        });
    }
}
