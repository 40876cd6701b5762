// A stand-in for Youdao's text translate service: posts the text and the language pair to Youdao's
// host (EnvConfig's setting may point it at the stand-in server) and hands back its Translate reply.
package com.youdao.sdk.ydtranslate;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import common.EnvConfig;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Looks texts up; the listener is called on the main thread. */
public final class Translator {

    public interface TranslateListener {
        void onResult(Translate result);

        void onError(String message);
    }

    private static final OkHttpClient client = new OkHttpClient();
    public void lookup(String query, String from, String to, TranslateListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        FormBody body = new FormBody.Builder().add("q", query).add("from", from).add("to", to).build();
        client.newCall(new Request.Builder().url(EnvConfig.host("https://openapi.youdao.com") + "/api").post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onError(String.valueOf(e)));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                if (!response.isSuccessful()) {
                    main.post(() -> listener.onError(response.code() + " " + text));
                    return;
                }
                Translate result = new Gson().fromJson(text, Translate.class);
                main.post(() -> listener.onResult(result));
            }
        });
    }
}
