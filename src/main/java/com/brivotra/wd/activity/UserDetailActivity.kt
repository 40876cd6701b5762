/*
 * Shows the signed-in user's nickname, id and VIP state from the shared UserData. initViews sets
 * up the title bar, whose back button logs the click with the tracker and closes the screen.
 * initListeners fills the three text views, so the values are read when it runs and are not
 * refreshed by this class.
 */
package com.brivotra.wd.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.brivotra.wd.R
import com.bytedance.applog.tracker.Tracker
import com.lib.wd.base.BaseActivity
import com.lib.wd.bean.UserData

/**
 * 个人信息: the signed-in user's nickname, id and VIP state.
 */
class UserDetailActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, UserDetailActivity::class.java))
        }
    }

    override fun getContentLayoutId(): Int = R.layout.activity_user_detail

    override fun initViews() {
        val title = findViewById<View>(R.id.title_top)
        setTopCenterText(title, getString(R.string.string_user_detail))
        setTopStartImage(title, R.mipmap.icon_back)
        getTopStartView(title).setOnClickListener {
            Tracker.onClick(it)
            finish()
        }
    }

    override fun initListeners() {
        val user = UserData.getInstance()
        // A null nickname is formatted as an empty string.
        findViewById<TextView>(R.id.tv_nickname).text = getString(R.string.string_user_nickname, user.userNickName ?: "")
        findViewById<TextView>(R.id.tv_user_id).text = getString(R.string.string_user_id, user.userId)
        // VIP users see their remaining days; everyone else sees the not-VIP text.
        findViewById<TextView>(R.id.tv_vip).text =
            if (UserData.isVip()) getString(R.string.string_vip_days, user.vipDayRemain) else getString(R.string.string_not_vip)
    }
}
