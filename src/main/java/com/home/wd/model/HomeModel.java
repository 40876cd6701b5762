package com.home.wd.model;

import android.content.Context;

import com.lib.wd.bean.RecordListP;
import com.lib.wd.mvp.BaseModel;

import api.ApiService;

import retrofit2.Call;

/**
 * Model for the home screen: the latest translation records (page 0).
 */
public final class HomeModel extends BaseModel {

    public HomeModel(Context context) {
        super(context);
    }

    public Call<RecordListP> fetchRecords() {
        return ApiService.getInstance().getRecordList(0);
    }
}
