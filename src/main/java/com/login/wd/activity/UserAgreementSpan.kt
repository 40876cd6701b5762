/*
 * Click target for the user-agreement text in the login agreement: a tap opens a web page through
 * AnalyticsManager's jumper, and the link draws without underline.
 */
package com.login.wd.activity

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import app.analytics.AnalyticsManager

class UserAgreementSpan : ClickableSpan() {
    override fun onClick(widget: View) {


        AnalyticsManager.getInstance().jumper.gotoWebView("http://download.example/app/demoapp/demoapp-yhxy.html?title=\"用户协议\"")
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
