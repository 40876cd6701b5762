// Stand-in for Umeng's MobclickAgent: sends nothing; keeps the events and sign-in it is given.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Records events and the signed-in profile id in memory. */
public class MobclickAgent {
    public static final List<Event> events = new ArrayList<>();
    public static String profileId;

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
        profileId = id;
    }
}
