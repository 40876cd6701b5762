/*
 * Runs a simultaneous-translation session from Chinese to English. A tap on the talk button does
 * one of three things: it stops the running session, asks for the microphone permission, or asks
 * the presenter to pay for one use. onPaySuccess then lowers the free count for non-VIP users,
 * sets the recording flag and starts the speech engine. Each recognised chunk's translation is
 * appended to one running text view. Sessions end through onError or onFinish, and both go through
 * endSession, so a session's use is reported at most once.
 */
package com.almefen.wd.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import app.analytics.AnalyticsManager

import com.almefen.wd.model.ConcurrentTranslateModel
import com.almefen.wd.presenter.ConcurrentTranslatePresenter
import com.lib.wd.R
import com.lib.wd.base.BaseMvpActivity
import com.lib.wd.bean.UserData
import com.lib.wd.util.ToastUtil
import com.youdao.ydasr.AsrManager
import com.youdao.ydasr.AsrParams
import com.youdao.ydasr.asrengine.model.AsrResult
import com.youdao.ydasr.asrengine.model.AsrResultCode

import translate.Language

import view.ConcurrentTranslateView

/**
 * Simultaneous translation: a session spends one use (requestPay), streams the speech and shows
 * the translation as running text; the session's use is reported when it ends.
 */
class ConcurrentTranslateActivity :
    BaseMvpActivity<ConcurrentTranslateModel, ConcurrentTranslateView, ConcurrentTranslatePresenter>(),
    ConcurrentTranslateView, AsrManager.AsrListener {

    companion object {
        fun start(context: Context, from: String) {
            val intent = Intent(context, ConcurrentTranslateActivity::class.java)
            intent.putExtra(fromKey, from)
            context.startActivity(intent)
        }

        /**
         * Extra key under which start() passes the from string; initViews reads it back into
         * fromSource, which is empty when the extra is absent.
         */
        val fromKey: String = "from_content"
    }

    var fromSource = ""
    private val fromLanguage = Language.CHINESE
    private val toLanguage = Language.ENGLISH
    var asrManager: AsrManager? = null
    private var recording = false

    override fun getContentLayoutId(): Int = R.layout.activity_concurrent_translate

    override fun createPresenter() = ConcurrentTranslatePresenter(this)

    override fun initViews() {
        fromSource = intent.getStringExtra(fromKey) ?: ""
        val root = window.decorView
        setTopCenterText(root, getString(R.string.string_concurrent_translate))
        setTopStartImage(root, R.mipmap.icon_back)
        findViewById<TextView>(R.id.tv_from).text = fromLanguage.getName()
        findViewById<TextView>(R.id.tv_to).text = toLanguage.getName()
    }

    override fun initListeners() {
        getTopStartView(window.decorView).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_talk).setOnClickListener { onTalkClick() }
    }

    override fun afterInit() {
        super.afterInit()
        presenter.loadRemainFreeTimes()
    }

    private fun onTalkClick() {
        // While recording, a tap only asks the engine to stop; the flag stays set until onFinish
        // or onError calls endSession.
        if (recording) {
            asrManager?.stopRecognize()
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
            != PackageManager.PERMISSION_GRANTED
        ) {
            // Without the permission the tap only raises the request; it neither pays nor starts
            // recording.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), 0x18)
        } else {
            presenter.requestPay()
        }
    }

    override fun onPaySuccess() {
        // Example: 3 free uses left for a non-VIP user become 2; with 0 left, or for a VIP, the
        // count is not changed.
        val times = presenter.remainTimes?.freeTimes ?: 0
        if (!UserData.isVip() && times > 0) {
            presenter.setFreeTimes(times - 1)
        }
        onFreeTimesLoaded()
        setRecording(true)
        val params = AsrParams(
            AnalyticsManager.getInstance().channelConfig.globalAppKey ?: "",
            VoiceTranslateActivity.languageCode(fromLanguage),
            VoiceTranslateActivity.languageCode(toLanguage)
        )
        // The new manager replaces any earlier one in asrManager, and this activity serves as both
        // its context and its listener.
        asrManager = AsrManager(this, params, this).also { it.startRecognize() }
    }

    override fun onFreeTimesLoaded() {
        VoiceTranslateActivity.showFreeTimes(findViewById(R.id.tv_free), presenter.remainTimes?.freeTimes ?: 0)
    }

    private fun setRecording(on: Boolean) {
        recording = on
        findViewById<TextView>(R.id.tv_talk).setText(if (on) R.string.string_talk_stop else R.string.string_talk)
    }

    /** Ends the session once and reports its use. */
    private fun endSession() {
        if (!recording) return
        setRecording(false)
        // One use is reported per session, whatever its length.
        presenter.reportUsage(1)
    }

    override fun onResult(result: AsrResult) {
        // append rather than setText, so the view accumulates every chunk's translation; a null
        // result adds nothing.
        findViewById<TextView>(R.id.tv_content).append(result.result?.tranContent ?: "")
    }

    override fun onError(code: AsrResultCode) {
        endSession()
        ToastUtil.showToast(getString(R.string.string_asr_failed, code.msg))
    }

    override fun onFinish() {
        endSession()
    }

    override fun onDestroy() {
        // Stops any session still running before the screen goes away.
        asrManager?.stopRecognize()
        super.onDestroy()
    }
}
