/*
 * Builds the one-key login page's settings: the user agreement and the privacy agreement, each
 * shown by its string resource wrapped in 《》 and paired with a fixed page address. One shared
 * instance serves every caller.
 */
package auth

import android.content.Context
import com.lib.wd.R
import com.mobile.auth.gatewayauth.AuthUIConfig

/** The one-key login page's look: the same two agreements as the login screen, unticked. */
class AuthUiConfig private constructor() {

    /**
     * setPrivacyState(false) leaves the agreement box unticked when the page opens.
     */
    fun create(context: Context): AuthUIConfig = AuthUIConfig.Builder()
        .setAppPrivacyOne("《" + context.getString(R.string.string_user_agreement) + "》",
            "http://download.example/app/demoapp/demoapp-yhxy.html")
        .setAppPrivacyTwo("《" + context.getString(R.string.string_privacy_agreement) + "》",
            "http://download.example/app/demoapp/demoapp-ysxy.html")
        .setPrivacyState(false)
        .create()

    companion object {
        private val instance = AuthUiConfig()

        @JvmStatic
        fun getInstance(): AuthUiConfig = instance
    }
}
