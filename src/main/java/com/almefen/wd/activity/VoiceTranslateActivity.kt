/*
 * Voice translation from Chinese to English, with one list row per recognised sentence. A tap does
 * one of three things: it stops recording, requests the microphone permission, or asks the
 * presenter to pay. onPaySuccess lowers the non-VIP free count, sets the recording flag and starts
 * a new speech engine; onError and onFinish clear the flag. Each result becomes a Translate object
 * in rows, the list the adapter reads directly, so every change to rows needs a matching notify
 * call. The companion's language code and free-count display are also used by the concurrent
 * screen.
 */
package com.almefen.wd.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.audio.AudioPlayer
import app.analytics.AnalyticsManager

import com.almefen.wd.adapter.VoiceListAdapter
import com.almefen.wd.model.VoiceTranslateModel
import com.almefen.wd.presenter.VoiceTranslatePresenter
import com.lib.wd.R
import com.lib.wd.base.BaseMvpActivity
import com.lib.wd.bean.UserData
import com.lib.wd.bean.VoiceListBean
import com.lib.wd.util.ToastUtil
import com.youdao.sdk.ydtranslate.Translate
import com.youdao.ydasr.AsrManager
import com.youdao.ydasr.AsrParams
import com.youdao.ydasr.asrengine.model.AsrResult
import com.youdao.ydasr.asrengine.model.AsrResultCode

import translate.Language

import view.VoiceTranslateView

/**
 * Voice translation: each tap on the talk button spends one use (requestPay), then records and
 * streams the speech; every recognised sentence becomes a row with its translation.
 */
class VoiceTranslateActivity : BaseMvpActivity<VoiceTranslateModel, VoiceTranslateView, VoiceTranslatePresenter>(),
    VoiceTranslateView, AsrManager.AsrListener {

    companion object {
        fun start(context: Context, from: String) {
            val intent = Intent(context, VoiceTranslateActivity::class.java)
            intent.putExtra(fromKey, from)
            context.startActivity(intent)
        }

        val fromKey: String = "from_content"

        /** The stream service's language code of the two languages offered. */
        fun languageCode(language: Language) = if (language == Language.CHINESE) "zh-CHS" else "en"

        /** The free uses left, hidden for VIP users and when none is left. */
        fun showFreeTimes(tvFree: TextView, times: Int) {
            // Example: a non-VIP user with 2 uses left sees the label with 2; a VIP, or anyone
            // with 0 or a negative count, sees no label.
            if (UserData.isVip() || times <= 0) {
                tvFree.visibility = View.GONE
            } else {
                tvFree.visibility = View.VISIBLE
                tvFree.text = "(今日免费次数${times}次)"
            }
        }
    }

    var fromSource = ""
    private val fromLanguage = Language.CHINESE
    private val toLanguage = Language.ENGLISH
    var asrManager: AsrManager? = null
    private var recording = false
    /**
     * Grows by one row per recognised sentence and is never cleared in this class.
     */
    val rows = mutableListOf<VoiceListBean>()
    private val audioPlayer = AudioPlayer()
    private lateinit var adapter: VoiceListAdapter

    override fun getContentLayoutId(): Int = R.layout.activity_voice_translate

    override fun createPresenter() = VoiceTranslatePresenter(this)

    override fun initViews() {
        fromSource = intent.getStringExtra(fromKey) ?: ""
        val root = window.decorView
        setTopCenterText(root, getString(R.string.string_voice_translate))
        setTopStartImage(root, R.mipmap.icon_back)
        findViewById<TextView>(R.id.tv_from).text = fromLanguage.getName()
        findViewById<TextView>(R.id.tv_to).text = toLanguage.getName()
        // The adapter gets the live rows list, not a copy, so later rows.add calls appear once
        // notifyItemInserted is called.
        adapter = VoiceListAdapter(rows, audioPlayer)
        findViewById<RecyclerView>(R.id.rv_voice).apply {
            layoutManager = LinearLayoutManager(this@VoiceTranslateActivity)
            // The this@ qualifier is needed because inside apply, a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@VoiceTranslateActivity.adapter
        }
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
        if (recording) {
            // While recording, a tap only asks the engine to stop; the flag is cleared when
            // onFinish or onError arrives.
            asrManager?.stopRecognize()
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
            != PackageManager.PERMISSION_GRANTED
        ) {
            // Without the permission the tap only raises the request, so no use is spent.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), 0x17)
        } else {
            presenter.requestPay()
        }
    }

    override fun onPaySuccess() {
        // Example: a non-VIP user with 3 free uses has 2 left before recording starts; VIPs and a
        // count of 0 skip the change.
        val times = presenter.remainTimes?.freeTimes ?: 0
        if (!UserData.isVip() && times > 0) {
            presenter.setFreeTimes(times - 1)
        }
        onFreeTimesLoaded()
        setRecording(true)
        asrManager = AsrManager(
            this, AsrParams(AnalyticsManager.getInstance().channelConfig.globalAppKey ?: "", languageCode(fromLanguage), languageCode(toLanguage)), this
        ).also { it.startRecognize() }
    }

    override fun onFreeTimesLoaded() {
        showFreeTimes(findViewById(R.id.tv_free), presenter.remainTimes?.freeTimes ?: 0)
    }

    private fun setRecording(on: Boolean) {
        recording = on
        findViewById<TextView>(R.id.tv_talk).setText(if (on) R.string.string_talk_stop else R.string.string_talk)
    }

    override fun onResult(result: AsrResult) {
        val translate = Translate()
        // context holds the recognised source words and tranContent the translation; a null result
        // yields a row with a null query and one empty translation.
        translate.query = result.result?.context
        translate.translations = listOf(result.result?.tranContent ?: "")
        translate.from = fromLanguage.getName()
        translate.to = toLanguage.getName()
        translate.speakUrl = result.result?.speakUrl
        rows.add(VoiceListBean(0, translate))
        // notifyItemInserted at the new last index makes the list draw only the added row, and the
        // view then scrolls to it.
        adapter.notifyItemInserted(rows.size - 1)
        findViewById<RecyclerView>(R.id.rv_voice).scrollToPosition(rows.size - 1)
    }

    override fun onError(code: AsrResultCode) {
        // This screen reports no usage when a session ends; only the flag and the button text are
        // reset.
        setRecording(false)
        ToastUtil.showToast(getString(R.string.string_asr_failed, code.msg))
    }

    override fun onFinish() {
        setRecording(false)
    }

    override fun onDestroy() {
        asrManager?.stopRecognize()
        // Stops the shared player along with any running recognition.
        audioPlayer.stop()
        super.onDestroy()
    }
}
