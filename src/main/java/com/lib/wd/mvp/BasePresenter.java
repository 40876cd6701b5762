package com.lib.wd.mvp;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.lib.wd.util.IJump;

import app.analytics.AnalyticsManager;
import base.ViewCallback;

/**
 * Base presenter: owns the model (made on first use by createModel) and holds the view between
 * attachView and detachView, so getView() is null once the screen is gone.
 */
public abstract class BasePresenter<M extends BaseModel, V extends ViewCallback> {

    private final Context context;
    private M model;
    private V view;

    public BasePresenter(Context context) {
        this.context = context;
    }

    public abstract M createModel();

    public M getModel() {
        if (model == null) {
            model = createModel();
        }
        return model;
    }

    public V getView() {
        return view;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Takes the screen itself; the screen implements V.
     */
    @SuppressWarnings("unchecked")
    public void attachView(ViewCallback view) {
        this.view = (V) view;
    }

    public void detachView() {
        view = null;
    }

    /**
     * Follows the screen's lifecycle: the view is let go when the screen is destroyed.
     */
    public void bindLifecycle(LifecycleOwner owner) {
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                detachView();
            }
        });
    }

    public IJump getJumper() {
        return AnalyticsManager.getInstance().getJumper();
    }
}
