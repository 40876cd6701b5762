/*
 * Builds unstarted Retrofit calls on the ApiService singleton for the remaining-free-times lookup
 * and the consume request, both with the fixed argument 2; the presenter enqueues them and handles
 * the replies.
 */
package com.almefen.wd.model;

import android.content.Context;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RemainFreeTranslationTimesBean;
import com.lib.wd.mvp.BaseModel;

import api.ApiService;

import retrofit2.Call;

public final class VoiceTranslateModel extends BaseModel {
    public VoiceTranslateModel(Context context) {
        super(context);
    }

    public Call<RemainFreeTranslationTimesBean> getRemainFreeTimes() {
        return ApiService.Companion.getInstance().getRemainFreeTimes(2);
    }

    public Call<BaseBean> purchaseTimes() {
        return ApiService.Companion.getInstance().consumeTimes(2);
    }
}
