/*
 * Binds the home layout to HomePresenter. The presenter is created in onCreate, attached once the
 * view exists and detached with it. Its load replies redraw the list and the empty label. Outside
 * code drives the fragment through refresh, onUserDataChanged and setScanVisible, and the last of
 * these needs the view, as isViewCreated reports.
 */
package yk

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsManager
import com.bytedance.applog.tracker.Tracker
import com.home.wd.presenter.HomePresenter
import com.lib.wd.base.BaseAdapter
import com.lib.wd.bean.RecordBean
import com.main.wd.R
import view.HomeView

/**
 * The home tab: the photo entry (1) and the plant (2) and animal (3) scans go to
 * onEntryClickListener; below them the latest records, a tap opening the record.
 */
class HomeFragment : Fragment(), HomeView {

    var onEntryClickListener: ((Int) -> Unit)? = null
    var isViewCreated = false
        private set
    private lateinit var presenter: HomePresenter
    /**
     * Lazy, so requireContext runs at first use in onViewCreated, when the fragment is attached.
     */
    private val adapter by lazy { RecordAdapter(requireContext()) }
    private lateinit var scanEntries: List<View>
    private lateinit var tvEmpty: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = HomePresenter(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.attachView(this)
        val entries = listOf(R.id.tv_entry_photo, R.id.tv_entry_botany, R.id.tv_entry_animal).map { view.findViewById<View>(it) }
        entries.forEachIndexed { i, entry ->
            entry.setOnClickListener {
                Tracker.onClick(it)
                // Index 0, 1, 2 becomes 1, 2, 3; with no listener set, the tap is only tracked.
                onEntryClickListener?.invoke(i + 1)
            }
        }
        // Only the plant and animal entries follow the scan setting; the photo entry stays
        // visible.
        scanEntries = entries.drop(1)
        tvEmpty = view.findViewById(R.id.tv_empty)
        adapter.mData = presenter.records
        adapter.itemClickListener = BaseAdapter.OnItemClickListener { record, _ -> presenter.jumper.gotoTranslateInfo(record) }
        view.findViewById<RecyclerView>(R.id.rv_records).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        // Any isShowScan other than 1 hides the scan entries.
        setScanVisible(AnalyticsManager.getInstance().userConfig.isShowScan == 1)
        // Set last, so a true value means scanEntries and tvEmpty are ready.
        isViewCreated = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isViewCreated = false
        presenter.detachView()
    }

    fun setScanVisible(visible: Boolean) {
        // Throws if called before onViewCreated, since scanEntries is lateinit; check
        // isViewCreated first.
        scanEntries.forEach { it.visibility = if (visible) View.VISIBLE else View.GONE }
    }

    fun refresh() {
        presenter.loadRecords()
    }

    fun onUserDataChanged() {
        refresh()
    }

    override fun onRecordsLoaded() {
        adapter.notifyDataSetChanged()
        // The empty label shows exactly when the presenter holds no records.
        tvEmpty.visibility = if (presenter.records.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onRecordsLoadFailed() {
        // A failed load redraws from whatever records the presenter still holds, so the empty
        // label stays correct.
        onRecordsLoaded()
    }

    override fun showLoading() {}

    override fun hideLoading() {}

    private class RecordAdapter(context: Context) : BaseAdapter<RecordBean, RecyclerView.ViewHolder>(context) {
        /**
         * Android's built-in two-line row: text1 gets the original text, text2 the translation.
         */
        override fun getLayoutId() = android.R.layout.simple_list_item_2

        /**
         * A bare holder; the two TextViews are looked up again on each bind.
         */
        override fun onCreateViewHolder(view: View) = object : RecyclerView.ViewHolder(view) {}

        override fun onBindItem(viewHolder: RecyclerView.ViewHolder, data: RecordBean, position: Int) {
            viewHolder.itemView.findViewById<TextView>(android.R.id.text1).text = data.originalText
            viewHolder.itemView.findViewById<TextView>(android.R.id.text2).text = data.translatedText
        }
    }
}
