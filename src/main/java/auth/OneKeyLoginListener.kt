package auth

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper

/** What OneKeyLoginManager reports from Aliyun's one-key login page. */
interface OneKeyLoginListener {
    fun onSuccess(token: String)

    fun onUiClick(code: String?, data: Any?, helper: PhoneNumberAuthHelper?)

    fun onFailure(message: String)

    fun onStart()
}
