package com.home.wd.model;

import android.content.Context;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RecordListP;
import com.lib.wd.mvp.BaseModel;

import api.ApiService;

import retrofit2.Call;

/**
 * Model for the translation record list: pages (0-based) and deletes.
 */
public final class TranslateRecordModel extends BaseModel {

    public TranslateRecordModel(Context context) {
        super(context);
    }

    public Call<RecordListP> fetchPage(int page) {
        return ApiService.getInstance().getRecordList(page);
    }

    /**
     * type 1 deletes every record, type 2 the one with id.
     */
    public Call<BaseBean> deleteRecord(int type, String id) {
        return ApiService.getInstance().deleteRecord(type, id);
    }
}
