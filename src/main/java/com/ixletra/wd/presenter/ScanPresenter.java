/*
 * Runs the scan screens' two requests through ScanModel and reports to the attached ScanView,
 * whose check comes at reply time. A successful free-uses reply is kept in remainFreeTimes.
 * saveRemainFreeTimes and getRemainFreeTimes then edit and read that same object.
 */
package com.ixletra.wd.presenter;

import android.content.Context;

import com.ixletra.wd.model.ScanModel;
import com.lib.wd.bean.RemainFreeTranslationTimesBean;
import com.lib.wd.bean.ScanResultBean;
import com.lib.wd.bean.ScnRequestBean;
import com.lib.wd.mvp.BasePresenter;

import api.ApiCallback;

import mvp.ScanView;

/**
 * Presenter of the scan screens. remainFreeTimes stays null until a load returns errorCode 0.
 */
public final class ScanPresenter extends BasePresenter<ScanModel, ScanView> {

    public RemainFreeTranslationTimesBean remainFreeTimes;
    /** The error_msg of the last error reply. */
    public String scanError;

    public ScanPresenter(Context context) {
        super(context);
    }

    @Override
    public ScanModel createModel() {
        return new ScanModel(getContext());
    }

    public void loadRemainFreeTimes(int type) {
        getModel().fetchRemainFreeTimes(type).enqueue(new ApiCallback<RemainFreeTranslationTimesBean>(this) {
            @Override
            public void onSuccess(RemainFreeTranslationTimesBean data, String msg) {
                // A non-zero errorCode is ignored: the cached value stays as it was, and the view
                // is not told.
                if (data.getErrorCode() == 0) {
                    remainFreeTimes = data;
                    // Read when the reply arrives and checked, so a reply that comes while no view
                    // is attached goes no further.
                    ScanView view = getView();
                    if (view != null) {
                        view.updateFreeTimes();
                    }
                }
            }
        });
    }

    /**
     * The classifier's result reaches onScanResult; its error_code or a failed request reaches
     * onDataError.
     */
    public void scan(ScnRequestBean request) {
        getModel().scan(request).enqueue(new ApiCallback<ScanResultBean>(this) {
            @Override
            public void onSuccess(ScanResultBean data, String msg) {
                ScanView view = getView();
                if (view == null) {
                    return;
                }
                if (data.getError_code() == 0) {
                    view.onScanResult(data);
                } else {
                    // Stored before onDataError, so that the view can read the message in that
                    // callback.
                    scanError = data.getError_msg();
                    view.onDataError();
                }
            }

            @Override
            public void onError(Throwable e) {
                // The base ApiCallback handling runs first, then the view is told.
                super.onError(e);
                ScanView view = getView();
                if (view != null) {
                    view.onDataError();
                }
            }
        });
    }

    public final RemainFreeTranslationTimesBean getRemainFreeTimes() {
        return remainFreeTimes;
    }

    /**
     * Local change only; nothing happens before the first load.
     */
    public final void saveRemainFreeTimes(int freeTimes) {
        if (remainFreeTimes != null) {
            // Changes the cached bean itself, so later calls to getRemainFreeTimes see the new
            // count.
            remainFreeTimes.setFreeTimes(freeTimes);
        }
    }
}
