package view;

import base.ViewCallback;

/**
 * The simultaneous translation screen: a use was paid for, or the free uses left were loaded.
 */
public interface ConcurrentTranslateView extends ViewCallback {

    void onPaySuccess();

    void onFreeTimesLoaded();
}
