// Stand-in for Umeng's MobclickAgent: sends nothing; keeps the events it is given.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Records events in memory. */
public class MobclickAgent {
    public static final List<Event> events = new ArrayList<>();

    /** One event: its name and value text. */
    public static class Event {
        public final String name;
        public final String value;

        Event(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public static void onEvent(Context context, String event, String value) {
        events.add(new Event(event, value));
    }

    public static void onProfileSignIn(String id) {
    }
}
