/*
 * Shows the app's identity screen: the launcher icon, name, version and tip text come from the
 * channel config, and two rows open the user agreement and privacy pages in a web view. initViews
 * looks up the title-bar children that the other hooks use, so it must run first. afterInit
 * null-checks those fields before wiring clicks, and its listeners all call static handlers that
 * take the activity explicitly. The launcher icon and the title each keep their own tap counter:
 * every fifth tap shows the user id or toggles global debug logging.
 */
package com.brivotra.wd.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics.AnalyticsManager;

import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.base.BaseActivity;
import com.lib.wd.bean.UserData;
import com.lib.wd.util.ToastUtil;
import com.lib.wd.util.log.KLog;
import com.brivotra.wd.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 关于我们
 */
public final class AboutMeActivity extends BaseActivity {

    /**
     * Backs findCachedView, mapping a view id to the view it found, so each id is looked up only
     * once per activity instance.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Shared instance that other screens use to open this activity.
     */
    public static final AboutMeActivity.AboutMeNavigator companion = new AboutMeActivity.AboutMeNavigator();

    public View viewTopStart;
    public ImageView ivTopStart;
    public TextView txtTopCenter;
    /**
     * Counts launcher-icon taps since the last reveal; it lives only as long as this activity
     * instance.
     */
    public int launcherClickCount;
    public int debugClickCount;
    /**
     * Starts from the current global log flag, so the first toggle flips whatever state logging
     * had when the screen opened.
     */
    public boolean logEnabled = KLog.INSTANCE.getIS_SHOW_LOG();

    public static final void onBackClick(AboutMeActivity activity, View view) {
        // Records the click for analytics before acting on it, as every click handler here does.
        Tracker.onClick(view);
        activity.finish();
    }

    public static final void openUserAgreement(View view) {
        Tracker.onClick(view);
        // The page title travels as a query parameter in the URL handed to the web view.
        AnalyticsManager.getInstance().getJumper().gotoWebView("http://download.appsite.example/app/docs/user-agreement.html?title=\"用户协议\"");
    }

    public static final void openPrivacyPolicy(View view) {
        Tracker.onClick(view);
        AnalyticsManager.getInstance().getJumper().gotoWebView("http://download.appsite.example/app/docs/privacy-agreement.html?title=\"隐私协议\"");
    }

    // Five taps on the launcher icon show the current user id
    public static final void onLauncherClick(AboutMeActivity activity, View view) {
        Tracker.onClick(view);
        // Worked example: taps one to four only raise the count, the fifth reaches 5, resets it to
        // 0 and shows the id, and a sixth tap starts again at 1.
        ++activity.launcherClickCount;
        if (activity.launcherClickCount >= 5) {
            activity.launcherClickCount = 0;
            ToastUtil.INSTANCE.showToast(String.valueOf(UserData.Companion.getInstance().getUserId()));
        }

    }

    // Five taps on the title toggle debug logging
    public static final void onDebugToggleClick(AboutMeActivity activity, View view) {
        Tracker.onClick(view);
        ++activity.debugClickCount;
        if (activity.debugClickCount >= 5) {
            activity.debugClickCount = 0;
            // Flips the local flag, then re-initialises KLog with it, so the change applies to
            // logging across the whole app and not just this screen.
            activity.logEnabled = !activity.logEnabled;
            KLog.INSTANCE.init(activity.logEnabled);
            if (activity.logEnabled) {
                ToastUtil.INSTANCE.showToast("已开启DEBUG-LOG");
            } else {
                ToastUtil.INSTANCE.showToast("已关闭DEBUG-LOG");
            }
        }

    }

    @Override
    public void initViews() {
        int titleTop = R.id.title_top;
        // Each child is found inside the title_top container, which must exist in the layout
        // because the result is dereferenced directly.
        this.viewTopStart = this.findCachedView(titleTop).findViewById(R.id.view_top_start);
        this.ivTopStart = (ImageView)this.findCachedView(titleTop).findViewById(R.id.iv_top_start);
        this.txtTopCenter = (TextView)this.findCachedView(titleTop).findViewById(R.id.txt_top_center);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_about_me;
    }

    @Override
    public void afterInit() {
        // The title-bar fields are set only in initViews, so they are null-checked before
        // listeners are attached.
        View topStartView = this.viewTopStart;
        if (topStartView != null) {
            topStartView.setOnClickListener((v) -> {
                AboutMeActivity.onBackClick(this,v);

            });
        }

        this.findCachedView(R.id.rl_user_agremment).setOnClickListener((v) -> {
            AboutMeActivity.openUserAgreement(v);
        });
        this.findCachedView(R.id.rl_privacy_agremment).setOnClickListener((v) -> {
            AboutMeActivity.openPrivacyPolicy(v);
        });
        this.findCachedView(R.id.iv_launcher).setOnClickListener((v) -> {
            AboutMeActivity.onLauncherClick(this,v);
        });
        TextView titleView = this.txtTopCenter;
        if (titleView != null) {
            titleView.setOnClickListener((v) -> {
                AboutMeActivity.onDebugToggleClick(this,v);
            });
        }

    }

    /**
     * Despite its name, this fills content: the icon, name, version and tip come from the channel
     * config, and the back icon and title are set on the cached title-bar views.
     */
    @Override
    public void initListeners() {
        ((ImageView)this.findCachedView(R.id.iv_launcher)).setImageResource(AnalyticsManager.getInstance().getChannelConfig().launcherIconRes);
        ((TextView)this.findCachedView(R.id.tv_name)).setText(AnalyticsManager.getInstance().getChannelConfig().appName);
        ((TextView)this.findCachedView(R.id.tv_version)).setText(AnalyticsManager.getInstance().getChannelConfig().versionName);
        ImageView backIcon = this.ivTopStart;
        if (backIcon != null) {
            backIcon.setImageResource(R.mipmap.icon_back);
        }

        TextView titleView = this.txtTopCenter;
        if (titleView != null) {
            titleView.setText(this.getString(R.string.string_about_me));
        }

        ((TextView)this.findCachedView(R.id.tv_tip)).setText(AnalyticsManager.getInstance().getChannelConfig().tipText);
    }

    /**
     * Starts the screen with a plain intent that carries no extras.
     */
    public static final class AboutMeNavigator {
        public AboutMeNavigator() {
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, AboutMeActivity.class));
        }
    }

    /**
     * Checks the cache first, then falls back to findViewById. A missing view returns null and is
     * not cached, so a later call tries the lookup again.
     */
    public View findCachedView(int id) {
        View view = this.viewCache.get(id);
        if (view == null) {
            View found = this.findViewById(id);
            if (found == null)
                return null;
            view = found;
            this.viewCache.put(id, found);
        }

        return view;
    }
}
