/*
 * Shows the classifier's answer for a picture passed in as bytes. The companion's start packs the
 * bytes, a source tag and the classifier url into the Intent. initListeners encodes the bytes and
 * sends them with the url through ScanPresenter.scan. The presenter answers through onScanResult,
 * which adds one text row for each result, or through onDataError, which shows a message.
 */
package com.ixletra.wd.activity

import android.content.Context
import android.content.Intent
import android.util.Base64
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.lib.wd.base.BaseMvpActivity
import com.lib.wd.bean.ScanResultBean
import com.lib.wd.bean.ScnRequestBean
import com.ixletra.wd.R
import com.ixletra.wd.model.ScanModel
import com.ixletra.wd.presenter.ScanPresenter

import mvp.ScanView

/** The scan's result: sends the picture to the classifier url and lists each result with its score. */
class ScanContentActivity : BaseMvpActivity<ScanModel, ScanView, ScanPresenter>(), ScanView {

    companion object {
        private const val EXTRA_BYTES = "bytes"
        private const val EXTRA_FROM = "from_string"
        private const val EXTRA_URL = "url"

        fun start(context: Context, bytes: ByteArray, from: String, url: String) {
            context.startActivity(Intent(context, ScanContentActivity::class.java)
                .putExtra(EXTRA_BYTES, bytes).putExtra(EXTRA_FROM, from).putExtra(EXTRA_URL, url))
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_scan_content
    }

    override fun createPresenter(): ScanPresenter {
        return ScanPresenter(this)
    }

    override fun initViews() {
        val title = findViewById<View>(R.id.title_top)
        setTopCenterText(title, getString(R.string.scan_result))
        setTopStartImage(title, R.mipmap.icon_back)
        getTopStartView(title).setOnClickListener { finish() }
    }

    override fun initListeners() {
        // NO_WRAP keeps the Base64 text on one line, without the line breaks that the default flag
        // inserts every 76 characters.
        val image = Base64.encodeToString(intent.getByteArrayExtra(EXTRA_BYTES), Base64.NO_WRAP)
        showLoading()
        // The url extra must be present, because !! throws without it. The trailing 0 becomes the
        // request's baike_num, which ScanModel sends as it is.
        getPresenter().scan(ScnRequestBean(image, intent.getStringExtra(EXTRA_URL)!!, 0))
    }

    override fun onScanResult(data: ScanResultBean) {
        hideLoading()
        val list = findViewById<LinearLayout>(R.id.ll_result)
        for (item in data.result) {
            list.addView(TextView(this).apply { text = getString(R.string.scan_item, item.name, item.score) })
        }
    }

    override fun onDataError() {
        hideLoading()
        // The presenter sets scanError only for an error reply, so after a failed request this
        // shows the fallback text or an earlier reply's message.
        findViewById<TextView>(R.id.tv_error).text = getPresenter().scanError ?: getString(R.string.scan_failed)
    }

    override fun updateFreeTimes() {
    }
}
