// A stand-in for Youdao's OCR translate parameters: the two languages and the timeout, written
// with the image data as one form-encoded request string.
package com.youdao.sdk.ydonlinetranslate;

import android.content.Context;
import android.net.Uri;

import com.youdao.sdk.app.other.AppRequestParams;

import java.util.Map;

public class OcrTranslateParameters extends AppRequestParams {
    private final int timeout;

    public OcrTranslateParameters(Context context, String from, String to, int timeout) {
        super(context);
        addParam("f", from);
        setTargetLang(to);
        this.timeout = timeout;
    }

    /** "key=value&..." of every parameter, the image data as "q". */
    public String paramString(Context context, String imageData) {
        setQuery(imageData);
        setPackageName(context.getPackageName());
        Uri.Builder b = new Uri.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) b.appendQueryParameter(e.getKey(), e.getValue());
        return b.build().getEncodedQuery();
    }

    public int getTimeout() {
        return timeout;
    }
}
