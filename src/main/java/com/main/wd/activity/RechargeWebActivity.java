package com.main.wd.activity;

import android.content.Context;
import android.content.Intent;

/**
 * A recharge page on the web: WebActivity's screen; the entry it was opened from rides along in
 * the intent.
 */
public final class RechargeWebActivity extends WebActivity {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context, String url, String from) {
            context.startActivity(new Intent(context, RechargeWebActivity.class)
                    .putExtra("web_url", url).putExtra("come_from", from));
        }
    }
}
