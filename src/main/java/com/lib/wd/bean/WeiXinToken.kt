package com.lib.wd.bean

/**
 * WeChat's access-token reply; errcode 0 means success.
 */
class WeiXinToken {
    var errcode: Int = 0
    var errmsg: String? = null
    var access_token: String? = null
    var openid: String? = null
}
