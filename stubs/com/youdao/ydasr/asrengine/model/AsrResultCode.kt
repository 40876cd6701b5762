// A stand-in for Youdao's speech-recognition result codes (ydasr): the service's errorCode text
// and the message the screens show.
package com.youdao.ydasr.asrengine.model

enum class AsrResultCode(val code: String, val msg: String) {
    SUCCESS("0", "成功"),
    APPKEY_INVALID("108", "应用ID无效"),
    END_MSG_MISSING("304", "会话已结束"),
    INTERNAL_CONNECT_FAILED("-1", "连接失败"),
    UNKNOWN("-2", "未知错误");

    companion object {
        fun getEnumByCode(code: String?): AsrResultCode = values().firstOrNull { it.code == code } ?: UNKNOWN
    }
}
