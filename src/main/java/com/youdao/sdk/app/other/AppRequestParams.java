/*
 * Base for request parameter builders: each setter stores one value under a short fixed key
 * through BaseParams.addParam, and subclasses add the rest.
 */
package com.youdao.sdk.app.other;

import android.content.Context;

import params.BaseParams;

public abstract class AppRequestParams extends BaseParams {

    public Context context;
    public String clientVersion;
    public String clientSign;

    public AppRequestParams(Context context) {
        this.context = context;
    }

    public void setQuery(String query) {
        addParam("q", query);
    }

    public void setTargetLang(String targetLang) {
        addParam("z", targetLang);
    }

    public void setAppKey(String appKey) {
        addParam("appKey", appKey);
    }

    /**
     * Converted by string concatenation, so 1.5f is stored as "1.5".
     */
    public void setScale(float scale) {
        addParam("sc_a", scale+"");
    }

    public void setOrigin(String origin) {
        addParam("o", origin);
    }

    public void setPackageName(String pkName) {
        addParam("pkn", pkName);
    }

}
