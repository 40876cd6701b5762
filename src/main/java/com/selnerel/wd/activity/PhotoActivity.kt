/*
 * Receives image bytes and two language names through the intent that start builds, and shows the
 * decoded image. It then sends the bytes Base64-encoded to OcrTranslateHelper, with this activity
 * as the listener. onResult or onError ends the loading view, and onResult also fills the
 * translation field. The export dialog's choice then copies that field, saves it to a file or
 * shares it.
 */
package com.selnerel.wd.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.util.Base64
import android.widget.ImageView
import android.widget.TextView
import com.lib.wd.base.BaseActivity
import com.lib.wd.util.ToastUtil
import com.selnerel.wd.R
import com.selnerel.wd.dialog.PhotoExportDialog
import com.youdao.sdk.ydonlinetranslate.OCRTranslateResult
import com.youdao.sdk.ydonlinetranslate.OcrTranslateListener
import com.youdao.sdk.ydonlinetranslate.OcrTranslateParameters
import com.youdao.sdk.ydonlinetranslate.other.OcrTranslateHelper
import com.youdao.sdk.ydtranslate.TranslateErrorCode
import translate.Language
import java.io.File

/**
 * Shows the photo, has it read and translated through OcrTranslateHelper, shows each line with
 * its translation, and exports the translation (copy, save, share).
 */
class PhotoActivity : BaseActivity(), OcrTranslateListener {

    /**
     * Holds only the translated lines, joined by newlines; it stays empty until onResult runs, so
     * an export before that hands on an empty string.
     */
    private var translation = ""

    companion object {
        private const val BYTES = "bytes"
        private const val FROM = "from_language"
        private const val TO = "to_language"

        /**
         * from and to travel as their names, and fromContent goes under ImgTranslateActivity's
         * key; afterInit reads that back as the last argument of the OCR request.
         */
        fun start(context: Context, bytes: ByteArray, from: Language, to: Language, fromContent: String) {
            val intent = Intent(context, PhotoActivity::class.java)
            intent.putExtra(BYTES, bytes)
            intent.putExtra(FROM, from.getName())
            intent.putExtra(TO, to.getName())
            intent.putExtra(ImgTranslateActivity.fromKey, fromContent)
            context.startActivity(intent)
        }
    }

    override fun getContentLayoutId(): Int = R.layout.activity_photo

    override fun initViews() {
        val title = findViewById<android.view.View>(R.id.ll_title)
        setTopStartImage(title, R.mipmap.icon_back)
        setTopCenterText(title, getString(R.string.photo_title))
        setTopRightText(title, getString(R.string.photo_export))
    }

    override fun initListeners() {
        val title = findViewById<android.view.View>(R.id.ll_title)
        getTopStartView(title).setOnClickListener { finish() }
        getTopRightView(title).setOnClickListener {
            val dialog = PhotoExportDialog(this)
            dialog.setExportCallback { export(it) }
            dialog.show()
        }
    }

    override fun afterInit() {
        // A missing extra becomes an empty array; decodeByteArray then returns null and the image
        // view shows nothing.
        val bytes = intent.getByteArrayExtra(BYTES) ?: ByteArray(0)
        findViewById<ImageView>(R.id.iv_photo).setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
        val params = OcrTranslateParameters(this, intent.getStringExtra(FROM), intent.getStringExtra(TO), 30000)
        showLoading()
        // NO_WRAP keeps the Base64 text on one line, without the line breaks the default flag
        // inserts every 76 characters.
        OcrTranslateHelper.requestOcrTranslate(Base64.encodeToString(bytes, Base64.NO_WRAP), this, params, this,
            intent.getStringExtra(ImgTranslateActivity.fromKey))
    }

    /**
     * The shown text pairs each source line with its translation, with a blank line between pairs;
     * two lines give "a\nA\n\nb\nB", while translation holds only "A\nB".
     */
    override fun onResult(result: OCRTranslateResult, input: String, tag: String?) {
        hideLoading()
        translation = result.lines.joinToString("\n") { it.translation }
        findViewById<TextView>(R.id.tv_result).text =
            result.lines.joinToString("\n\n") { it.source + "\n" + it.translation }
    }

    override fun onError(error: TranslateErrorCode, tag: String?) {
        hideLoading()
        // translation is left as it was, so a later export still offers the previous result, or an
        // empty string.
        findViewById<TextView>(R.id.tv_result).text = getString(R.string.photo_failed, error.message)
    }

    /** 0 copy, 1 save, 2 share (PhotoExportDialog's indexes). */
    private fun export(index: Int) {
        // Any index other than 0 or 1 falls through to the share branch.
        when (index) {
            0 -> {
                (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager)
                    .setPrimaryClip(ClipData.newPlainText("translation", translation))
                ToastUtil.showToast(R.string.photo_copied)
            }
            1 -> {
                // Falls back to internal storage when getExternalFilesDir returns null; the
                // millisecond timestamp gives each save its own file unless two saves fall in the
                // same millisecond.
                val file = File(getExternalFilesDir(null) ?: filesDir, "translation_${System.currentTimeMillis()}.txt")
                file.writeText(translation)
                ToastUtil.showToast(getString(R.string.photo_saved, file.path))
            }
            else -> startActivity(Intent.createChooser(
                Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, translation),
                getString(R.string.photo_export_share)))
        }
    }
}
