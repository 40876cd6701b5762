package vt;

import base.ViewCallback;

/**
 * The text edit screen, told when a text translation use is allowed.
 */
public interface TextEditTranslateView extends ViewCallback {

    void onPayChecked();
}
