/*
 * Runs the voice model's payment and free-times calls and passes the outcomes to its view. Each
 * request method gets the model, builds a call and enqueues it with an ApiCallback bound to this
 * presenter, overriding only onSuccess. A successful free-times lookup is cached in remainTimes
 * before the view is told, and setFreeTimes edits only that cached bean. A payment reply with a
 * nonzero error code opens recharge instead of notifying the view.
 */
package com.almefen.wd.presenter;

import android.content.Context;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RemainFreeTranslationTimesBean;
import com.lib.wd.mvp.BasePresenter;
import com.almefen.wd.model.VoiceTranslateModel;

import app.analytics.AnalyticsManager;

import api.ApiCallback;

import view.VoiceTranslateView;

import retrofit2.Call;

public final class VoiceTranslatePresenter extends BasePresenter<VoiceTranslateModel, VoiceTranslateView> {
    /**
     * Null until loadRemainFreeTimes receives error code 0.
     */
    public RemainFreeTranslationTimesBean remainTimes;

    public VoiceTranslatePresenter(Context context) {
        super(context);
    }

    @Override
    public VoiceTranslateModel createModel() {
        return new VoiceTranslateModel(this.getContext());
    }

    /**
     * Error code 0 reports payment success to the view; any other code opens recharge with the
     * source tag "voice_pay_int". With no model or call, nothing is sent.
     */
    public void requestPay() {
        VoiceTranslateModel model = this.getModel();
        if (model != null) {
            Call<BaseBean> call = model.purchaseTimes();
            if (call != null) {
                ApiCallback<BaseBean> apiCallback = new ApiCallback<BaseBean>(this) {
                    @Override
                    public void onSuccess(BaseBean data, String httpErrorMsg) {
                        if (data.getErrorCode() == 0) {
                            // Looked up when the reply arrives, because the view may have been
                            // detached meanwhile.
                            VoiceTranslateView view = VoiceTranslatePresenter.this.getView();
                            if (view != null) {
                                view.onPaySuccess();
                            }
                        } else {
                            AnalyticsManager.getInstance().getJumper().gotoRecharge("voice_pay_int");
                        }

                    }
                };
                call.enqueue(apiCallback);
            }
        }
    }

    public final RemainFreeTranslationTimesBean getRemainTimes() {
        return this.remainTimes;
    }

    public final void setRemainTimes(RemainFreeTranslationTimesBean bean) {
        this.remainTimes = bean;
    }

    /**
     * Writes into the cached bean in place; ignored until a load has stored one.
     */
    public final void setFreeTimes(int freeTimes) {
        RemainFreeTranslationTimesBean bean = this.remainTimes;
        if (bean != null) {
            bean.setFreeTimes(freeTimes);
        }

    }

    public void loadRemainFreeTimes() {
        VoiceTranslateModel model = this.getModel();
        if (model != null) {
            Call<RemainFreeTranslationTimesBean> call = model.getRemainFreeTimes();
            if (call != null) {
                ApiCallback<RemainFreeTranslationTimesBean> apiCallback = new ApiCallback<RemainFreeTranslationTimesBean>(this) {
                    @Override
                    public void onSuccess(RemainFreeTranslationTimesBean data, String httpErrorMsg) {
                        // Any nonzero code leaves the cache unchanged and skips the view callback.
                        if (data.getErrorCode() == 0) {
                            // Cached first so the view can read it in onFreeTimesLoaded.
                            VoiceTranslatePresenter.this.setRemainTimes(data);
                            VoiceTranslateView v = VoiceTranslatePresenter.this.getView();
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
}
