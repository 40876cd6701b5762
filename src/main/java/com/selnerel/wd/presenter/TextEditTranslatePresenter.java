/*
 * Holds the text screen's input and result strings and runs its two requests. checkPayment
 * consumes quota, then either tells the view it may proceed or, on any non-zero errorCode, opens
 * the recharge screen through the analytics manager's jumper with a fixed source tag. translate
 * submits a finished Translate to the server and discards the reply.
 */
package com.selnerel.wd.presenter;

import android.content.Context;

import com.selnerel.wd.model.TextEditTranslateModel;
import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.TranslateRecordBean;
import com.lib.wd.mvp.BasePresenter;
import com.youdao.sdk.ydtranslate.Translate;

import api.ApiCallback;

import app.analytics.AnalyticsManager;

import retrofit2.Call;

import vt.TextEditTranslateView;

public final class TextEditTranslatePresenter extends BasePresenter<TextEditTranslateModel, TextEditTranslateView> {

    /**
     * Both start as empty strings, so the getters return non-null until a setter stores null.
     */
    public String mInputText = "";
    public String mResultText = "";

    public TextEditTranslatePresenter(Context context) {
        super(context);
    }

    @Override
    public TextEditTranslateModel createModel() {
        return new TextEditTranslateModel(getContext());
    }

    public void checkPayment() {
        TextEditTranslateModel model = getModel();
        if (model != null) {
            Call<BaseBean> call = model.checkTextPay();
            if (call != null) {
                call.enqueue(new ApiCallback<BaseBean>(this) {
                    @Override
                    public void onSuccess(BaseBean data, String message) {
                        if (data.getErrorCode() == 0) {
                            TextEditTranslateView view = TextEditTranslatePresenter.this.getView();
                            if (view != null) {
                                // No view callback is made on failure. The recharge jump happens
                                // instead, and because it does not check the view, it happens even
                                // when no view is attached.
                                view.onPayChecked();
                            }
                        } else {
                            AnalyticsManager.getInstance().getJumper().gotoRecharge("text_pay_int");
                        }
                    }
                });
            }
        }
    }

    /**
     * Fire-and-forget: the success data is ignored, so nothing on the screen depends on this
     * reply.
     */
    public void translate(Translate translate) {
        TextEditTranslateModel model = getModel();
        if (model != null) {
            Call<TranslateRecordBean> call = model.submitTranslate(translate);
            if (call != null) {
                call.enqueue(new ApiCallback<TranslateRecordBean>(this) {
                    @Override
                    public void onSuccess(TranslateRecordBean data, String message) {
                        // 结果不做处理
                    }
                });
            }
        }
    }

    public final String getInputText() {
        return mInputText;
    }

    public final String getResultText() {
        return mResultText;
    }

    public final void setResultText(String resultText) {
        this.mResultText = resultText;
    }

    public final void setInputText(String inputText) {
        this.mInputText = inputText;
    }
}
