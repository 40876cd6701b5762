package com.lib.wd.bean

/**
 * A third-party sign-in result (WeChat) handed to the login screen.
 */
class ThirdLogin {
    var access_token: String? = null
    var openid: String? = null
    var third_type_name: String? = null
    var appid: String? = null
}
