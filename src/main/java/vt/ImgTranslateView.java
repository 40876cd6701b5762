package vt;

import base.ViewCallback;

/**
 * The photo translation screen: a use was spent (with the count the caller asked for), a spend
 * was refused, or the free uses left were loaded and the counter is shown again.
 */
public interface ImgTranslateView extends ViewCallback {

    void onFreeTimesUpdated(int times);

    void onRemainTimesFetched();

    void updateFreeTimesView();
}
