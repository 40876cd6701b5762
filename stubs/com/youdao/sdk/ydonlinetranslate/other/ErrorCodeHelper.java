// A stand-in for Youdao's table of the error codes shared by its services.
package com.youdao.sdk.ydonlinetranslate.other;

import com.youdao.sdk.ydtranslate.TranslateErrorCode;

/** Maps a shared server error code; any other code is UN_SPECIFIC_ERROR. */
public class ErrorCodeHelper {
    public static TranslateErrorCode getErrorCode(int errorCode) {
        return errorCode == 101 ? TranslateErrorCode.INPUT_PARAM_ILLEGAL : TranslateErrorCode.UN_SPECIFIC_ERROR;
    }
}
