package com.valtato.wd.model;

import android.content.Context;

import api.ApiService;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RecordListP;
import com.lib.wd.mvp.BaseModel;

import rp.jd_2;

public final class CollectModel extends BaseModel {
    /**
     * Returns the call without enqueueing it; the presenter attaches the callback.
     */
    public jd_2<BaseBean> requestAction(int action, String s) {
        return ApiService.INSTANCE.getApi().updateCollect(action, s);
    }

    /**
     * pageIndex is zero-based.
     */
    public jd_2<RecordListP> fetchRecordPage(int pageIndex) {
        return ApiService.INSTANCE.getApi().getCollectList(pageIndex);
    }

    public CollectModel(Context ctx) {
        super(ctx);
    }
}
