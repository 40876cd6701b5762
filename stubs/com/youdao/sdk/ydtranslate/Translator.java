// A stand-in for Youdao's text translate service: posts the text and the language pair to Youdao's
// host (EnvConfig's setting may point it at the stand-in server) and hands back its Translate reply.
package com.youdao.sdk.ydtranslate;

import com.google.gson.Gson;

import common.EnvConfig;
import common.HttpErrorCode;

import http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

/** Looks texts up through the SDK's HttpHelper; the listener is called on the main thread. */
public final class Translator {

    public interface TranslateListener {
        void onResult(Translate result);

        void onError(String message);
    }

    public void lookup(String query, String from, String to, TranslateListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("q", query);
        params.put("from", from);
        params.put("to", to);
        HttpHelper.sendRequest(EnvConfig.host("https://openapi.youdao.com") + "/api", params,
                new HttpHelper.RequestListener() {
                    @Override
                    public void onResult(String result) {
                        listener.onResult(new Gson().fromJson(result, Translate.class));
                    }

                    @Override
                    public void onError(HttpErrorCode error) {
                        listener.onError(error.name());
                    }
                }, 10000);
    }
}
