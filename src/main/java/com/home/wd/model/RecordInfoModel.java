package com.home.wd.model;

import android.content.Context;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.mvp.BaseModel;

import api.ApiService;

import retrofit2.Call;

/**
 * Model for one record's screen: delete it or fetch it again by id.
 */
public final class RecordInfoModel extends BaseModel {

    public RecordInfoModel(Context context) {
        super(context);
    }

    /**
     * Deletes the one record (type 2).
     */
    public Call<BaseBean> deleteRecord(String id) {
        return ApiService.getInstance().deleteRecord(2, id);
    }

    public Call<BaseBean> fetchRecord(String id) {
        return ApiService.getInstance().getRecord(id);
    }
}
