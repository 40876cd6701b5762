package com.ixletra.wd.model;

import android.content.Context;

import com.lib.wd.bean.RemainFreeTranslationTimesBean;
import com.lib.wd.bean.ScanResultBean;
import com.lib.wd.bean.ScnRequestBean;
import com.lib.wd.bean.UserData;
import com.lib.wd.mvp.BaseModel;

import api.ApiService;

import retrofit2.Call;

/**
 * Model for the scan screens: free uses left and the image classifier's request.
 */
public final class ScanModel extends BaseModel {

    public ScanModel(Context context) {
        super(context);
    }

    public Call<RemainFreeTranslationTimesBean> fetchRemainFreeTimes(int type) {
        return ApiService.getInstance().getRemainFreeTimes(type);
    }

    /**
     * Sends the base64 image to the request's classifier url with the user's Baidu token.
     */
    public Call<ScanResultBean> scan(ScnRequestBean request) {
        return ApiService.getInstance().scanImage(request.getUrl(),
                UserData.getInstance().getBaiduAccessToken(), request.getImage(), request.getBaike_num());
    }
}
