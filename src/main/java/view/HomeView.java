package view;

import base.ViewCallback;

/**
 * The home screen's records, as HomePresenter reports them.
 */
public interface HomeView extends ViewCallback {

    void onRecordsLoaded();

    void onRecordsLoadFailed();
}
