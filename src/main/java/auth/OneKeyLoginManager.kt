/*
 * Connects the phone-number auth helper to one listener at a time, and attach() must run first.
 * attach() creates the helper with token callbacks and a tap callback. Each callback reads the
 * listener field only when it fires, so startLogin() can replace the listener later. startLogin()
 * stores the listener, calls its onStart, applies the page config and asks for a token with a
 * timeout argument of 5000. Until attach() has run, the helper calls are skipped.
 */
package auth

import android.app.Activity
import android.content.Context
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import org.json.JSONObject

/**
 * Aliyun's one-key login for the attached screen: the page's token (code 600000) reaches the
 * listener's onSuccess, a failure its onFailure, the page's taps onUiClick (the switch button,
 * 700001, as "other_login"; a check box's isChecked as data).
 */
class OneKeyLoginManager private constructor() {
    private var helper: PhoneNumberAuthHelper? = null
    private var listener: OneKeyLoginListener? = null

    fun attach(context: Context) {
        val helper = PhoneNumberAuthHelper.getInstance(context, object : TokenResultListener {
            override fun onTokenSuccess(ret: String) {
                val json = JSONObject(ret)
                // Only code 600000 forwards the token; a success callback with any other code
                // reaches neither onSuccess nor onFailure.
                if (json.optString("code") == "600000") listener?.onSuccess(json.optString("token"))
            }

            override fun onTokenFailed(ret: String) {
                listener?.onFailure(JSONObject(ret).optString("msg"))
            }
        })
        helper.setUIClickListener { code, _, json ->
            val data = if (json.isNullOrEmpty()) null else JSONObject(json).opt("isChecked")
            listener?.onUiClick(if (code == "700001") "other_login" else code, data, helper)
        }
        this.helper = helper
    }

    fun startLogin(activity: Activity, config: AuthUIConfig, listener: OneKeyLoginListener) {
        this.listener = listener
        listener.onStart()
        helper?.setAuthUIConfig(config)
        helper?.getLoginToken(activity, 5000)
    }

    fun quitLoginPage() {
        helper?.quitLoginPage()
    }

    companion object {
        private val instance = OneKeyLoginManager()

        @JvmStatic
        fun getInstance(): OneKeyLoginManager = instance
    }
}
