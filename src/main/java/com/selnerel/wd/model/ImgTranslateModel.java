/*
 * Builds the two image-translation quota requests against the shared ApiService, both with the
 * same fixed argument 3, and returns them unsent. The caller must enqueue or execute each Call,
 * and a Retrofit Call can run only once.
 */
package com.selnerel.wd.model;

import android.content.Context;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RemainFreeTranslationTimesBean;
import com.lib.wd.mvp.BaseModel;

import api.ApiService;

import retrofit2.Call;

public final class ImgTranslateModel extends BaseModel {


    public ImgTranslateModel(Context context) {
        super(context);
    }

    /**
     * 拉取剩余免费翻译次数
     * @return 剩余免费翻译次数Bean的请求
     */
    public Call<RemainFreeTranslationTimesBean> fetchRemainFreeTimes() {
        Call<RemainFreeTranslationTimesBean> call = ApiService.Companion.getInstance().getRemainFreeTimes(3);
        return call;
    }

    /**
     * 消费次数
     * @return 响应Bean的请求
     */
    public Call<BaseBean> consumeTimes() {
        return ApiService.Companion.getInstance().consumeTimes(3);
    }

}
