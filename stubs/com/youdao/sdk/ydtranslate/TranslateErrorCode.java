// A stand-in for Youdao's translate error codes, with a readable message for each.
package com.youdao.sdk.ydtranslate;

/** Why a translation failed. */
public enum TranslateErrorCode {
    INPUT_PARAM_ILLEGAL("参数错误"),
    UN_SPECIFIC_ERROR("未知错误"),
    HTTP_REQUEST_ERROR("网络请求失败"),
    TRANS_UNSUPPORT_OCRTYPE("不支持的识别类型"),
    TRANS_UNSUPPORT_OCR_IMG_TYPE("不支持的图片类型"),
    TRANS_UNSUPPORT_OCR_LANG_TYPE("不支持的语言"),
    TRANS_QUERY_IMAGE_TOO_LARGE("图片过大"),
    TRANS_UNSUPPORT_OCR_IMG_FILE("不支持的图片文件"),
    TRANS_EMPTY_IMG_FILE("图片为空"),
    TRANS_IMG_DECRYPT_ERROR("图片解码失败"),
    TRANS_OCR_PARA_QUERY_FAILED("段落识别失败"),
    TRANS_OCR_MAX_QUERY_COUNT_ERROR("超过最大识别次数"),
    TRANS_OCR_MAX_QUERY_SIZE_ERROR("超过最大识别大小");

    private final String message;

    TranslateErrorCode(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
