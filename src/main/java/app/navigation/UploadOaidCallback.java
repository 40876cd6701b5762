/*
 * Callback for the OAID upload request; its success handler does nothing, so the response is
 * discarded.
 */
package app.navigation;

import androidx.annotation.NonNull;

import com.lib.wd.bean.BaseBean;

import api.ApiCallback;

public final class UploadOaidCallback extends ApiCallback<BaseBean> {

    public UploadOaidCallback() {
        super(null);
    }

    @Override public void onSuccess(@NonNull BaseBean data, String msg) {

    }
}
