/*
 * Runs the login screen: phone number plus SMS code, two third-party buttons (iv_ali_login,
 * iv_wechat_login) and a one-key login page started through OneKeyLoginManager. The ali, wechat,
 * get-code and confirm buttons each check the agreement checkbox (the selected state of
 * iv_agreement) first. If it is unchecked, they show a toast, animate rl_agreement and vibrate for
 * 400 ms. Requests go to LoginPresenter, and results come back through the PaymentCallback
 * overrides and onEvent. These hide the loading indicator and, once UserData reports binding, send
 * an analytics event, open the main screen when launched from "launcher", and finish. The selected
 * flag of tv_code serves as the lock that blocks repeat code requests while the countdown runs.
 */
package com.login.wd.activity

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.os.Vibrator
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout

import auth.AuthUiConfig
import auth.OneKeyLoginListener
import auth.OneKeyLoginManager

import com.ansen.shape.AnsenEditText
import com.ansen.shape.AnsenImageView
import com.ansen.shape.AnsenTextView
import com.lib.wd.base.BaseMvpActivity
import com.lib.wd.bean.BaseBean
import com.lib.wd.bean.ThirdLogin
import com.lib.wd.bean.UserData
import com.lib.wd.util.ToastUtil
import com.lib.wd.util.log.KLog
import com.login.wd.R
import com.login.wd.model.LoginModel
import com.login.wd.presenter.LoginPresenter
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper

import alipay.AuthResult
import app.analytics.AnalyticsManager
import app.login.WxLoginManager
import payment.PaymentCallback
import event.EventMessage

import org.json.JSONObject

/**
 * The activity is itself the PaymentCallback that createPresenter hands to LoginPresenter, so
 * presenter results arrive in the overrides below.
 */
