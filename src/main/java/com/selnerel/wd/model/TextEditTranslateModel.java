/*
 * Builds unsent Retrofit calls for the text translation screen: one consumes quota with the fixed
 * argument 1, and one submits a Translate result to the ApiService. Callers enqueue them.
 */
package com.selnerel.wd.model;

import android.content.Context;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.TranslateRecordBean;
import com.lib.wd.mvp.BaseModel;
import com.youdao.sdk.ydtranslate.Translate;

import api.ApiService;

import retrofit2.Call;

public final class TextEditTranslateModel extends BaseModel {

    public TextEditTranslateModel(Context context) {
        super(context);
    }

    public Call<BaseBean> checkTextPay() {
        Call<BaseBean> call = ApiService.Companion.getInstance().consumeTimes(1);
        return call;
    }

    public Call<TranslateRecordBean> submitTranslate(Translate translate) {
        Call<TranslateRecordBean> call = ApiService.Companion.getInstance().translate(translate);
        return call;
    }


}
