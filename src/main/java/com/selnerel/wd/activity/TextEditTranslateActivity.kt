/*
 * Opens with a source text, its translation and two language names passed by start, and lets the
 * user edit the source. The title's right button stores the edited text in the presenter and asks
 * it to check payment. onPayChecked, the view callback, runs a Translator lookup. Its result
 * replaces the shown translation and is handed to the presenter's translate.
 */
package com.selnerel.wd.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.ansen.shape.AnsenEditText
import com.lib.wd.base.BaseMvpActivity
import com.lib.wd.util.ToastUtil
import com.selnerel.wd.R
import com.selnerel.wd.model.TextEditTranslateModel
import com.selnerel.wd.presenter.TextEditTranslatePresenter
import com.youdao.sdk.ydtranslate.Translate
import com.youdao.sdk.ydtranslate.Translator
import translate.Language
import vt.TextEditTranslateView

/**
 * Edits a translated text's source: translate spends a text use through the presenter, then the
 * new source is translated and shown.
 */
class TextEditTranslateActivity :
    BaseMvpActivity<TextEditTranslateModel, TextEditTranslateView, TextEditTranslatePresenter>(),
    TextEditTranslateView {

    /**
     * These defaults hold only until initListeners reads the language names from the intent.
     */
    private var from = Language.CHINESE
    private var to = Language.ENGLISH

    companion object {
        private const val POSITION = "position"
        private const val FROM_STRING = "from_string"
        private const val TO_STRING = "to_string"
        private const val FROM = "from_language"
        private const val TO = "to_language"

        /**
         * A null language is sent as Chinese for the source or English for the target, so the
         * intent carries a name for both.
         */
        fun start(context: Context, position: Int, fromString: String, toString: String, from: Language?, to: Language?) {
            val intent = Intent(context, TextEditTranslateActivity::class.java)
            intent.putExtra(POSITION, position)
            intent.putExtra(FROM_STRING, fromString)
            intent.putExtra(TO_STRING, toString)
            intent.putExtra(FROM, (from ?: Language.CHINESE).getName())
            intent.putExtra(TO, (to ?: Language.ENGLISH).getName())
            context.startActivity(intent)
        }
    }

    override fun getContentLayoutId(): Int = R.layout.activity_text_edit_translate

    override fun createPresenter(): TextEditTranslatePresenter = TextEditTranslatePresenter(this)

    override fun initViews() {
        val title = findViewById<View>(R.id.ll_title)
        setTopStartImage(title, R.mipmap.icon_back)
        setTopCenterText(title, getString(R.string.text_edit_translate_title))
        setTopRightText(title, getString(R.string.text_edit_translate))
    }

    override fun initListeners() {
        // first throws NoSuchElementException when no entry in Language.languages has the given
        // name, for example when the intent lacks these extras.
        from = Language.languages.first { it.getName() == intent.getStringExtra(FROM) }
        to = Language.languages.first { it.getName() == intent.getStringExtra(TO) }
        // Missing texts become empty strings, so neither the presenter nor the views receive null.
        presenter.inputText = intent.getStringExtra(FROM_STRING) ?: ""
        presenter.resultText = intent.getStringExtra(TO_STRING) ?: ""
        findViewById<AnsenEditText>(R.id.et_from).setText(presenter.inputText)
        findViewById<TextView>(R.id.tv_to).text = presenter.resultText
    }

    override fun afterInit() {
        val title = findViewById<View>(R.id.ll_title)
        getTopStartView(title).setOnClickListener { finish() }
        getTopRightView(title).setOnClickListener {
            // The edited text is copied into the presenter before checkPayment, because
            // onPayChecked reads presenter.inputText, not the edit field.
            presenter.inputText = findViewById<AnsenEditText>(R.id.et_from).text.toString()
            presenter.checkPayment()
        }
    }

    /** A text use is spent: the new source goes to Youdao, and its result is shown and saved. */
    override fun onPayChecked() {
        showLoading()
        Translator().lookup(presenter.inputText,
            from.getName(), to.getName(), object : Translator.TranslateListener {
                override fun onResult(result: Translate) {
                    hideLoading()
                    // Each returned translation becomes one line; two translations give "x\ny".
                    presenter.resultText = result.translations.joinToString("\n")
                    findViewById<TextView>(R.id.tv_to).text = presenter.resultText
                    // Runs after the field and the view are updated, so presenter.resultText
                    // already holds the new text when translate receives the raw result.
                    presenter.translate(result)
                }

                override fun onError(message: String) {
                    hideLoading()
                    // A failed lookup leaves the previous result both on screen and in the
                    // presenter.
                    ToastUtil.showToast(message)
                }
            })
    }
}
