package com.lib.wd.util;

import android.content.Context;

/**
 * Unit conversion for the screen's density.
 */
public final class DisplayHelper {
    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
