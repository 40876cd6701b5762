package com.main.wd.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.applog.tracker.Tracker;
import com.just.agentweb.AgentWeb;
import com.lib.wd.base.BaseActivity;
import com.lib.wd.util.ToastUtil;
import com.main.wd.R;

/**
 * A recharge page on the web: shows its url as WebActivity does, titled by the url's title query;
 * the entry it was opened from rides along in the intent.
 */
public final class RechargeWebActivity extends BaseActivity {

    public static final Companion Companion = new Companion();

    private static final String EXTRA_URL = "web_url";
    private static final String EXTRA_FROM = "come_from";

    @Override
    public void initViews() {
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            ToastUtil.INSTANCE.showToast("系统出错");
            finish();
            return;
        }
        AgentWeb.with(this)
                .setAgentWebParent((LinearLayout) findViewById(R.id.view_group), new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(url);
        String title = Uri.parse(url).getQueryParameter("title");
        setTopCenterText(findViewById(R.id.in_title), title != null ? title : "");
        setTopStartImage(findViewById(R.id.in_title), R.mipmap.icon_back);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_recharge_web;
    }

    @Override
    public void afterInit() {
        View startView = getTopStartView(findViewById(R.id.in_title));
        startView.setOnClickListener(v -> {
            Tracker.onClick(v);
            finish();
        });
    }

    @Override
    public void initListeners() {
    }

    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context, String url, String from) {
            context.startActivity(new Intent(context, RechargeWebActivity.class)
                    .putExtra(EXTRA_URL, url).putExtra(EXTRA_FROM, from));
        }
    }
}
