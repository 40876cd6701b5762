package view;

import base.ViewCallback;

/**
 * One record's screen, told when RecordInfoPresenter deleted or refreshed it.
 */
public interface RecordInfoView extends ViewCallback {

    void onRecordDeleted();

    void onRecordRefreshed();
}
