package com.lib.wd.bean

/**
 * The signed-in user. The backend reply is parsed into a new instance, and
 * AnalyticsManager.saveUserData copies it into the process-wide one from getInstance().
 * The two Int flags keep method getters (isNewUser(), isAuthZfb()) so Kotlin and Java call them
 * alike.
 */
class UserData : BaseBean() {
    var userId: Long = 0
    var userName: String? = null
    var token: String? = null
    var headUrl: String? = null
    var vipLevel: Int = 0// 0 不是vip
    private var isAuthZfb: Int = 0// 是否支付宝授权
    private var isNewUser: Int = 0// 1 新用户
    var vipStrategyImgUrl: String? = null
    var payMethodId: Int = 0// 支付方式
    var vipContent: String? = null
    var thirdPartyAuth: Int = 0// 1 已绑定手机号或第三方账号
    var userNickName: String? = null
    var vipDayRemain: Int = 0
    var baiduAccessToken: String? = null
    var hs_bd_did: String? = null
    var csj_bd_did: String? = null

    fun isAuthZfb(): Int = isAuthZfb

    fun setAuthZfb(authZfb: Int) {
        isAuthZfb = authZfb
    }

    fun isNewUser(): Int = isNewUser

    fun setNewUser(newUser: Int) {
        isNewUser = newUser
    }

    companion object {
        private val user = UserData()

        @JvmStatic
        fun getInstance(): UserData = user

        /** Logged in once the backend has given this device a user id. */
        @JvmStatic
        fun isLogin(): Boolean = user.userId > 0

        @JvmStatic
        fun isVip(): Boolean = user.vipLevel > 0

        /** True once the account is bound to a phone, Alipay or WeChat. */
        @JvmStatic
        fun isBinding(): Boolean = user.thirdPartyAuth == 1
    }
}
