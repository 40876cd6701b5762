/*
 * Lists translation records page by page in a RecyclerView inside a SmartRefreshLayout. The
 * adapter shares the presenter's record list, so after a load or a delete the screen only calls
 * notifyDataSetChanged, through onRecordsLoaded or onRecordDeleted. Pulling to refresh and coming
 * back to the screen both reload the pages, and pulling up loads the next page. onRecordsLoaded
 * ends the refresh or load and says whether the last page has been reached.
 */
package com.home.wd.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.home.wd.R;
import com.home.wd.model.TranslateRecordModel;
import com.home.wd.presenter.TranslateRecordPresenter;
import com.lib.wd.base.BaseMvpActivity;
import com.lib.wd.bean.RecordListP;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import adapter.RecordAdapter;

import view.TranslateRecordView;

/**
 * 翻译记录: pages of records, pulled to refresh and to load more; a row deletes itself or opens
 * its record, the title's right button deletes them all.
 */
public final class TranslateRecordActivity extends BaseMvpActivity<TranslateRecordModel, TranslateRecordView, TranslateRecordPresenter>
        implements TranslateRecordView, OnRefreshLoadMoreListener {

    public static final Companion Companion = new Companion();

    /**
     * Set in initViews and used later by initListeners and onRecordsLoaded, so initViews has to
     * run before them.
     */
    public SmartRefreshLayout refreshLayout;
    public RecordAdapter adapter;

    @Override
    public TranslateRecordPresenter createPresenter() {
        return new TranslateRecordPresenter(this);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.layout_record_list;
    }

    @Override
    public void initViews() {
        View title = findViewById(R.id.title_top);
        setTopStartImage(title, R.mipmap.icon_back);
        setTopCenterText(title, getString(R.string.string_translate_record));
        setTopRightText(title, getString(R.string.string_clear));
        refreshLayout = findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = findViewById(R.id.rv_record);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecordAdapter(this);
        // The presenter keeps one list for every page, so the adapter shows it as it is.
        adapter.mData = getPresenter().getRecords();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        View title = findViewById(R.id.title_top);
        getTopStartView(title).setOnClickListener(v -> finish());
        // Type 1 is TranslateRecordModel's delete-all type. No row is involved, so the position
        // passed is 0.
        getTopRightView(title).setOnClickListener(v -> getPresenter().deleteRecord(1, 0));
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // The click's position is not used; only the record is passed to the jumper.
        adapter.itemClickListener = (record, position) -> getPresenter().getJumper().gotoTranslateInfo(record);
        // Type 2 deletes a single record, and the presenter receives the row position, not the
        // record.
        adapter.deleteListener = (record, position) -> getPresenter().deleteRecord(2, position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every return, so a record deleted on its own screen leaves the list.
        getPresenter().reloadPages();
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        getPresenter().reloadPages();
    }

    @Override
    public void onLoadMore(RefreshLayout layout) {
        getPresenter().loadNextPage();
    }

    @Override
    public void onRecordsLoaded() {
        adapter.notifyDataSetChanged();
        RecordListP page = getPresenter().getPageData();
        // The page number counts from 0. On page 2 of 3, 2 + 1 >= 3 gives true, so the last page
        // is loaded. On page 0 of 3, 1 >= 3 gives false, so more can load.
        finishRefreshLoad(refreshLayout, page.getPageNumber() + 1 >= page.getTotalPages());
    }

    @Override
    public void onRecordDeleted() {
        adapter.notifyDataSetChanged();
    }

    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, TranslateRecordActivity.class));
        }
    }
}
