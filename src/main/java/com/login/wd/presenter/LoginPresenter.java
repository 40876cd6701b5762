package com.login.wd.presenter;

import android.content.Context;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.UserData;
import com.lib.wd.mvp.BasePresenter;
import com.lib.wd.util.ToastUtil;
import com.login.wd.model.LoginModel;

import api.ApiCallback;
import api.ApiService;

import app.analytics.AnalyticsManager;

import payment.PaymentCallback;

/**
 * Presenter of the login screen. A login the backend accepts saves the user before the view is
 * told; a refused one shows the backend's message and ends the loading.
 */
public final class LoginPresenter extends BasePresenter<LoginModel, PaymentCallback> {

    public LoginPresenter(Context context) {
        super(context);
    }

    @Override
    public LoginModel createModel() {
        return new LoginModel(getContext());
    }

    /**
     * A sent code reaches onCancel, which starts the countdown.
     */
    public void requestVerificationCode(String phone) {
        getModel().sendCode(phone).enqueue(new ApiCallback<BaseBean>(this) {
            @Override
            public void onSuccess(BaseBean data, String msg) {
                PaymentCallback view = getView();
                if (data.getErrorCode() != 0) {
                    refused(data);
                } else if (view != null) {
                    view.onCancel();
                }
            }
        });
    }

    public void loginByPhone(String phone, String code) {
        getModel().loginByPhone(phone, code).enqueue(new LoginCallback(1));
    }

    /**
     * type 1 WeChat, 2 Alipay.
     */
    public void loginByThird(int type, String accessToken, String openid) {
        getModel().loginByThird(type, accessToken, openid).enqueue(new LoginCallback(2));
    }

    public void loginByToken(String token) {
        getModel().loginByToken(token).enqueue(new LoginCallback(3));
    }

    /**
     * Fetches the signed auth string and starts Alipay's auth with it; its result comes back as
     * EventMessage 100.
     */
    public void startAliAuth2() {
        getModel().fetchAliAuthInfo().enqueue(new ApiCallback<ApiService.AuthInfo>(this) {
            @Override
            public void onSuccess(ApiService.AuthInfo data, String msg) {
                if (data.getErrorCode() == 0) {
                    getJumper().startAliAuth(data.getAuthInfo());
                } else {
                    refused(data);
                }
            }
        });
    }

    private void refused(BaseBean data) {
        ToastUtil.INSTANCE.showToast(data.getErrorMsg());
        PaymentCallback view = getView();
        if (view != null) {
            view.hideLoading();
        }
    }

    /**
     * Saves the user, then tells the view by way: 1 phone (onSuccess2), 2 third party (onResult),
     * 3 one-key (onError).
     */
    private final class LoginCallback extends ApiCallback<UserData> {
        private final int way;

        LoginCallback(int way) {
            super(LoginPresenter.this);
            this.way = way;
        }

        @Override
        public void onSuccess(UserData data, String msg) {
            if (data.getErrorCode() != 0) {
                refused(data);
                return;
            }
            AnalyticsManager.getInstance().saveUserData(data);
            PaymentCallback view = getView();
            if (view == null) {
                return;
            }
            if (way == 1) {
                view.onSuccess2(data);
            } else if (way == 2) {
                view.onResult(data);
            } else {
                view.onError(data);
            }
        }
    }
}
