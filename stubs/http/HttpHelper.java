// A stand-in for the Youdao SDK's HTTP helper: posts the form to the url with OkHttp and reports
// the body or the transport error on the main thread.
package http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import common.HttpErrorCode;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHelper {

    public interface RequestListener {
        void onResult(String result);

        void onError(HttpErrorCode error);
    }

    public static void sendRequest(String url, Map<String, Object> params, RequestListener listener, int timeoutMs) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> e : params.entrySet()) form.add(e.getKey(), String.valueOf(e.getValue()));
        OkHttpClient client = new OkHttpClient.Builder().callTimeout(timeoutMs, TimeUnit.MILLISECONDS).build();
        Handler main = new Handler(Looper.getMainLooper());
        client.newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onError(HttpErrorCode.NETWORK_ERROR));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                boolean ok = response.isSuccessful();
                main.post(() -> {
                    if (ok) listener.onResult(body);
                    else listener.onError(HttpErrorCode.HTTP_STATUS_ERROR);
                });
            }
        });
    }
}
