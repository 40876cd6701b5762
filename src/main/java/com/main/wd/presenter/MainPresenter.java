/*
 * Runs the main screen's startup requests and routes their results. Each method gets a Call from
 * the model, enqueues it, and on errorCode 0 stores the result in AnalyticsManager before
 * notifying the view. Every method returns silently when there is no model, and every callback
 * checks for a null view before using it. Device registration also builds analytics event
 * properties and reports success or failure with the error code.
 */
package com.main.wd.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import api.ApiCallback;

import app.analytics.AnalyticsManager;

import com.lib.wd.bean.UserConfig;
import com.lib.wd.bean.UserData;
import com.lib.wd.mvp.BasePresenter;
import com.lib.wd.util.log.KLog;
import com.main.wd.model.MainModel;
import com.umeng.analytics.MobclickAgent;

import maincontract.MainView;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public final class MainPresenter extends BasePresenter<MainModel, MainView> {

    /**
     * Counts user-data loads that returned errorCode 0. Failed loads never raise it.
     */
    public int loadCount = 0;

    public MainPresenter(@NonNull Context context) {
        super(context);
    }

    @Override
    public MainModel createModel() {
        return new MainModel(getContext());
    }

    public void loadUserData() {
        // With no model the request is skipped and the view hears nothing.
        if (getModel() == null) {
            return;
        }
        Call<UserData> call = getModel().fetchUserData();
        if (call != null) {
            call.enqueue(new ApiCallback<UserData>(this) {
                @Override
                public void onSuccess(@NonNull UserData data, String message) {
                    // Only errorCode 0 counts as success. Any other code is shown to the view
                    // through showError, the same way a network failure is.
                    if (data.getErrorCode() == 0) {
                        setLoadCount(getLoadCount() + 1);
                        AnalyticsManager.getInstance().saveUserData(data);
                        MainView view = MainPresenter.this.getView();
                        if (view != null) {
                            view.onUserDataLoaded();
                        }
                    } else {
                        MainView view = MainPresenter.this.getView();
                        if (view != null) {
                            view.showError();
                        }
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    // Keeps the base callback's error handling before notifying the view.
                    super.onError(e);
                    MainView view = MainPresenter.this.getView();
                    if (view != null) {
                        view.showError();
                    }
                }
            });
        }
    }

    /**
     * Config failures never reach the view. A non-zero error code is dropped, and a failed request
     * gets only the base callback's handling, since onError is not overridden here.
     */
    public void loadUserConfig() {
        if (getModel() == null) {
            return;
        }
        Call<UserConfig> call = getModel().fetchUserConfig();
        if (call != null) {
            call.enqueue(new ApiCallback<UserConfig>(this) {
                @Override
                public void onSuccess(@NonNull UserConfig data, String message) {
                    if (data.getErrorCode() == 0) {
                        // The config is stored before onConfigLoaded fires, so the view can read
                        // it from AnalyticsManager.
                        AnalyticsManager.getInstance().setUserConfig(data);
                        MainView view = MainPresenter.this.getView();
                        if (view != null) {
                            view.onConfigLoaded();
                        }
                    }
                }
            });
        }
    }

    public void registerDevice(){
        if (getModel() == null) {
            return;
        }
        String androidId = AnalyticsManager.getInstance().getChannelConfig().androidId;
        // The android id comes from the channel config and is passed to the model.
        Call<UserData> deviceCall = getModel().fetchUserByAndroidId(androidId);
        if (deviceCall != null) {
            deviceCall.enqueue(new ApiCallback<UserData>(this) {
                @Override
                public void onSuccess(@NonNull UserData data, String message) {
                    try {
                        //埋点
                        JSONObject jsonObject = new JSONObject();
                        // Both properties are set before the outcome is known, so they go out with
                        // both the success and the failure event.
                        jsonObject.put("reg_method", AnalyticsManager.getInstance().getChannelConfig().androidId);
                        jsonObject.put("reg_method2", AnalyticsManager.getInstance().getChannelConfig().regMethod2);
                        if (data.getErrorCode() == 0) {
                            //发送注册成功埋点
                            AnalyticsManager.getInstance().saveUserData(data);
                            // reg_scene is added only on success and only when the channel config
                            // sets alipayRegister.
                            if (AnalyticsManager.getInstance().getChannelConfig().alipayRegister){
                                jsonObject.put("reg_scene", "reg_alipay");
                            }
                            AnalyticsManager.getInstance().sendEvent("reg_success", jsonObject);
                            // The id used for the sign-in and the log line is read from
                            // UserData.Companion.getInstance(), after the response has been saved.
                            MobclickAgent.onProfileSignIn(String.valueOf(UserData.Companion.getInstance().getUserId()));
                            KLog.INSTANCE.d("devuser",String.valueOf(UserData.Companion.getInstance().getUserId()));
                            MainView view = MainPresenter.this.getView();
                            if (view != null) {
                                // Only a successful registration notifies the view. A failure is
                                // reported to analytics alone.
                                view.onReload();
                            }
                        } else {
                            //注册失败原因code
                            jsonObject.put("reg_fail_reason", data.getErrorCode());
                            AnalyticsManager.getInstance().sendEvent("reg_fail", jsonObject);
                        }
                    } catch (JSONException e) {
                        // A checked JSONException is rethrown unchecked, so a failure while
                        // building the event body crashes instead of being swallowed.
                        throw new IllegalStateException(e);
                    }
                }
            });
        }
    }

    /**
     * Exposes the success counter; loadUserData raises it through setLoadCount.
     */
    public final int getLoadCount() {
        return loadCount;
    }

    public final void setLoadCount(int loadCount) {
        this.loadCount = loadCount;
    }
}
