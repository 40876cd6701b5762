package maincontract;

import base.ViewCallback;

/**
 * The main screen: user data loaded, the device registered (so data is loaded again), the user
 * config loaded, or a load failed.
 */
public interface MainView extends ViewCallback {

    void onUserDataLoaded();

    void onReload();

    void onConfigLoaded();

    /**
     * A failed load ends the wait.
     */
    default void showError() {
        hideLoading();
    }
}
