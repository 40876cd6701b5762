package com.lib.wd.bean

/**
 * 用户服务条件
 */
data class UserConfig (
    var isPhoneService: Int,// 是否提供电话
    var serviceContent: String,// 客服电话内容
    var isShowRefund: Int=0,// 是否有退款
    var isShowScan: Int=0, // 是否开启扫描
    var serviceTime: String,// 服务时间
):BaseBean()
