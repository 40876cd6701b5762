/*
 * Base screen that sets up a shared root layout, inflates each subclass's content into a stub, and
 * offers header, refresh-footer and loading-overlay helpers. onCreate runs a fixed order:
 * orientation and analytics setup, root layout, content inflation, the hooks initViews,
 * initListeners and afterInit, then event bus registration and activity tracking. onDestroy undoes
 * the registration and tracking.
 */
package com.lib.wd.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.R;
import com.lib.wd.util.StatusBarHelper;
import com.lib.wd.view.LoadingInitView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import cc.ActivityTracker;

import java.util.Objects;

import event.EventMessage;

import base.ViewCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.analytics.AnalyticsManager;

public abstract class BaseActivity extends RxAppCompatActivity implements ViewCallback {

    public ViewStub mViewStubContent;
    public TextView topCenterText;
    public TextView topRightText;
    public LoadingInitView loadingView;
    public ImageView topStartImage;
    public View topStartView;
    public View topRightView;
    /**
     * Read before super.onCreate, so a subclass must change it through initOnCreate before calling
     * super.onCreate, or in a field initializer. When it is false, the analytics SDKs are not
     * initialised here.
     */
    public boolean initOnCreate = true;

    public ViewStub mViewStubInitLoading;

    public abstract void initViews();

    public abstract void initListeners();

    public abstract int getContentLayoutId();

    /**
     * Looks the view up in the given container only while the cached field is null, and the
     * setters below follow the same pattern. After the first hit the argument is ignored, so a
     * later call with another container still returns the first view.
     */
    public final View getTopRightView(View viewGroup) {
        if (topRightView == null) {
            topRightView = viewGroup.findViewById(R.id.view_top_right);
        }
        return topRightView;
    }

    public final View getTopStartView(View viewGroup) {
        if (topStartView == null) {
            topStartView = viewGroup.findViewById(R.id.view_top_start);
        }
        return topStartView;
    }

    public final void setTopStartImage(View viewGroup, int resId) {
        if (topStartImage == null) {
            topStartImage = viewGroup.findViewById(R.id.iv_top_start);
        }
        if (topStartImage != null) {
            topStartImage.setImageResource(resId);
        }
    }

    public int getOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * activity_root must contain both stubs, or requireNonNull throws a NullPointerException at
     * once. The loading stub is only stored here, and setInitLoadingVisible depends on this having
     * run.
     */
    public void inflateContentStub() {
        this.mViewStubContent = Objects.requireNonNull(findViewById(R.id.view_stub_content));
        this.mViewStubInitLoading = Objects.requireNonNull(findViewById(R.id.view_stub_init_loading));
        mViewStubContent.setLayoutResource(getContentLayoutId());
        mViewStubContent.inflate();
    }

    public final void setTopRightText(View viewGroup, String text) {
        if (topRightText == null) {
            topRightText = viewGroup.findViewById(R.id.btn_top_right);
        }
        if (topRightText != null) {
            topRightText.setText(text);
        }
    }

    public final void setTopCenterText(View viewGroup, String title) {
        if (topCenterText == null) {
            topCenterText = viewGroup.findViewById(R.id.txt_top_center);
        }
        if (topCenterText != null) {
            topCenterText.setText(title);
        }
    }

    /**
     * Always ends both the refresh and load-more animations. With enable true, the layout is
     * marked as having no more data and the footer is shown, then made invisible 3000 ms later.
     * With false, the no-more-data state is cleared so load-more works again.
     */
    public final void finishRefreshLoad(SmartRefreshLayout refreshLayout, boolean enable) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (enable) {
            refreshLayout.finishLoadMoreWithNoMoreData();
            View footer = refreshLayout.findViewById(R.id.classicsfooter);
            if (footer != null) {
                footer.setVisibility(View.VISIBLE);
                footer.postDelayed(() -> {
                    hideView(footer);
                }, 3000L);
            }
        } else {
            refreshLayout.resetNoMoreData();
        }
    }

    public static final void hideView(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    public final void initOnCreate(boolean enabled) {
        initOnCreate = enabled;
    }

    public void afterInit() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        setRequestedOrientation(getOrientation());
        AnalyticsManager.getInstance().setActivity(this);
        if (initOnCreate) {
            AnalyticsManager.getInstance().initSdks();
        }
        super.onCreate(bundle);
        StatusBarHelper.translucent(this);
        setContentView(R.layout.activity_root);
        // Content is inflated before initViews so subclasses can find their views, and the hooks
        // then run in this order.
        inflateContentStub();
        initViews();
        initListeners();
        afterInit();
        EventBus.getDefault().register(this);
        ActivityTracker atc = ActivityTracker.Companion.getInstance();
        if(atc != null) {
            atc.onActivityCreated(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public <T> void onEvent(EventMessage<T> event) {
        Objects.requireNonNull(event, "event");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ActivityTracker atc = ActivityTracker.Companion.getInstance();
        if(atc != null) {
            atc.onActivityDestroyed(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again on every resume, so analytics holds the most recently resumed activity.
        AnalyticsManager.getInstance().setActivity(this);
    }

    /**
     * The loading stub is inflated on the first call only and the found view is cached, since a
     * ViewStub inflates once. This must run after onCreate has stored the stub. Visibility and
     * loading state follow the flag, and a click listener is attached on each call.
     */
    public final void setInitLoadingVisible(boolean visible) {
        if (loadingView == null) {
            loadingView = mViewStubInitLoading.inflate().findViewById(R.id.view_init_loading);
        }
        if (loadingView != null) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
            loadingView.setLoading(visible);
            loadingView.setOnClickListener(view -> {
                consumeClick(view);
            });
        }
    }

    // 拦截加载层的点击，避免穿透到下层视图
    public static final void consumeClick(View view) {
        Tracker.onClick(view);
    }

    @Override
    public void hideLoading() {
        setInitLoadingVisible(false);
    }

    @Override
    public void showLoading() {
        setInitLoadingVisible(true);
    }
}
