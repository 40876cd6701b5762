/*
 * Holds one record, set by the screen through setRecord, and sends delete or refresh requests for
 * it by its id. Both actions first refuse a missing record or an id of -1 with a system-error
 * toast and send nothing. On a reply, error code 0 notifies the view, while any other code shows
 * the server's error message as a toast; neither reply changes the record held here.
 */
package com.home.wd.presenter;

import android.content.Context;

import com.home.wd.R;
import com.home.wd.model.RecordInfoModel;
import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RecordBean;
import com.lib.wd.mvp.BasePresenter;
import com.lib.wd.util.ToastUtil;

import view.RecordInfoView;

import api.ApiCallback;

import app.analytics.AnalyticsManager;

import retrofit2.Call;

/**
 * Description: 记录详情Presenter
 *
 */
public final class RecordInfoPresenter extends BasePresenter<RecordInfoModel, RecordInfoView> {

    /**
     * Read by both actions; an id of -1 is treated the same as having no record at all.
     */
    public RecordBean record;//记录

    public RecordInfoPresenter(Context context) {
        super(context);
    }

    @Override
    public RecordInfoModel createModel() {
        return new RecordInfoModel(getContext());
    }

    //删除记录
    public void removeRecord() {
        // The toast text is read through the context held by AnalyticsManager, not through this
        // presenter's context.
        if (null == record || record.getId() == -1) {
            ToastUtil.INSTANCE.showToast(AnalyticsManager.getInstance().getContext().getString(R.string.string_system_error));
            return;
        }
        RecordInfoModel model = getModel();
        Call<BaseBean> call;
        // The id goes to the model as its decimal text, so id 42 is sent as "42".
        if (model != null && (call = model.deleteRecord(String.valueOf(record != null ? Long.valueOf(record.getId()) : null))) != null) {
            call.enqueue(new ApiCallback<BaseBean>(this) {
                @Override
                public void onSuccess(BaseBean baseBean, String msg) {
                    if (baseBean.getErrorCode() == 0) {
                        RecordInfoView view = RecordInfoPresenter.this.getView();
                        if (view != null) {
                            view.onRecordDeleted();
                        }
                    } else {
                        // Non-zero codes leave the view unnotified, so the user sees only the
                        // toast.
                        ToastUtil.INSTANCE.showToast(baseBean.getErrorMsg());
                    }
                }
            });
        }
    }

    //刷新记录
    public void refreshRecord() {
        if (null == record || record.getId() == -1) {
            ToastUtil.INSTANCE.showToast(AnalyticsManager.getInstance().getContext().getString(R.string.string_system_error));
            return;
        }
        RecordInfoModel model = getModel();
        Call<BaseBean> call;
        // Same id handling as removeRecord: the long id becomes its decimal text before the
        // request.
        if (model != null && (call = model.fetchRecord(String.valueOf(record != null ? Long.valueOf(record.getId()) : null))) != null) {
            call.enqueue(new ApiCallback<BaseBean>(this) {
                @Override
                public void onSuccess(BaseBean baseBean, String msg) {
                    if (baseBean.getErrorCode() == 0) {
                        RecordInfoView view = RecordInfoPresenter.this.getView();
                        if (view != null) {
                            view.onRecordRefreshed();
                        }
                    } else {
                        ToastUtil.INSTANCE.showToast(baseBean.getErrorMsg());
                    }
                }
            });
        }
    }

    public final RecordBean getRecord() {
        return record;
    }

    public final void setRecord(RecordBean record) {
        this.record = record;
    }
}
