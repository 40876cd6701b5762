/*
 * Runs the image-translation quota requests from its model and passes the results to the attached
 * view. fetchRemainTimes caches the server's remaining-times bean on success; updateFreeTimes
 * later edits that bean in place, and getRemainTimes exposes it. useTimes reports to the view
 * whether consumption succeeded. Responses are handled in ApiCallback.onSuccess, where the view is
 * read at that moment and skipped if it is null.
 */
package com.selnerel.wd.presenter;

import android.content.Context;

import com.selnerel.wd.model.ImgTranslateModel;
import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RemainFreeTranslationTimesBean;
import com.lib.wd.mvp.BasePresenter;

import api.ApiCallback;

import retrofit2.Call;

import vt.ImgTranslateView;

public final class ImgTranslatePresenter extends BasePresenter<ImgTranslateModel, ImgTranslateView> {

    /**
     * Null until a fetch returns errorCode 0, and until then updateFreeTimes does nothing.
     */
    public RemainFreeTranslationTimesBean mRemainTimes;

    public ImgTranslatePresenter(Context context) {
        super(context);
    }

    @Override
    public ImgTranslateModel createModel() {
        return new ImgTranslateModel(getContext());
    }

    /**
     * times is not sent with the request. On errorCode 0 it is passed back to the view unchanged,
     * so useTimes(2) leads to onFreeTimesUpdated(2). Any other code calls onRemainTimesFetched
     * instead.
     */
    public void useTimes(int times) {
        ImgTranslateModel model = getModel();
        if (model != null) {
            Call<BaseBean> call = model.consumeTimes();
            if (call != null) {
                call.enqueue(new ApiCallback<BaseBean>(this) {
                    @Override
                    public void onSuccess(BaseBean data, String message) {
                        if (data.getErrorCode() == 0) {
                            ImgTranslateView view = ImgTranslatePresenter.this.getView();
                            if (view != null) {
                                view.onFreeTimesUpdated(times);
                            }
                        } else {
                            ImgTranslateView view = ImgTranslatePresenter.this.getView();
                            if (view != null) {
                                view.onRemainTimesFetched();
                            }
                        }
                    }
                });
            }
        }
    }

    public void fetchRemainTimes() {
        ImgTranslateModel model = getModel();
        if(model!=null){
            Call<RemainFreeTranslationTimesBean> call = model.fetchRemainFreeTimes();
            if(call!=null) {
                call.enqueue(new ApiCallback<RemainFreeTranslationTimesBean>(this) {
                    @Override
                    public void onSuccess(RemainFreeTranslationTimesBean data, String message) {
                        // A non-zero code leaves both the cached bean and the view untouched.
                        if(data.getErrorCode() == 0) {
                            ImgTranslatePresenter.this.setRemainTimes(data);
                            ImgTranslateView v = ImgTranslatePresenter.this.getView();
                            if (v != null) {
                                v.updateFreeTimesView();
                            }
                        }
                    }
                });
            }
        }
    }

    public final void setRemainTimes(RemainFreeTranslationTimesBean resp) {
        mRemainTimes=resp;
    }

    /**
     * Edits the cached bean in place, so any holder of the object returned by getRemainTimes sees
     * the new value.
     */
    public void updateFreeTimes(int freeTimes) {
        if(mRemainTimes!=null) {
            mRemainTimes.setFreeTimes(freeTimes);
        }
    }

    public final RemainFreeTranslationTimesBean getRemainTimes() {
        return mRemainTimes;
    }
}
