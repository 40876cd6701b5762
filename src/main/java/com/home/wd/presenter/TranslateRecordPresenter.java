/*
 * Pages through translation records, gathering the loaded pages into records while pageData holds
 * the paging state of the latest reply. reloadPages starts again from page 0 and loadNextPage asks
 * for the page after the current one. Both replies go through the shared listCallback, which
 * replaces pageData and appends the page's content, clearing the list first when the reply is page
 * 0. deleteRecord removes one entry locally or, for a full delete, reloads from the start.
 */
package com.home.wd.presenter;

import android.content.Context;

import com.home.wd.model.TranslateRecordModel;
import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RecordBean;
import com.lib.wd.bean.RecordListP;
import com.lib.wd.mvp.BasePresenter;
import com.lib.wd.util.ToastUtil;

import view.TranslateRecordView;

import api.ApiCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Description: 翻译记录Presenter
 */
public final class TranslateRecordPresenter extends BasePresenter<TranslateRecordModel, TranslateRecordView> {

    /**
     * Final so the same list instance stays shared with the view through getRecords; only its
     * contents change.
     */
    public final List<RecordBean> records = new ArrayList<>();
    //当前页码
    public RecordListP pageData = new RecordListP(records, 0, 0);

    public TranslateRecordPresenter(Context context) {
        super(context);
    }

    @Override
    public TranslateRecordModel createModel() {
        return new TranslateRecordModel(getContext());
    }

    //加载下一页数据
    public void loadNextPage() {
        // With pageNumber 2 and totalPages 3, the test 3 >= 3 holds, so the last-page toast shows
        // and the view is still told to refresh, with no request sent.
        if (pageData.getPageNumber() + 1 >= pageData.getTotalPages()) {
            ToastUtil.INSTANCE.showToast("已经是最后一页");
            TranslateRecordView view = getView();
            if (view != null) {
                view.onRecordsLoaded();
            }
            return;
        }

        TranslateRecordModel model = getModel();
        if (model != null) {
            // The request asks for the next page; the page number moves on only with its reply.
            Call<RecordListP> call = model.fetchPage(pageData.getPageNumber() + 1);
            if (call != null) {
                call.enqueue(listCallback);
            }
        }
    }

    //重新加载第一页数据
    public void reloadPages() {
        records.clear();
        // Resetting to page 0 makes the request below ask for the first page, and that reply
        // clears the list again in listCallback.
        pageData = new RecordListP(records, 0, 0);
        TranslateRecordModel model = getModel();
        Call<RecordListP> call;
        if (model != null && (call = model.fetchPage(pageData.getPageNumber())) != null) {
            call.enqueue(listCallback);
        }
    }

    //删除记录
    public void deleteRecord(int type, int position) {
        String id = "";
        // Only type 2 fills in an id, and only when position is inside the list; otherwise an
        // empty id is sent.
        if (type == 2 //分单个删除
                && records.size() > position) {
            id = String.valueOf(records.get(position).getId());
        }
        TranslateRecordModel model = getModel();
        Call<BaseBean> call;
        if (model != null && (call = model.deleteRecord(type, id)) != null) {
            call.enqueue(new ApiCallback<BaseBean>(this) {
                @Override
                public void onSuccess(BaseBean bean, String msg) {
                    if (bean.getErrorCode() == 0) { //删除成功
                        // Type 1 reloads everything; any other type drops the entry at position
                        // from the local list.
                        if (type == 1) { //全部删除，则重新加载数据
                            reloadPages();
                        } else {
                            records.remove(position);
                            pageData.setContent(records);
                        }

                        TranslateRecordView view = TranslateRecordPresenter.this.getView();
                        if (view != null) {
                            view.onRecordDeleted();
                        }
                    }
                }
            });
        }
    }

    /**
     * Declared after records and pageData, so both already exist when this initializer runs; the
     * reply's pageData parameter shadows the field, which setPageData then replaces.
     */
    public final ApiCallback<RecordListP> listCallback = new ApiCallback<RecordListP>(this) {
        @Override
        public void onSuccess(RecordListP pageData, String msg) {
            if (pageData.getErrorCode() == 0) {
                setPageData(pageData);
                if (pageData.getPageNumber() == 0) { //当前是第一页，也就是刷新数据，需要清空原数据
                    records.clear();
                }
                if (!pageData.getContent().isEmpty()) { //分页加载，过滤掉空数据
                    records.addAll(pageData.getContent());
                }
                TranslateRecordView view = TranslateRecordPresenter.this.getView();
                if (view != null) {
                    view.onRecordsLoaded();
                }
            }
        }
    };

    public final List<RecordBean> getRecords() {
        return records;
    }


    public final RecordListP getPageData() {
        return pageData;
    }

    public final void setPageData(RecordListP pageData) {
        this.pageData = pageData;
    }
}
