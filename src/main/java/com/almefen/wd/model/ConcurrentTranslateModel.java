package com.almefen.wd.model;

import android.content.Context;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RemainFreeTranslationTimesBean;
import com.lib.wd.mvp.BaseModel;

import api.ApiService;

import network.ApiCall;

public final class ConcurrentTranslateModel extends BaseModel {
    public ConcurrentTranslateModel(Context context) {
        super(context);
    }

    public ApiCall<BaseBean> reportUsage(int usedTimes) {
        return ApiService.Companion.getService().reportUsage(usedTimes);
    }

    public ApiCall<RemainFreeTranslationTimesBean> getRemainFreeTimes() {
        // The same argument 4 is passed to purchaseTimes below; change both together so reading
        // and buying use the same value.
        return ApiService.Companion.getService().getRemainFreeTimes(4);
    }

    public ApiCall<BaseBean> purchaseTimes() {
        return ApiService.Companion.getService().purchaseTimes(4);
    }
}
