// Stand-in for ByteDance AppLog's Tracker (click and touch auto-tracking): sends nothing.
package com.bytedance.applog.tracker;

import android.view.MotionEvent;
import android.view.View;

public class Tracker {

    public static void onClick(View view) {
    }

    public static void dispatchTouchEvent(MotionEvent event) {
    }
}
