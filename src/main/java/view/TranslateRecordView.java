package view;

import base.ViewCallback;

/**
 * The translation record list, told when a page loaded or a record was deleted.
 */
public interface TranslateRecordView extends ViewCallback {

    void onRecordsLoaded();

    void onRecordDeleted();
}
