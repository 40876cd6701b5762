// Stand-in for ByteDance AppLog's Tracker (click and touch auto-tracking): records, sends nothing.
package com.bytedance.applog.tracker;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Keeps the ids of clicked views and the actions of touch events it is given. */
public class Tracker {
    public static final List<Integer> clicks = new ArrayList<>();
    public static final List<Integer> touches = new ArrayList<>();

    public static void onClick(View view) {
        clicks.add(view == null ? View.NO_ID : view.getId());
    }

    public static void dispatchTouchEvent(MotionEvent event) {
        touches.add(event.getActionMasked());
    }
}
