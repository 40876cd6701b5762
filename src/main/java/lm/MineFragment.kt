/*
 * Fills the mine tab from UserData and AnalyticsManager's user config, and routes each row's click
 * through the shared jumper after Tracker records it. onUserDataChanged redraws the name, the VIP
 * text and the refund row. It runs when the view is created, and the host can call it again after
 * checking isViewCreated, because the lateinit views exist only after onViewCreated.
 */
package lm

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.analytics.AnalyticsManager
import com.bytedance.applog.tracker.Tracker
import com.lib.wd.bean.UserData
import com.main.wd.R

/**
 * The mine tab: the user's name (login, or the user detail screen once signed in), the VIP state
 * (recharge when not VIP) and a row per screen, each opened through the jumper.
 */
class MineFragment : Fragment() {

    /**
     * Set by the host: onActivityResult calls onLoadingChangeListener with 1 and then
     * onRefreshListener, and does nothing for either one left unset.
     */
    var onRefreshListener: (() -> Unit)? = null
    var onLoadingChangeListener: ((Int) -> Unit)? = null
    var isViewCreated = false
        private set
    private lateinit var tvName: TextView
    private lateinit var tvVip: TextView
    private lateinit var tvRefund: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_mine, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tvName = view.findViewById(R.id.tv_name)
        tvVip = view.findViewById(R.id.tv_vip)
        tvRefund = view.findViewById(R.id.tv_refund)
        for (id in intArrayOf(R.id.tv_name, R.id.tv_vip, R.id.tv_records, R.id.tv_collect, R.id.tv_refund,
                R.id.tv_about, R.id.tv_agreement, R.id.tv_privacy)) {
            view.findViewById<View>(id).setOnClickListener {
                Tracker.onClick(it)
                onRowClick(it.id)
            }
        }
        // Set just before the first onUserDataChanged and cleared in onDestroyView, so it is true
        // exactly while the views are usable.
        isViewCreated = true
        onUserDataChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isViewCreated = false
    }

    fun onUserDataChanged() {
        val user = UserData.getInstance()
        // A bound user's name falls back from nickname to user name to the text of the user id; a
        // bound user with neither name shows the id. An unbound user sees the login prompt.
        tvName.text = if (UserData.isBinding()) user.userNickName ?: user.userName ?: user.userId.toString()
        else getString(R.string.mine_login)
        tvVip.setText(if (UserData.isVip()) R.string.mine_vip else R.string.mine_not_vip)
        // The refund row is shown only when the config's isShowRefund is 1; any other value hides
        // it.
        tvRefund.visibility = if (AnalyticsManager.getInstance().userConfig.isShowRefund == 1) View.VISIBLE else View.GONE
    }

    private fun onRowClick(id: Int) {
        val jumper = AnalyticsManager.getInstance().jumper
        when (id) {
            R.id.tv_name -> if (UserData.isBinding()) jumper.gotoUserDetail() else jumper.gotoLogin("mine")
            // A tap from a VIP user does nothing.
            R.id.tv_vip -> if (!UserData.isVip()) jumper.gotoRecharge("mine_vip")
            R.id.tv_records -> jumper.gotoRecordList()
            R.id.tv_collect -> jumper.gotoCollect()
            R.id.tv_refund -> jumper.gotoRefundList()
            R.id.tv_about -> jumper.gotoAboutMe()
            R.id.tv_agreement -> jumper.gotoUserPolicy(1)
            R.id.tv_privacy -> jumper.gotoUserPolicy(2)
        }
    }

    /** A screen opened from here came back: the user's data is loaded again. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        onLoadingChangeListener?.invoke(1)
        onRefreshListener?.invoke()
    }
}
