package view;

import base.ViewCallback;

/**
 * The collection list, told when a page load finished or a remove succeeded.
 */
public interface CollectView extends ViewCallback {

    void onLoadFinished();

    void onActionSuccess();
}
