/*
 * Sends an image for OCR translation and reports the outcome to a listener. requestOcrTranslate
 * encodes the parameter string built from the image data into two values posted as "s" and "et",
 * chooses the host from the environment settings, and posts to the OCR path with the parameters'
 * timeout. A response body is parsed, passed through OcrResultHandler, and then delivered either
 * as a result or as an error mapped by mapOcrErrorCode; transport failures reach the listener as
 * HTTP_REQUEST_ERROR.
 */
package com.youdao.sdk.ydonlinetranslate.other;

import android.content.Context;

import com.youdao.sdk.ydonlinetranslate.OCRTranslateResult;
import com.youdao.sdk.ydonlinetranslate.OcrTranslateListener;
import com.youdao.sdk.ydonlinetranslate.OcrTranslateParameters;
import com.youdao.sdk.ydtranslate.TranslateErrorCode;

import http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import common.EnvConfig;
import common.HttpErrorCode;
import common.ParamEncoder;

import log.LogUtil;

public class OcrTranslateHelper
{
    public static TranslateErrorCode toTranslateErrorCode(int errorCode) {
        return mapOcrErrorCode(errorCode);
    }

    /**
     * Shared codes are resolved first by ErrorCodeHelper; only when that gives UN_SPECIFIC_ERROR
     * are the OCR codes checked, so 5004 becomes TRANS_QUERY_IMAGE_TOO_LARGE, while an unlisted
     * code such as 5100 stays UN_SPECIFIC_ERROR.
     */
    private static TranslateErrorCode mapOcrErrorCode(int errorCode) {
        TranslateErrorCode ret = ErrorCodeHelper.getErrorCode(errorCode);
        if (ret != TranslateErrorCode.UN_SPECIFIC_ERROR){
            return ret;
        }else if (errorCode == 5001){
            ret = TranslateErrorCode.TRANS_UNSUPPORT_OCRTYPE;
        }else if (errorCode  == 5002){
            ret = TranslateErrorCode.TRANS_UNSUPPORT_OCR_IMG_TYPE;
        }else if (errorCode  == 5003){
            ret = TranslateErrorCode.TRANS_UNSUPPORT_OCR_LANG_TYPE;
        }else if (errorCode == 5004){
            ret = TranslateErrorCode.TRANS_QUERY_IMAGE_TOO_LARGE;
        }else if (errorCode == 5005){
            ret = TranslateErrorCode.TRANS_UNSUPPORT_OCR_IMG_FILE;
        }else if (errorCode == 5006){
            ret = TranslateErrorCode.TRANS_EMPTY_IMG_FILE;
        }else if (errorCode == 5201){
            ret = TranslateErrorCode.TRANS_IMG_DECRYPT_ERROR;
        }else if (errorCode == 5301){
            ret = TranslateErrorCode.TRANS_OCR_PARA_QUERY_FAILED;
        }else if (errorCode == 5411){
            ret = TranslateErrorCode.TRANS_OCR_MAX_QUERY_COUNT_ERROR;
        }else if (errorCode == 5412){
            ret = TranslateErrorCode.TRANS_OCR_MAX_QUERY_SIZE_ERROR;
        }

        return ret;
    }

    public static void requestOcrTranslate(
            final String imageData,
            final OcrTranslateListener listener,
            OcrTranslateParameters imageParams,
            Context context,
            final String tag)
    {
        Map<String,Object> params = new HashMap<>();
        // The encoder's result must have at least two entries: the first is sent as "s", the
        // second as "et".
        String[] data = ParamEncoder.encode(
                imageParams.paramString(context, imageData));
        params.put("s", data[0]);
        params.put("et", data[1]);
        String baseUrl = "https://openapi.youdao.com";
        // The environment setting chooses between the two base hosts.
        if (EnvConfig.useInterHost()) {
            baseUrl = "https://inter.youdao.com";
        }
        // EnvConfig.host may rewrite the chosen base before the path is appended.
        String url = EnvConfig.host(baseUrl) + "/ocrtransopenapi";
        HttpHelper.sendRequest(
                url,
                params, new HttpHelper.RequestListener() {
            @Override
            public void onResult(String result) {
                // Without a listener the body is neither parsed nor handled.
                if (listener != null) {
                    OCRTranslateResult ret = new OCRTranslateResult(result);
                    // Runs before the success check, so it sees failed results as well as
                    // successful ones.
                    OcrResultHandler.handle(ret);
                    if (ret.success()){
                        listener.onResult(ret, imageData, tag);
                    }else
                    {
                        listener.onError(OcrTranslateHelper.toTranslateErrorCode(ret.getErrorCode()), tag);
                    }

                }
            }

            @Override
            public void onError(HttpErrorCode error) {
                LogUtil.logError("recogniz voice  http error:"+error.name());
                // Every transport error becomes the same code; the specific HttpErrorCode appears
                // only in the log.
                if (listener != null) {
                    listener.onError(TranslateErrorCode.HTTP_REQUEST_ERROR, tag);
                }
            }
        }, imageParams.getTimeout());
    }
}