class LoginActivity : BaseMvpActivity<LoginModel, PaymentCallback, LoginPresenter>(),
    PaymentCallback {

    /**
     * Holds the running timer so onDestroy can cancel it; null when no countdown has been started
     * or after destroy.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Mirrors the checkbox on the one-key page: set from UI code "700003" and read when "700002"
     * arrives.
     */
    private var agreed = false

    companion object {
        const val FROM_CONTENT_KEY = "from_content"

        /**
         * Stores `from` under FROM_CONTENT_KEY; initListeners reads it back into fromSource.
         */
        fun start2(context: Context, from: String) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra(getFromKey(), from)
            context.startActivity(intent)
        }

        fun getFromKey(): String {
            return FROM_CONTENT_KEY
        }
    }


    /**
     * Selecting tv_code first arms the lock that the get-code click handler checks. The timer runs
     * 60000 ms with a tick every 1000 ms, and onFinish restores the label and releases the lock.
     */
    fun startCountDown() {
        findViewById<AnsenTextView>(R.id.tv_code).isSelected = true
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 59999 ms remaining shows as "59s" and 999 ms
                // shows as "0s".
                findViewById<AnsenTextView>(R.id.tv_code).text =
                    (millisUntilFinished / 1000).toString() + "s"
            }

            override fun onFinish() {
               findViewById<AnsenTextView>(R.id.tv_code).apply {
                   text = getString(R.string.string_get_code)
                   isSelected = false
               }
            }
        }.start()
    }

    /**
     * Empty when the intent carried no source extra; only the exact value "launcher" changes
     * navigation.
     */
    private var fromSource = ""

    override fun initViews() {
        setTopStartImage(
            findViewById<View>(R.id.in_title),
            R.mipmap.icon_close_back
        )
        OneKeyLoginManager.getInstance()
            .attach(this)
    }

    /**
     * Created lazily by showLoginDialog and then reused for every later auth request.
     */
    private var loadingDialog: WxLoginManager? = null
    fun isFromLauncher(): Boolean {
        // TextUtils.equals tolerates null and matches only the exact string "launcher".
        return TextUtils.equals(fromSource, "launcher")
    }

    /**
     * time is in milliseconds; every caller here passes 400.
     */
    fun vibrate2(time: Int, context: Context) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(time.toLong())
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter(this)
    }

    /**
     * Hides loading and shows the toast in every case. Only when UserData.isBinding() is true does
     * it report "bing_phone", go to the main screen for launcher starts and finish; otherwise the
     * screen stays open.
     */
    override fun onSuccess2(data: BaseBean) {
        hideLoading()
        ToastUtil.showToast("\u767b\u5f55\u6210\u529f")
        if (UserData.isBinding()) {
            reportBindSuccess("bing_phone")
            if (isFromLauncher()) {
                presenter.jumper.gotoMain()
            }
            finish()
        }
    }

    /**
     * Same flow as onSuccess2, but the analytics event reports "bing_alipay".
     */
    override fun onResult(data: BaseBean) {
        hideLoading()
        ToastUtil.showToast("\u767b\u5f55\u6210\u529f")
        if (UserData.isBinding()) {
            reportBindSuccess("bing_alipay")
            if (isFromLauncher()) {
                presenter.jumper.gotoMain()
            }
            finish()
        }
    }

    /**
     * Runs the same steps as onSuccess2, including its toast and the "bing_phone" report.
     */
    override fun onError(data: BaseBean) {
        hideLoading()
        ToastUtil.showToast("\u767b\u5f55\u6210\u529f")
        if (UserData.isBinding()) {
            reportBindSuccess("bing_phone")
            if (isFromLauncher()) {
                presenter.jumper.gotoMain()
            }
            finish()
        }
    }

    /**
     * Clears any loading indicator left by a button click when another activity returns a result.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        hideLoading()
    }

    /**
     * Cancelling stops later onTick/onFinish calls from touching views of a destroyed activity.
     */
    public override fun onDestroy() {
        super.onDestroy()
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        countDownTimer = null
    }

    /**
     * Only event codes 100 and 102 are handled; any other code is ignored and leaves the loading
     * indicator as it is.
     */
    override fun <T> onEvent(event: EventMessage<T>) {
        if (event.code == 100) {
            val result = event.data
            hideLoading()
            // Loading is hidden before the check, so every outcome of this branch clears the
            // indicator.
            if (result == null) {
                ToastUtil.showToast("\u6388\u6743\u5931\u8d25")
            } else {
                // Unchecked cast: data of any type other than a map throws here.
                val authResult = AuthResult(result as Map<String, String>, true)
                val resultStatus = authResult.resultStatus
                // Both values must match, status "9000" and code "200"; any other combination
                // shows the failure toast.
                if (!TextUtils.equals(resultStatus, "9000") || !TextUtils.equals(
                        authResult.resultCode,
                        "200"
                    )
                ) {
                    ToastUtil.showToast("\u6388\u6743\u5931\u8d25")
                } else { //获取返回参数
                    // An empty authCode ends silently; loading was already hidden above.
                    if (!TextUtils.isEmpty(authResult.authCode)) {
                        presenter.loginByThird(
                            2,
                            authResult.authCode, ""
                        );
                    }
                }
            }
        } else if (event.code == 102) {
            // The safe casts yield null when data is not a ThirdLogin, and TextUtils.isEmpty(null)
            // is true, so such events take the failure branch.
            if (!TextUtils.isEmpty((event.data as? ThirdLogin)?.access_token) && !TextUtils.isEmpty(
                    (event.data as? ThirdLogin)?.openid
                )
            ) {
                // Loading stays visible here; it is cleared later by a result callback, onResume
                // or onActivityResult.
                presenter.loginByThird(
                    1,
                    (event.data as? ThirdLogin)?.access_token,
                    (event.data as? ThirdLogin)?.openid.toString()
                );
            } else {
                ToastUtil.showToast("\u6388\u6743\u5931\u8d25")
                hideLoading()
            }
        }
    }

    /**
     * Returning to this screen always clears the loading indicator, including one shown by the ali
     * or wechat buttons.
     */
    public override fun onResume() {
        super.onResume()
        hideLoading()
    }

    /**
     * Shows the toast and starts the 60-second countdown; this is the path that arms the tv_code
     * lock, not the click handler itself.
     */
    override fun onCancel() {
        ToastUtil.showToast("\u83b7\u53d6\u9a8c\u8bc1\u7801\u6210\u529f")
        startCountDown()
    }

    /**
     * Reuses the same WxLoginManager instance on repeat clicks.
     */
    fun showLoginDialog() {
        if (loadingDialog == null) {
            loadingDialog = WxLoginManager.getInstance(this)
        }
        loadingDialog?.sendAuthRequest()
    }

    //上报
    fun reportBindSuccess(eventType: String) {
        // Sends a "bind_success" event whose JSON carries eventType under the key "bing_method".
        val jsonObject = JSONObject()
        jsonObject.put("bing_method", eventType)
        AnalyticsManager.getInstance().sendEvent("bind_success", jsonObject)
    }

    /**
     * Returns false for every key without calling super, so Activity's default key-down handling
     * is skipped.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    override fun afterInit() {
        // Tapping the whole row toggles the checkbox image's selected state.
        findViewById<RelativeLayout>(R.id.rl_agreement).setOnClickListener {
            findViewById<AnsenImageView>(R.id.iv_agreement).isSelected =
                !findViewById<AnsenImageView>(R.id.iv_agreement).isSelected
        }
        findViewById<AnsenImageView>(R.id.iv_ali_login).setOnClickListener {
            if (!findViewById<AnsenImageView>(R.id.iv_agreement).isSelected) {

                ToastUtil.showToast(R.string.please_select_agreement)

                // The listener only logs; the warning itself is the animation on rl_agreement plus
                // the vibration.
                val loginAnimation =
                    AnimationUtils.loadAnimation(this@LoginActivity, R.anim.login_agreement)
                loginAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                        KLog.i("animations", "start")
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                        KLog.i("animations", "jin")
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        KLog.i("animations", "end")
                    }

                })
                findViewById<RelativeLayout>(R.id.rl_agreement).startAnimation(loginAnimation)
                vibrate2(400, this@LoginActivity)
                return@setOnClickListener
            }
            // Loading is shown before the request and hidden by onEvent, the result callbacks,
            // onResume or onActivityResult.
            showLoading()
            presenter.startAliAuth2()
        }
        findViewById<AnsenImageView>(R.id.iv_wechat_login).setOnClickListener {
            if (!findViewById<AnsenImageView>(R.id.iv_agreement).isSelected) {

                ToastUtil.showToast(R.string.please_select_agreement)
                val loginAnimation =
                    AnimationUtils.loadAnimation(this@LoginActivity, R.anim.login_agreement)
                loginAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                        KLog.i("animations", "start")
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                        KLog.i("animations", "jin")
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        KLog.i("animations", "end")
                    }

                })
                findViewById<RelativeLayout>(R.id.rl_agreement).startAnimation(loginAnimation)
                vibrate2(400, this@LoginActivity)
                return@setOnClickListener
            }
            // Loading is shown before the WxLoginManager auth request is sent.
            showLoading()
            showLoginDialog()
        }
        // Sends "close_reg" with an empty JSON object, then leaves the same way a bound login
        // does.
        getTopStartView(findViewById<View>(R.id.in_title))?.setOnClickListener {
            AnalyticsManager.getInstance().sendEvent("close_reg" , JSONObject())
            if (isFromLauncher()) {
                presenter.jumper.gotoMain()
            }
            finish()
        }
        findViewById<ImageView>(R.id.iv_clear).setOnClickListener {
            findViewById<AnsenEditText>(R.id.et_phone).setText("")
        }
        // 获取验证码
        findViewById<AnsenTextView>(R.id.tv_code).setOnClickListener {
            // The checks run in order: agreement, then empty phone, then length, then the
            // countdown lock; the first failure returns.
            val phone: String = findViewById<AnsenEditText>(R.id.et_phone).getText().toString()
            if (!findViewById<AnsenImageView>(R.id.iv_agreement).isSelected) {

                ToastUtil.showToast(R.string.please_select_agreement)
                val loginAnimation =
                    AnimationUtils.loadAnimation(this@LoginActivity, R.anim.login_agreement)
                loginAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                        KLog.i("animations", "start")
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                        KLog.i("animations", "jin")
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        KLog.i("animations", "end")
                    }

                })
                findViewById<RelativeLayout>(R.id.rl_agreement).startAnimation(loginAnimation)
                vibrate2(400, this@LoginActivity)
                return@setOnClickListener

            }
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showToast(R.string.phone_number_not_null)
                return@setOnClickListener
            }
            // Only the character count is checked, so a 10-character entry shows the length error
            // and 11 non-digit characters pass.
            if (phone.length != 11) {
                ToastUtil.showToast(R.string.phone_number_length_error)
                return@setOnClickListener
            }
            // A selected tv_code means a countdown is running, so the click is ignored without a
            // toast.
            if (findViewById<AnsenTextView>(R.id.tv_code).isSelected) {
                return@setOnClickListener
            }
            // The countdown starts only when onCancel is called back, not here.
            presenter.requestVerificationCode(phone)
        }
        // 确认登录
        findViewById<AnsenTextView>(R.id.tv_confirm).setOnClickListener {
            val phone: String = findViewById<AnsenEditText>(R.id.et_phone).text.toString()
            if (!findViewById<AnsenImageView>(R.id.iv_agreement).isSelected) {
                ToastUtil.showToast(R.string.please_select_agreement)
                val loginAnimation =
                    AnimationUtils.loadAnimation(this@LoginActivity, R.anim.login_agreement)
                loginAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                        KLog.i("animations", "start")
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                        KLog.i("animations", "jin")
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        KLog.i("animations", "end")
                    }

                })
                findViewById<RelativeLayout>(R.id.rl_agreement).startAnimation(loginAnimation)
                vibrate2(400, this@LoginActivity)
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showToast(R.string.phone_number_not_null)
                return@setOnClickListener
            }
            if (phone.length != 11) {
                ToastUtil.showToast(R.string.phone_number_length_error)
                return@setOnClickListener
            }
            // The code is checked only for emptiness, with no length rule.
            val code: String = findViewById<AnsenEditText>(R.id.et_code).text.toString()
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showToast(R.string.verification_code_not_null)
                return@setOnClickListener
            }
            presenter.loginByPhone(phone, code)
        }
    }


    override fun initListeners() {
        // A missing extra becomes "", which isFromLauncher treats as not from launcher.
        val fromContent: String? = intent.getStringExtra(getFromKey())
        fromSource = if (fromContent == null) "" else fromContent
        // The first 《…》 pair gets the user-agreement span and the last pair gets the privacy span;
        // the +1 includes the closing bracket. With one pair, both spans cover the same text. With
        // no pair, indexOf returns -1 and setSpan throws.
        val stringBuilder = SpannableString(getString(R.string.login_express_agreement))
        stringBuilder.setSpan(
            userAgreementSpan, stringBuilder.toString().indexOf("《"),
            stringBuilder.toString().indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        stringBuilder.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.main_color)),
            stringBuilder.toString().indexOf("《"),
            stringBuilder.toString().indexOf("》") + 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        stringBuilder.setSpan(
            privacyPolicySpan, stringBuilder.toString().lastIndexOf("《"),
            stringBuilder.toString().lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        stringBuilder.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.main_color)),
            stringBuilder.toString().lastIndexOf("《"),
            stringBuilder.toString().lastIndexOf("》") + 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Without LinkMovementMethod, the ClickableSpan targets would not receive taps.
        findViewById<AnsenTextView>(R.id.tv_agreement).setMovementMethod(LinkMovementMethod.getInstance())
        findViewById<AnsenTextView>(R.id.tv_agreement).text = stringBuilder
        // The checkbox starts unchecked each time this runs, so the user must tick it before any
        // button proceeds.
        findViewById<AnsenImageView>(R.id.iv_agreement).isSelected = false


        //阿里一键登录
        OneKeyLoginManager.getInstance()
            .startLogin(
                this@LoginActivity,
                AuthUiConfig.getInstance().create(this),
                authListener
            )
    }

    /**
     * onSuccess closes the one-key page and logs in with its token. onUiClick handles three codes.
     * onFailure and onStart do nothing.
     */
    val authListener: OneKeyLoginListener = object : OneKeyLoginListener {
        override fun onSuccess(token: String) {
            OneKeyLoginManager.getInstance().quitLoginPage();
            presenter.loginByToken(token)
        }

        override fun onUiClick(
            code: String?,
            data: Any?,
            helper: PhoneNumberAuthHelper?
        ) {
            // "other_login" closes the one-key page and leaves this screen for manual login.
            // "700002" shows the toast only while agreed is false. Other codes are ignored.
            when (code) {
                "other_login" -> OneKeyLoginManager.getInstance().quitLoginPage()
                "700002" -> if (!agreed) {
                    ToastUtil.showToast("请阅读并点击同意底部条款及协议")
                }
                "700003" -> {
                    // Data that is not a Boolean, or null, resets agreed to false.
                    agreed = data as? Boolean ?: false
                }
            }

        }

        // A one-key failure shows nothing and does not touch the loading indicator.
        override fun onFailure(message: String) {

        }

        override fun onStart() {

        }
    }
    /**
     * These initializers run during construction, before any lifecycle callback, so initListeners
     * can attach them.
     */
    private val userAgreementSpan: ClickableSpan = UserAgreementSpan()
    private val privacyPolicySpan: ClickableSpan = PrivacyPolicySpan()


}
