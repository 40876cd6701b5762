/*
 * Shows a purchase screen with a rotating banner and page dots, a horizontal product list, a
 * privilege grid and an evaluation list, all filled from the presenter. initListeners reads the
 * entry source, asks the presenter to load products and works out payScene. When loading ends,
 * onProductsLoaded fills the adapters, places the banner and starts a Timer; its BannerTask posts
 * to handler, which moves the ViewPager on the main thread. Purchases from the button or the
 * discount dialog go through purchase to the presenter, and the payment result returns as an event
 * with code 101. The timer, banner index and touch flag are shared between the timer path, the
 * touch listeners and onDestroy.
 */
package com.lanbefen.wd.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.ansen.shape.AnsenImageView
import com.ansen.shape.AnsenTextView
import com.lib.wd.base.BaseMvpActivity
import com.lib.wd.bean.BaseBean
import com.lib.wd.bean.RechargeBean
import com.lib.wd.bean.RechargeP
import com.lib.wd.bean.RechargetResultP
import com.lib.wd.bean.UserData
import com.lib.wd.util.DisplayHelper
import com.lib.wd.util.ToastUtil
import com.lib.wd.util.Util
import com.lib.wd.util.log.KLog
import com.lanbefen.wd.R
import com.lanbefen.wd.model.RechargeModel
import com.lanbefen.wd.presenter.RechargePresenter

import adapter.BannerAdapter
import adapter.EvaluateAdapter
import adapter.PrivilegeAdapter
import adapter.RechargeAdapter
import app.analytics.AnalyticsManager
import api.ApiCallback
import api.ApiService
import contract.RechargeContract
import dialog.DiscountDialog
import event.EventMessage
import pay.PayResult

import org.json.JSONArray
import org.json.JSONObject

import java.util.Timer
import java.util.TimerTask

