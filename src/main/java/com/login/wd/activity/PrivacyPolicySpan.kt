/*
 * Click target for the privacy-policy text in the login agreement: a tap opens a web page through
 * AnalyticsManager's jumper, and the link draws without underline.
 */
package com.login.wd.activity

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import app.analytics.AnalyticsManager

class PrivacyPolicySpan : ClickableSpan() {
    override fun onClick(widget: View) {

        AnalyticsManager.getInstance().jumper.gotoWebView("http://download.example/app/demoapp/demoapp-ysxy.html?title=\"隐私协议\"")
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
