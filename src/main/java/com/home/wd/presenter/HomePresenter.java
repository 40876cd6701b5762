/*
 * Loads the record list through the model and keeps it in the shared records list, which the view
 * reads back through getRecords after being told the load finished. A successful reply with error
 * code 0 replaces the whole list, and a failed call tells the view the load failed.
 */
package com.home.wd.presenter;

import android.content.Context;

import com.home.wd.model.HomeModel;
import com.lib.wd.bean.RecordBean;
import com.lib.wd.bean.RecordListP;
import com.lib.wd.mvp.BasePresenter;

import view.HomeView;

import api.ApiCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Description: 主页面Presenter
 */
public final class HomePresenter extends BasePresenter<HomeModel, HomeView> {

    public List<RecordBean> records = new ArrayList<>();

    public HomePresenter(Context context) {
        super(context);
    }

    @Override
    public HomeModel createModel() {
        return new HomeModel(getContext());
    }

    //获取记录列表
    public void loadRecords() {
        HomeModel model = getModel();
        Call<RecordListP> call;
        // Nothing is sent when the model is absent or hands back no call, so the view gets no
        // callback in that case.
        if (model != null && (call = model.fetchRecords()) != null) {
            call.enqueue(new ApiCallback<RecordListP>(this) {
                @Override
                public void onSuccess(RecordListP recordListP, String msg) {
                    if (recordListP.getErrorCode() == 0) { //获取成功
                        // Clearing before adding makes each successful load replace the list
                        // rather than append to it.
                        records.clear();
                        records.addAll(recordListP.getContent());
                        HomeView view = HomePresenter.this.getView();
                        if (view != null)
                            view.onRecordsLoaded();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    HomeView view = HomePresenter.this.getView();
                    if (view != null)
                        view.onRecordsLoadFailed();
                }
            });
        }
    }

    public final List<RecordBean> getRecords() {
        return records;
    }
}
