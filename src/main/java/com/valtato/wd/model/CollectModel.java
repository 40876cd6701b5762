/*
 * Wraps the two ApiService collect calls: one sends an action with a string id, the other asks for
 * one page of the collect list. Each returns a Retrofit Call that the caller must enqueue.
 */
package com.valtato.wd.model;

import android.content.Context;

import api.ApiService;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RecordListP;
import com.lib.wd.mvp.BaseModel;

import retrofit2.Call;

public final class CollectModel extends BaseModel {
    public Call<BaseBean> requestAction(int action, String s) {
        return ApiService.getInstance().updateCollect(action, s);
    }

    public Call<RecordListP> fetchRecordPage(int pageIndex) {
        return ApiService.getInstance().getCollectList(pageIndex);
    }

    public CollectModel(Context ctx) {
        super(ctx);
    }
}
