package view;

import base.ViewCallback;

/**
 * The voice translation screen: a use was paid for, or the free uses left were loaded.
 */
public interface VoiceTranslateView extends ViewCallback {

    void onPaySuccess();

    void onFreeTimesLoaded();
}
