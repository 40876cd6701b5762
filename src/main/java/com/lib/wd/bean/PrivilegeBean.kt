package com.lib.wd.bean

/**
 * One VIP privilege shown on the recharge screen.
 */
data class PrivilegeBean(
    var icon: String,// 图标url
    var name: String// 特权名称
)
