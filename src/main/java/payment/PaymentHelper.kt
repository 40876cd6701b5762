package payment

import app.analytics.AnalyticsManager
import com.alipay.sdk.app.AuthTask
import com.alipay.sdk.app.PayTask
import com.lib.wd.bean.RechargetResultP
import event.EventMessage
import org.greenrobot.eventbus.EventBus

/**
 * Starts Alipay's pay and auth SDKs from the current screen, off the main thread as they require.
 * A pay result is posted as EventMessage 101 (a RechargetResultP, null when there is no payInfo),
 * an auth result as EventMessage 100 (the SDK's result map).
 */
class PaymentHelper private constructor() {

    fun startAliPay(payInfo: String?) {
        if (payInfo.isNullOrEmpty()) {
            EventBus.getDefault().post(EventMessage<RechargetResultP>(101, null))
            return
        }
        val activity = AnalyticsManager.getInstance().currentAppCompatActivity
        Thread {
            val result = PayTask(activity).payV2(payInfo, true)
            EventBus.getDefault().post(EventMessage(101, RechargetResultP(result, payInfo)))
        }.start()
    }

    fun startAliAuth(authInfo: String?) {
        val activity = AnalyticsManager.getInstance().currentAppCompatActivity
        Thread {
            EventBus.getDefault().post(EventMessage(100, AuthTask(activity).authV2(authInfo, true)))
        }.start()
    }

    companion object {
        private val instance = PaymentHelper()

        fun getInstance(): PaymentHelper = instance
    }
}
