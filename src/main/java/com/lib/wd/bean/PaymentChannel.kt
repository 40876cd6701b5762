package com.lib.wd.bean

/**
 * One pay channel offered on the recharge screen.
 */
data class PaymentChannel(
    var payType: Int,// 支付方式
    var name: String,// 名称
    var icon: String// 图标url
)