class RechargeActivity : BaseMvpActivity<RechargeModel, RechargeContract.View, RechargePresenter>(),
    RechargeContract.View {
    private var bannerAdapter: BannerAdapter? = null
    private var rechargeAdapter: RechargeAdapter? = null
    private var privilegeAdapter: PrivilegeAdapter? = null
    private var evaluateAdapter: EvaluateAdapter? = null
    /**
     * The message code that BannerTask sends. The handler does not check it, so any message it
     * receives advances the banner.
     */
    val bannerMessage = 0x1001
    /**
     * Created here so the first startBannerTimer can use it. The handler and onDestroy cancel it
     * and set it to null, and startBannerTimer creates a new one when it is null.
     */
    private var timer: Timer? = Timer()
    private var bannerTask: BannerTask? = null
    private var bannerIndex = 0
    /**
     * True from ACTION_DOWN or ACTION_MOVE until ACTION_UP on the banner. While it is true, timer
     * ticks leave the page where it is.
     */
    private var bannerTouched = false
    /**
     * Filled by initPayScene. It is sent with the exposure, click_unlock, startPay and
     * intercept_close events, so initPayScene must run before any of them.
     */
    private var payScene = ""
    /**
     * Holds the last description passed to buildDescriptionSpan. userAgreementSpan reads it when
     * clicked to decide which page to open.
     */
    private var agreementText: SpannableString? = null
    /**
     * On click, takes the text from the first 《 through the first 》. For "…《A》…《B》" that gives
     * "《A》". If that text names the user agreement, the user agreement page opens; otherwise the
     * auto-renewal page opens. With no description built yet, it also opens the auto-renewal page.
     */
    var userAgreementSpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            if (agreementText != null) {
                val userAgreement =
                    agreementText.toString().substring(
                        agreementText.toString().indexOf("《"),
                        agreementText.toString().indexOf("》") + 1
                    )
                if (userAgreement.contains("用户协议")) {
                    AnalyticsManager.getInstance().jumper.gotoWebView("http://download.app.example/app/docs/docs-yhxy.html?title=\"用户协议\"")
                } else
                    AnalyticsManager.getInstance().jumper.gotoWebView("http://download.app.example/app/docs/docs-zdxf.html?title=\"自动续费协议\"")
            }else{
                AnalyticsManager.getInstance().jumper.gotoWebView("http://download.app.example/app/docs/docs-zdxf.html?title=\"自动续费协议\"")
            }
        }

        // Skips super.updateDrawState, so the link neither takes the paint's link colour nor gets
        // an underline. Its colour comes from the ForegroundColorSpan set next to it.
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    /**
     * Always opens the privacy page, whatever text it covers.
     */
    class PrivacySpan : ClickableSpan() {
        override fun onClick(widget: View) {
            AnalyticsManager.getInstance().jumper.gotoWebView("http://download.app.example/app/docs/docs-ysxy.html?title=\"隐私协议\"")
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }

    }

    var privacySpan: ClickableSpan = PrivacySpan()

    // Advances the banner on each timer tick unless the user is touching it; stops the timer once the banner is gone
    private val handler = Handler { msg ->
        if (findViewById<View?>(R.id.vp_banner) == null) {
            timer?.cancel()
            timer = null
            return@Handler true
        }
        if (!bannerTouched) {
            // Reads the pager's current page first, so a manual swipe is kept and the next tick
            // moves on from it. For example, with 3 banners and page 2 showing, (2+1)%3 wraps to
            // page 0.
            bannerIndex = findViewById<ViewPager>(R.id.vp_banner).getCurrentItem()
            if (bannerAdapter != null && bannerAdapter!!.getCount() == 0) {
                return@Handler false
            }
            bannerIndex = (bannerIndex + 1) % (bannerAdapter?.getCount() ?: 0)
            findViewById<ViewPager>(R.id.vp_banner).setCurrentItem(bannerIndex)
        }
        true
    }

    /**
     * Sets up all adapters before any data arrives. At this point presenter.products may still be
     * empty, in which case prepareProducts returns it unchanged. onProductsLoaded fills the
     * adapters again later.
     */
    override fun initViews() {
        bannerAdapter = BannerAdapter()
        findViewById<ViewPager>(R.id.vp_banner).adapter = bannerAdapter

        val rvRecharge = findViewById<RecyclerView>(R.id.rv_recharge)
        rvRecharge.layoutManager =
            LinearLayoutManager(rvRecharge.context, LinearLayoutManager.HORIZONTAL, false)
        rechargeAdapter = RechargeAdapter(presenter)
        rvRecharge.adapter = rechargeAdapter
        rechargeAdapter?.setProducts(prepareProducts())

        val rvPrivilege = findViewById<RecyclerView>(R.id.rv_privilege)
        rvPrivilege.layoutManager = GridLayoutManager(rvPrivilege.context, 4)
        privilegeAdapter = PrivilegeAdapter()
        rvPrivilege.adapter = privilegeAdapter
        privilegeAdapter?.setList(presenter.privileges)

        val rvEvaluate = findViewById<RecyclerView>(R.id.rv_evaluate)
        rvEvaluate.layoutManager = LinearLayoutManager(rvEvaluate.context)
        evaluateAdapter = EvaluateAdapter()
        rvEvaluate.adapter = evaluateAdapter
        evaluateAdapter?.setList(presenter.evaluates)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_recharge
    }

    /**
     * For the automatic first-open entry, picks one of four scenes from two flags: whether this is
     * the app's first start today and whether the user is new. Every other entry uses
     * presenter.from as the scene. It must run after initListeners has set presenter.from.
     */
    private fun initPayScene() {
        if (TextUtils.equals(presenter.from, "from_first_open_auto")) {
            if (Util.isTodayFirstStartApp(this)) {
                payScene = if (UserData.getInstance().isNewUser() == 1) {
                    "new_first_pay_int"
                } else
                    "old_log_pay_int"

            } else {
                payScene = if (UserData.getInstance().isNewUser() == 1) {
                    "first_pay_int"
                } else
                    "log_pay_int"
            }
        } else {
            payScene = presenter.from
        }
        KLog.d("devlog", payScene)
    }

    /**
     * Called when the presenter finishes loading. Reports the product ids, then sets up the banner
     * only if there is at least one banner, then refreshes the products, privileges and
     * evaluations.
     */
    override fun onProductsLoaded() {
        val rechargeP = presenter.rechargeP
        reportProducts(rechargeP)
        if ((rechargeP?.bannerList?.size?:0) > 0) {
            bannerAdapter?.setBannerList(rechargeP?.bannerList!!)
            addDots(rechargeP?.bannerList?.size ?: 0)
            // A showBannerPage of -1 highlights dot 0 and leaves the pager where it is. Any other
            // value also moves the pager to that page, and the timer counts on from there.
            if (null != rechargeP && rechargeP.showBannerPage == -1) {
                updateDots(0)
            } else {
                updateDots(rechargeP?.showBannerPage ?: 0)
                bannerIndex = rechargeP?.showBannerPage ?: 0
                findViewById<ViewPager>(R.id.vp_banner).setCurrentItem(bannerIndex)

            }
            startBannerTimer()
        }
        rechargeAdapter?.setProducts(prepareProducts())
        // Only when the default selection is the last product (and there is at least one product)
        // does rvRecharge scroll to that index.
        if (presenter.products.size>0 && (presenter.rechargeP?.defaultSelected ?: 0) == presenter.products.size-1){
            val rvRecharge = findViewById<RecyclerView>(R.id.rv_recharge)
            rvRecharge.scrollToPosition(presenter.rechargeP?.defaultSelected?:0)
        }
        privilegeAdapter?.setList(presenter.privileges)
        evaluateAdapter?.setList(presenter.evaluates)
        // Only the first product can trigger the discount dialog, and only when its discountPrice
        // is at most 0.10. The dialog is skipped if endTime is less than 3 s away or already past.
        // For example, endTime = now + 2000 gives 2000 < 3000, so the method returns without
        // showing it.
        if (presenter.products.size>0){
            val rechargeBean=presenter.products[0]
            if (rechargeBean.discountPrice <=0.10){
                if (rechargeBean.endTime - System.currentTimeMillis() < 3000L){
                    return
                }
                // A purchase started from the dialog is tagged "dialog"; one from the screen
                // button is tagged "activity".
                DiscountDialog(this@RechargeActivity, rechargeBean, presenter.privileges).apply {
                    setOnPurchaseListener {
                        purchase(it, "dialog")
                    }}.show()

            }
        }

    }

    override fun createPresenter(): RechargePresenter {
        return RechargePresenter(this)
    }

    /**
     * Stops the banner timer, releases the product adapter and sends intercept_close with the
     * current payScene. This event is sent on every destroy, including the finish after a
     * successful payment.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        rechargeAdapter?.release()
        val params = JSONObject()
        params.put("occ_scene",payScene)
        AnalyticsManager.getInstance().sendEvent("intercept_close",  params)
    }

    /**
     * Runs on the Timer's own thread and only sends a message. The page change therefore happens
     * in the handler, on the thread that created it.
     */
    internal inner class BannerTask(private var handler: Handler) : TimerTask() {
        override fun run() {
            handler.sendEmptyMessage(bannerMessage)
        }
    }

    /**
     * Code 101 carries a RechargetResultP. A null payload is reported as a failure with a toast
     * and goes no further.
     */
    override fun <T> onEvent(event: EventMessage<T>) {
        if (event.code == 101) {
            val rechargetResultP = event.data as RechargetResultP?
            if (rechargetResultP == null) {
                AnalyticsManager.getInstance().sendEvent("pay_fail_payinfo", JSONObject().put("fail_reason", "payInfo为空"))
                ToastUtil.showToast("支付失败")
                return
            }
            // PayResult splits the raw result string into resultStatus, memo and result, and all
            // three are uploaded. resultStatus must be non-null to reach submitPayResult.
            val payResult = PayResult(rechargetResultP.result)
            val resultStatus = payResult.resultStatus
            presenter.setLoading(false)
            val params = JSONObject()
            params.put("resultStatus", resultStatus)
            params.put("memo", payResult.memo)
            params.put("result", payResult.result)
            AnalyticsManager.getInstance().sendEvent("pay_result_upload", params)
            presenter.submitPayResult(rechargetResultP, resultStatus!!, payResult.memo?:"")
            // Two seconds after the result, app config is requested again. The response body is
            // not used here.
            Handler().postDelayed({
                ApiService.getInstance().getAppConfig().enqueue(object : ApiCallback<BaseBean>() {
                    override fun onSuccess(data: BaseBean, msg: String?) {
                    }
                })
            }, 2000)
        }
    }

    /**
     * Clears any loading state on each return to the screen. If the user is already VIP, the
     * screen closes at once.
     */
    override fun onResume() {
        super.onResume()
        presenter.setLoading(false)
        if (UserData.isVip()) {
            finish()
        }
    }

    /**
     * Cancels any earlier BannerTask so repeated product loads do not stack ticks. The first tick
     * comes after 5 s, then one every 5 s.
     */
    private fun startBannerTimer() {
        if (timer == null) {
            timer = Timer()
        }
        if (bannerTask != null) {
            bannerTask!!.cancel()
        }
        val task = BannerTask(handler)
        bannerTask = task
        timer?.schedule(task, 5000, 5000)
    }

    /**
     * Clears the dots layout and adds num dots of 7dp each, all unselected. The side margins of 6
     * are raw pixels, not dp.
     */
    private fun addDots(num: Int) {
        val imageViews = arrayOfNulls<ImageView>(num)
        findViewById<LinearLayout>(R.id.dotsLayout).removeAllViews()
        for (i in 0 until num) {
            val imageView = AnsenImageView(this@RechargeActivity, null)
            imageView.setBackground(resources.getDrawable(R.drawable.item_image_bg_unselect))
            imageView.setLayoutParams(
                ViewGroup.LayoutParams(
                    DisplayHelper.dp2px(this@RechargeActivity, 7),
                    DisplayHelper.dp2px(this@RechargeActivity, 7)
                )
            )
            imageView.setPaddingRelative(5, 5, 5, 5)
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams(
                    DisplayHelper.dp2px(this, 7),
                    DisplayHelper.dp2px(this, 7)
                )
            )
            params.leftMargin = 6
            params.rightMargin = 6
            findViewById<LinearLayout>(R.id.dotsLayout).addView(imageView, params)
        }
    }

    /**
     * Highlights only the dot at position. A position outside 0..count-1 leaves every dot
     * unselected.
     */
    private fun updateDots(position: Int) {
        val count: Int = findViewById<LinearLayout>(R.id.dotsLayout).getChildCount()
        for (i in 0 until count) {
            val imageView = findViewById<LinearLayout>(R.id.dotsLayout).getChildAt(i) as ImageView
            if (i == position) {
                imageView.setBackground(resources.getDrawable(R.drawable.item_image_bg))
            } else {
                imageView.setBackground(resources.getDrawable(R.drawable.item_image_bg_unselect))
            }
        }
    }

    /**
     * If the text has no 《, the span start is -1 and setSpan throws. For example, "abc" gives
     * start -1 and end 0, so null is returned and the caller shows plain text. With only one 《…》
     * pair, the agreement span and the privacy span cover the same range.
     */
    private fun buildDescriptionSpan(description: String): SpannableString? {
        try {
            // The first 《…》 links to the user or auto-renewal agreement, the last one to the privacy policy
            val spannableString = SpannableString(description)
            // Assigned before any setSpan call, so agreementText holds the description even when
            // building the spans fails.
            agreementText = spannableString
            spannableString.setSpan(
                userAgreementSpan,
                agreementText.toString().indexOf("《"),
                agreementText.toString().indexOf("》") + 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            spannableString.setSpan(
                ForegroundColorSpan(Color.parseColor("#2196F3")),
                agreementText.toString().indexOf("《"),
                agreementText.toString().indexOf("》") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                privacySpan,
                agreementText.toString().lastIndexOf("《"),
                agreementText.toString().lastIndexOf("》") + 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            spannableString.setSpan(
                ForegroundColorSpan(Color.parseColor("#2196F3")),
                agreementText.toString().lastIndexOf("《"),
                agreementText.toString().lastIndexOf("》") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return spannableString
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Sends an array of {id} objects, one per product. A null rechargeP or a null product list
     * sends an empty array.
     */
    private fun reportProducts(rechargeP: RechargeP?) {
        val products = rechargeP?.products
        val productsJson = JSONArray()
        products?.forEach {
            val productJson = JSONObject()
            productJson.put("id", it.id)
            productsJson.put(productJson)
        }
        AnalyticsManager.getInstance().sendEvent("products_success", JSONObject().put("products_success", productsJson))
    }

    /**
     * Only status "9000" or "8000" counts as success and closes the screen. Any other status
     * reports memo as the failure reason and keeps the screen open.
     */
    override fun onPayResult(resultStatus: String, memo: String) {
        hideLoading()
        if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000")) {
            //支付成功
            AnalyticsManager.getInstance().sendEvent("pay_success_android", JSONObject())
            ToastUtil.showToast("支付成功")
            finish()
        } else {
            AnalyticsManager.getInstance().sendEvent("pay_fail_android", JSONObject().put("fail_reason", memo))
            ToastUtil.showToast("支付失败")
        }
    }

    /**
     * Wires the banner touch tracking, dot updates on page change, the close button and the
     * purchase button.
     */
    override fun afterInit() {
        findViewById<ViewPager>(R.id.vp_banner).setOnTouchListener { _: View, event: MotionEvent ->
            when (event.action) {
                MotionEvent.ACTION_UP -> bannerTouched = false
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_DOWN -> bannerTouched = true
                else -> {}
            }
            false
        }
        findViewById<ViewPager>(R.id.vp_banner).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                updateDots(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { v: View? ->
            finish()
        }
        // Buys whatever product the adapter reports as selected. Nothing happens if there is no
        // adapter or no selection.
        findViewById<AnsenTextView>(R.id.tv_recharge).setOnClickListener { v: View? ->
            if (rechargeAdapter == null) {
                return@setOnClickListener
            }
            val bean = rechargeAdapter?.getSelectedProduct()
            if (bean != null) {
                purchase(bean, "activity")
            }
        }
        // This second touch listener replaces the one set at the start of this method. It applies
        // the same rule: UP clears bannerTouched, and DOWN or MOVE sets it. Returning false lets
        // the ViewPager still handle the swipe.
        findViewById<ViewPager>(R.id.vp_banner).setOnTouchListener(View.OnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    bannerTouched = false
                    return@OnTouchListener false
                }
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_DOWN -> bannerTouched = true
            }
            false
        })
    }

    /**
     * A user who is not bound is sent to login, and nothing is reported or charged. Otherwise
     * click_unlock is sent with the product name, price, scene and source before the presenter
     * starts payment.
     */
    private fun purchase(bean: RechargeBean, payFrom: String) {
        if (!UserData.isBinding()) {
            presenter.jumper.gotoLogin("recharge")
            return
        }
        val params = JSONObject()
        params.put("sub_type", bean.name)
        params.put("pay_amount", bean.discountPrice.toString())
        params.put("pay_scene",payScene)
        params.put("payFrom", payFrom)
        AnalyticsManager.getInstance().sendEvent("click_unlock", params)
        presenter.startPay(bean.id, payScene, bean, payFrom, "1")
    }

    companion object {

        /**
         * The Intent extra key that start writes and initListeners reads for the entry source.
         */
        val fromKey = "come_from"

        fun start(context: Context, from: String) {
            val starter = Intent(context, RechargeActivity::class.java)
            starter.putExtra(fromKey, from)
            context.startActivity(starter)
        }
    }

    /**
     * A missing extra defaults to "vip_entry_2". rankList is "1" only for "vip_entry_3" and "2"
     * for every other source. presenter.from is set before initPayScene, so the pay_exposure event
     * carries the computed scene.
     */
    override fun initListeners() {
        val from = if (intent.getStringExtra(fromKey) != null) intent.getStringExtra(
            fromKey
        ) else "vip_entry_2"
        presenter.from = from!!
        val rankList = if (TextUtils.equals(
                from,
                "vip_entry_3"
            )
        ) "1" else "2"
        showLoading()
        AnalyticsManager.getInstance().sendEvent("products_start", JSONObject())
        presenter.loadProducts(rankList)
        initPayScene()
        AnalyticsManager.getInstance().trackEvent("pay_exposure",payScene)
    }

    /**
     * Marks the default product as selected and shows its description. defaultSelected is used
     * only when it is below the list size, otherwise index 0. For example, 3 products with
     * defaultSelected 5 selects index 0.
     */
    fun prepareProducts(): List<RechargeBean> {
        val products = presenter.products
        if (products.size == 0) {
            return products
        }
        val defaultIndex = if (products.size > (presenter.rechargeP?.defaultSelected ?: 0))
            presenter.rechargeP?.defaultSelected ?: 0 else 0
        products[defaultIndex].is_selected = true
        updateItemContent(defaultIndex)
        return products
    }


    /**
     * An empty description hides the text view but keeps its space (INVISIBLE). A built span needs
     * LinkMovementMethod so that taps reach the ClickableSpans; a failed span falls back to plain
     * text.
     */
    override fun updateItemContent(pos: Int) {
        val data = presenter.products[pos]
        if (TextUtils.isEmpty(data.description)) {
            findViewById<TextView>(R.id.tv_item_content).setVisibility(View.INVISIBLE)
        } else {
            findViewById<TextView>(R.id.tv_item_content).setVisibility(View.VISIBLE)
            val descSpan = buildDescriptionSpan(data.description)
            if (descSpan == null) {
                findViewById<TextView>(R.id.tv_item_content).setText(data.description)
            } else {
                findViewById<TextView>(R.id.tv_item_content)
                    .setMovementMethod(LinkMovementMethod.getInstance())
                findViewById<TextView>(R.id.tv_item_content).setText(descSpan)
            }
        }
    }


}
