package com.lib.wd.bean

/**
 * One user review shown on the recharge screen.
 */
data class EvaluateBean(
    var headUrl: String,// 头像url
    var nickName: String,// 昵称
    var content: String// 评论内容
)
