/*
 * Shows a web page whose URL comes from an intent extra, embedded in the view_group container. The
 * title bar text comes from the URL's "title" query parameter, and the top-left control finishes
 * the screen. A missing or empty URL shows an error toast and finishes before any page is loaded.
 */
package com.main.wd.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.applog.tracker.Tracker;
import com.just.agentweb.AgentWeb;
import com.lib.wd.base.BaseActivity;
import com.lib.wd.util.ToastUtil;
import com.main.wd.R;

public class WebActivity extends BaseActivity {

    public static final Companion Companion = new Companion();

    private static final String EXTRA_URL = "web_url";

    @Override
    public void initViews() {
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A null extra becomes "" so that the single isEmpty check covers both missing and empty
        // URLs.
        url = url == null ? "" : url;
        if (TextUtils.isEmpty(url)) {
            ToastUtil.INSTANCE.showToast("系统出错");
            finish();
            return;
        }
        // -1 is MATCH_PARENT, so the web view fills the container in both directions.
        AgentWeb.with(this)
                .setAgentWebParent((LinearLayout) findViewById(R.id.view_group), new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(url);
        // The title is taken from the query string, for example a URL ending in ?title=Help gives
        // "Help". Without that parameter the title is empty.
        String title = Uri.parse(url).getQueryParameter("title");
        setTopCenterText(findViewById(R.id.in_title), title != null ? title : "");
        setTopStartImage(findViewById(R.id.in_title), R.mipmap.icon_back);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called with false before super.onCreate, the same way UserPolicyActivity does it.
        initOnCreate(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void afterInit() {
        View startView = getTopStartView(findViewById(R.id.in_title));
        // The click handler is attached only if the title layout provides a start view.
        if (startView != null) {
            startView.setOnClickListener(v -> {
                Tracker.onClick(v);
                finish();
            });
        }
    }

    @Override
    public void initListeners() {

    }

    public static final class Companion {
        /**
         * The URL is passed as given; a null or empty value is caught in initViews.
         */
        public final void start(Context context, String url) {
            context.startActivity(new Intent(context, WebActivity.class)
                    .putExtra(getExtraKey(), url));
        }

        private Companion() {
        }

        public final String getExtraKey() {
            return WebActivity.EXTRA_URL;
        }
    }
}
