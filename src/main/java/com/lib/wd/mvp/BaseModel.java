package com.lib.wd.mvp;

import android.content.Context;

/**
 * Base of the screens' models: builds the requests a presenter sends.
 */
public abstract class BaseModel {

    public final Context context;

    public BaseModel(Context context) {
        this.context = context;
    }
}
