package com.lib.wd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * Full-screen loading layer with a centred spinner, built in code.
 */
public class LoadingInitView extends RelativeLayout {

    private final ProgressBar progressBar;

    public LoadingInitView(Context context) {
        this(context, null);
    }

    public LoadingInitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(progressBar, params);
    }

    /**
     * Shows the spinning progress bar while loading, hides it otherwise.
     */
    public void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
