package com.lib.wd.bean

/**
 * showBannerPage defaults to -1; defaultSelected and defaultChannelPos are positions in products
 * and payChannels.
 */
data class RechargeP(
    var backgroundUrl: String,//背景图url
    var privileges: List<PrivilegeBean>,//特权
    var reviews: List<EvaluateBean>,//评论
    var showPage: Int,//显示页面
    var products: List<RechargeBean>,//展示的内容列表
    var defaultSelected: Int,//默认选中索引
    var bannerList: List<String>,//Banner列表
    var showBannerPage: Int = -1,//banner展示页
    var payChannels: List<PaymentChannel>,//支付渠道
    var defaultChannelPos: Int//默认的支付方式下标
) : BaseBean()
