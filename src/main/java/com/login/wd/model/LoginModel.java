package com.login.wd.model;

import android.content.Context;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.UserData;
import com.lib.wd.mvp.BaseModel;

import api.ApiService;

import retrofit2.Call;

/**
 * Model for the login screen: phone code, phone, third-party and one-key logins, Alipay auth.
 */
public final class LoginModel extends BaseModel {

    public LoginModel(Context context) {
        super(context);
    }

    public Call<BaseBean> sendCode(String phone) {
        return ApiService.getInstance().sendCode(phone);
    }

    public Call<UserData> loginByPhone(String phone, String code) {
        return ApiService.getInstance().loginByPhone(phone, code);
    }

    /**
     * type 1 WeChat (access token and openid), 2 Alipay (auth code, no openid).
     */
    public Call<UserData> loginByThird(int type, String accessToken, String openid) {
        return ApiService.getInstance().loginByThird(type, accessToken, openid);
    }

    public Call<UserData> loginByToken(String token) {
        return ApiService.getInstance().loginByToken(token);
    }

    public Call<ApiService.AuthInfo> fetchAliAuthInfo() {
        return ApiService.getInstance().getAliAuthInfo();
    }
}
