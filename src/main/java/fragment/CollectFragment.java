/*
 * CollectPresenter is created in onViewCreated, and the fragment attaches to it and binds it to
 * the view lifecycle before the first page loads. The adapter holds the presenter's own record
 * list, so a refresh, page load or removal needs only notifyDataSetChanged. Title, loading and
 * refresh finishing come from the hosting activity, so the fragment must sit in a BaseActivity.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.wd.base.BaseActivity;
import com.lib.wd.bean.RecordListP;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.valtato.wd.R;
import com.valtato.wd.presenter.CollectPresenter;

import adapter.RecordAdapter;

import view.CollectView;

/**
 * 我的收藏: pages of collected records, pulled to refresh and to load more; a row is removed from
 * the favourites or opens its preview, the title's right button removes them all. Placed in a
 * BaseActivity, whose loading view and refresh finishing it uses.
 */
public final class CollectFragment extends Fragment implements CollectView, OnRefreshLoadMoreListener {

    public CollectPresenter presenter;
    public SmartRefreshLayout refreshLayout;
    public RecordAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_record_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A new presenter, with a new record list, is made each time the view is created.
        presenter = new CollectPresenter(requireContext());
        presenter.attachView(this);
        presenter.bindLifecycle(getViewLifecycleOwner());
        BaseActivity activity = (BaseActivity) requireActivity();
        View title = view.findViewById(R.id.title_top);
        activity.setTopStartImage(title, R.mipmap.icon_back);
        activity.setTopCenterText(title, getString(R.string.string_collect));
        activity.setTopRightText(title, getString(R.string.string_clear));
        activity.getTopStartView(title).setOnClickListener(v -> activity.finish());
        activity.getTopRightView(title).setOnClickListener(v -> presenter.performAction(1, 0));
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.rv_record);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new RecordAdapter(activity);
        // The presenter keeps one list for every page, so the adapter shows it as it is.
        adapter.mData = presenter.getRecords();
        adapter.itemClickListener = (record, position) -> presenter.getJumper().gotoPreviewText(record);
        adapter.deleteListener = (record, position) -> presenter.performAction(2, position);
        recyclerView.setAdapter(adapter);
        // The first page is requested only after the adapter is attached, so onLoadFinished finds
        // it set.
        presenter.refreshRecords();
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        presenter.refreshRecords();
    }

    @Override
    public void onLoadMore(RefreshLayout layout) {
        presenter.loadNextPage();
    }

    @Override
    public void onLoadFinished() {
        adapter.notifyDataSetChanged();
        // The second argument is true when pageNumber + 1 reaches totalPages: pageNumber 2 with
        // totalPages 3 gives 3 >= 3, true, while pageNumber 1 gives false.
        RecordListP page = presenter.getRecordList();
        ((BaseActivity) requireActivity()).finishRefreshLoad(refreshLayout, page.getPageNumber() + 1 >= page.getTotalPages());
    }

    @Override
    public void onActionSuccess() {
        // The presenter changed its list in place, so a notify is enough.
        adapter.notifyDataSetChanged();
    }

    /**
     * requireActivity throws IllegalStateException if the fragment is no longer attached when the
     * presenter calls back.
     */
    @Override
    public void showLoading() {
        ((BaseActivity) requireActivity()).showLoading();
    }

    @Override
    public void hideLoading() {
        ((BaseActivity) requireActivity()).hideLoading();
    }
}
