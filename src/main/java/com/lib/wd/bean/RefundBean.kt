package com.lib.wd.bean

import java.io.Serializable

/**
 * 退款订单信息
 * param outTradeNo 交易号
 * param cashFee	退款金额
 */
data class RefundBean (
    val outTradeNo: String,
    var cashFee: String,
    var orderStatus:Int
):Serializable
