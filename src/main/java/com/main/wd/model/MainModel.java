/*
 * Wraps the shared ApiService in three request factories for user data, user config and a
 * device-based user lookup. Each returns an unexecuted Call, which the presenter enqueues.
 */
package com.main.wd.model;

import android.content.Context;

import androidx.annotation.NonNull;

import api.ApiService;

import com.lib.wd.bean.UserConfig;
import com.lib.wd.bean.UserData;
import com.lib.wd.mvp.BaseModel;

import retrofit2.Call;

public final class MainModel extends BaseModel {

    public MainModel(@NonNull Context context) {
        super(context);
    }

    public Call<UserData> fetchUserData() {
        return ApiService.getInstance().getUserData();
    }

    public Call<UserConfig> fetchUserConfig() {
        return ApiService.getInstance().getUserConfig();
    }

    public Call<UserData> fetchUserByAndroidId(@NonNull String androidId) {
        return ApiService.getInstance().getUserInfo();
    }
}
