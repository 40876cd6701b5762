/*
 * Runs the model's server calls for one screen and passes the outcomes to its view. Each request
 * method gets the model, builds a call and enqueues it with an ApiCallback bound to this
 * presenter, overriding only onSuccess. loadRemainFreeTimes caches the returned free-times bean in
 * remainTimes before telling the view, and setFreeTimes edits that cached bean, so it has no
 * effect until a successful load has stored one. A payment reply with a nonzero error code opens
 * the recharge flow instead of notifying the view.
 */
package com.almefen.wd.presenter;

import android.content.Context;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RemainFreeTranslationTimesBean;
import com.lib.wd.mvp.BasePresenter;
import com.almefen.wd.model.ConcurrentTranslateModel;

import app.analytics.AnalyticsManager;

import api.ApiCallback;

import view.ConcurrentTranslateView;

import retrofit2.Call;

public final class ConcurrentTranslatePresenter extends BasePresenter<ConcurrentTranslateModel, ConcurrentTranslateView> {
    /**
     * Null until loadRemainFreeTimes receives error code 0; the view reads it after
     * onFreeTimesLoaded.
     */
    public RemainFreeTranslationTimesBean remainTimes;

    public ConcurrentTranslatePresenter(Context context) {
        super(context);
    }

    @Override
    public ConcurrentTranslateModel createModel() {
        return new ConcurrentTranslateModel(this.getContext());
    }

    /**
     * Sends the consume request; error code 0 tells the view payment succeeded, any other code
     * opens recharge with the source tag "sim_pay_int".
     */
    public void requestPay() {
        ConcurrentTranslateModel model = this.getModel();
        // Without a model or a call, the request is dropped and the view gets no callback at all.
        if (model != null) {
            Call<BaseBean> call = model.purchaseTimes();
            if (call != null) {
                ApiCallback<BaseBean> apiCallback = new ApiCallback<BaseBean>(this) {
                    @Override
                    public void onSuccess(BaseBean data, String httpErrorMsg) {
                        // Only 0 counts as success; a code such as 1 leads to the recharge branch.
                        if (data.getErrorCode() == 0) {
                            // The view is fetched when the reply arrives, since it may have been
                            // detached while the call was in flight.
                            ConcurrentTranslateView view = ConcurrentTranslatePresenter.this.getView();
                            if (view != null) {
                                view.onPaySuccess();
                            }
                        } else {
                            AnalyticsManager.getInstance().getJumper().gotoRecharge("sim_pay_int");
                        }
                    }
                };
                call.enqueue(apiCallback);
            }
        }
    }

    /**
     * Reports the used count to the server without acting on the reply.
     */
    public void reportUsage(int usedTimes) {
        ConcurrentTranslateModel model = this.getModel();
        if (model != null) {
            Call<BaseBean> call = model.reportUsage(usedTimes);
            if (call != null) {
                ApiCallback<BaseBean> apiCallback = new ApiCallback<BaseBean>(this) {
                    @Override
                    public void onSuccess(BaseBean data, String httpErrorMsg) {
                        // the report result is not used
                    }
                };
                call.enqueue(apiCallback);
            }
        }
    }

    public void loadRemainFreeTimes() {
        ConcurrentTranslateModel model = this.getModel();
        if (model != null) {
            Call<RemainFreeTranslationTimesBean> call = model.getRemainFreeTimes();
            if (call != null) {
                ApiCallback<RemainFreeTranslationTimesBean> apiCallback = new ApiCallback<RemainFreeTranslationTimesBean>(this) {
                    @Override
                    public void onSuccess(RemainFreeTranslationTimesBean data, String httpErrorMsg) {
                        // A failed lookup leaves remainTimes as it was and the view is not
                        // notified.
                        if (data.getErrorCode() == 0) {
                            // Stored before the view is notified, so onFreeTimesLoaded can read it
                            // through getRemainTimes.
                            ConcurrentTranslatePresenter.this.setRemainTimes(data);
                            ConcurrentTranslateView v = ConcurrentTranslatePresenter.this.getView();
                            if (v != null) {
                                v.onFreeTimesLoaded();
                            }
                        }
                    }
                };
                call.enqueue(apiCallback);
            }
        }
    }

    public final void setRemainTimes(RemainFreeTranslationTimesBean bean) {
        this.remainTimes = bean;
    }

    /**
     * Changes the cached bean in place; while no bean has been loaded the call does nothing.
     */
    public final void setFreeTimes(int freeTimes) {
        RemainFreeTranslationTimesBean bean = this.remainTimes;
        if (bean != null) {
            bean.setFreeTimes(freeTimes);
        }
    }

    public final RemainFreeTranslationTimesBean getRemainTimes() {
        return this.remainTimes;
    }
}
