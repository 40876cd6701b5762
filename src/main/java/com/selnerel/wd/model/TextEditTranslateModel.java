package com.selnerel.wd.model;

import android.content.Context;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.TranslateRecordBean;
import com.lib.wd.mvp.BaseModel;
import com.youdao.sdk.ydtranslate.Translate;

import hj.ApiService;

import rp.jd_2;

public final class TextEditTranslateModel extends BaseModel {

    public TextEditTranslateModel(Context context) {
        super(context);
    }

    /**
     * Calls consumeTimes with 1, not the 3 used by the image model. The presenter treats a nonzero
     * errorCode as unpaid.
     */
    public jd_2<BaseBean> checkTextPay() {
        jd_2<BaseBean> call = ApiService.Companion.getInstance().consumeTimes(1);
        return call;
    }

    /**
     * The Translate object goes to the API unchanged.
     */
    public jd_2<TranslateRecordBean> submitTranslate(Translate translate) {
        jd_2<TranslateRecordBean> call = ApiService.Companion.getInstance().translate(translate);
        return call;
    }


}
