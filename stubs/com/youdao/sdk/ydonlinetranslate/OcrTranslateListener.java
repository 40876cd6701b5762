// A stand-in for Youdao's OCR translate listener.
package com.youdao.sdk.ydonlinetranslate;

import com.youdao.sdk.ydtranslate.TranslateErrorCode;

/** Told the result (with the image data sent) or the error, with the caller's tag. */
public interface OcrTranslateListener {
    void onResult(OCRTranslateResult result, String input, String tag);

    void onError(TranslateErrorCode error, String tag);
}
