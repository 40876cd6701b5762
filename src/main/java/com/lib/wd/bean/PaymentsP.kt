package com.lib.wd.bean

import com.google.gson.annotations.SerializedName

/**
 * WeChat pay order parameters from the backend, the fields of a WeChat PayReq.
 */
data class PaymentsP(
    var appid: String,
    var partnerid: String,
    var prepayid: String,
    @SerializedName("package") var packageValue: String,
    var noncestr: String,
    var timestamp: String,
    var sign: String
) : BaseBean()
