/*
 * Builds Retrofit calls on the shared ApiService singleton for one translation feature, passing
 * the fixed argument 4 to both the remaining-free-times lookup and the consume request, while
 * usage reports carry the caller's count; callers enqueue the returned calls.
 */
package com.almefen.wd.model;

import android.content.Context;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RemainFreeTranslationTimesBean;
import com.lib.wd.mvp.BaseModel;

import api.ApiService;

import retrofit2.Call;

public final class ConcurrentTranslateModel extends BaseModel {
    public ConcurrentTranslateModel(Context context) {
        super(context);
    }

    /**
     * Returns an unstarted call, so nothing reaches the server until the presenter enqueues it.
     */
    public Call<BaseBean> reportUsage(int usedTimes) {
        return ApiService.Companion.getInstance().reportUsage(usedTimes);
    }

    public Call<RemainFreeTranslationTimesBean> getRemainFreeTimes() {
        return ApiService.Companion.getInstance().getRemainFreeTimes(4);
    }

    public Call<BaseBean> purchaseTimes() {
        return ApiService.Companion.getInstance().consumeTimes(4);
    }
}
