/*
 * Adds a presenter to the base screen. The presenter is created, attached and bound to the
 * activity lifecycle before super.onCreate, so the subclass hooks that run there can already use
 * it, and it is detached after super.onDestroy.
 */
package com.lib.wd.base;

import android.os.Bundle;

import com.lib.wd.mvp.BaseModel;
import com.lib.wd.mvp.BasePresenter;

import base.ViewCallback;

public abstract class BaseMvpActivity <M extends BaseModel, V extends ViewCallback, P extends BasePresenter<M, V>> extends BaseActivity {

    public P mPresenter;

    public final P getPresenter() {
        return mPresenter;
    }

    public final void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    public abstract P createPresenter();

    @Override
    public void onCreate(Bundle bundle) {
        setPresenter(createPresenter());
        getPresenter().attachView(this);
        getPresenter().bindLifecycle(this);
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getPresenter().detachView();
    }

}
