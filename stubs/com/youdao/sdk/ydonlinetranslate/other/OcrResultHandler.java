// A stand-in for Youdao's OCR result handler: logs each parsed result, failed ones included.
package com.youdao.sdk.ydonlinetranslate.other;

import com.youdao.sdk.ydonlinetranslate.OCRTranslateResult;

import log.LogUtil;

public class OcrResultHandler {
    public static void handle(OCRTranslateResult result) {
        LogUtil.log("ocr translate errorCode " + result.getErrorCode() + ", " + result.getLines().size() + " lines");
    }
}
