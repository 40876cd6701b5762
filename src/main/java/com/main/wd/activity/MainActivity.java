/*
 * Runs the app's main screen: a bottom bar with two tabs that switch fragments (home and mine) and
 * three buttons that open other screens. The two fragments are created on first selection inside
 * switchFragment and are then only hidden or shown in one transaction. Photo and scan entries go
 * through navigateTo, which either opens the screen at once or asks for camera and storage access
 * and finishes in onRequestPermissionsResult using the same request code. Each onResume shows the
 * loading view and starts either a data reload or device registration. The presenter reports back
 * through onUserDataLoaded and onConfigLoaded, which pass the news on to fragments whose views
 * already exist.
 */
package com.main.wd.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;

import com.ansen.shape.AnsenTextView;
import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.base.BaseMvpActivity;
import com.lib.wd.bean.UserData;
import com.lib.wd.util.ToastUtil;
import com.lib.wd.util.log.KLog;
import com.main.wd.R;
import com.main.wd.model.MainModel;
import com.main.wd.presenter.MainPresenter;

import java.util.ArrayList;
import java.util.List;

import lm.MineFragment;

import androidx.core.content.ContextCompat;

import app.analytics.AnalyticsManager;

import maincontract.MainView;

import yk.HomeFragment;

public final class MainActivity extends BaseMvpActivity<MainModel, MainView, MainPresenter>
        implements MainView {

    public static final Companion Companion = new Companion();

    private HomeFragment homeFragment;
    private MineFragment mineFragment;
    /**
     * View id of the selected tab. It starts at 0, which no resource id equals, so the first
     * onTabSelected call for home is never skipped.
     */
    private int currentTab;
    /**
     * The whole set is requested at once whenever any one of these is missing.
     */
    private final String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    // Request codes for the permission prompt, one per entry point
    private final int requestMenuPhoto = 22;
    /**
     * Each code names a destination, so the permission result can resume the right navigation.
     */
    private final int requestHomePhoto = 23;
    private final int requestScanBotany = 24;
    private final int requestScanAnimal = 25;

    @Override
    public void initViews() {
        initLoadingStub();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Hides the loading view when the views are set up; onResume shows it again.
     */
    public void initLoadingStub() {
        hideLoading();
    }

    @Override
    public void afterInit() {
        ((AnsenTextView) findViewById(R.id.tv_home)).setOnClickListener(tabClickListener);
        ((AnsenTextView) findViewById(R.id.tv_photo)).setOnClickListener(tabClickListener);
        ((AnsenTextView) findViewById(R.id.tv_mine)).setOnClickListener(tabClickListener);
        ((AnsenTextView) findViewById(R.id.tv_audio)).setOnClickListener(tabClickListener);
        ((AnsenTextView) findViewById(R.id.tv_text)).setOnClickListener(tabClickListener);
        // Fragments are created only in switchFragment. Listeners are attached here to the
        // fragments that exist; switchFragment runs this again when it creates the mine fragment.
        if (mineFragment != null) {
            // The lambda returns null because the listener type expects a return value.
            mineFragment.setOnRefreshListener(() -> {
                reloadData();
                return null;
            });
            // Position 1 shows the loading view; any other value hides it.
            mineFragment.setOnLoadingChangeListener(position -> {
                if (position == 1) {
                    showLoading();
                } else {
                    hideLoading();
                }
                return null;
            });
        }
        if (homeFragment != null) {
            // Entries 1, 2 and 3 map to home photo, plant scan and animal scan; any other position
            // does nothing.
            homeFragment.setOnEntryClickListener(position -> {
                switch (position) {
                    case 1:
                        navigateTo(requestHomePhoto);
                        break;
                    case 2:
                        navigateTo(requestScanBotany);
                        break;
                    case 3:
                        navigateTo(requestScanAnimal);
                        break;
                }
                return null;
            });
        }
    }

    @Override
    public void initListeners() {
        // Opens the home tab at start. Because currentTab is still 0, this creates and adds the
        // home fragment.
        onTabSelected(findViewById(R.id.tv_home));
    }

    /**
     * Only home and mine go through onTabSelected. Photo, audio and text open other screens and
     * leave the tab selection and currentTab unchanged.
     */
    private final View.OnClickListener tabClickListener = v -> {
        Tracker.onClick(v);
        if (v.getId() == R.id.tv_home) {
            onTabSelected(v);
        } else if (v.getId() == R.id.tv_photo) {
            navigateTo(requestMenuPhoto);
        } else if (v.getId() == R.id.tv_mine) {
            onTabSelected(v);
        } else if (v.getId() == R.id.tv_audio) {
            getPresenter().getJumper().gotoVoiceActivity("home_voice_tra");
        } else if (v.getId() == R.id.tv_text) {
            getPresenter().getJumper().gotoTextTraslate("home_text_tra");
        }
    };

    /**
     * Tapping the tab that is already shown returns here, so no transaction is built. currentTab
     * is updated only after the switch.
     */
    private void onTabSelected(View tab) {
        if (tab.getId() == currentTab) {
            return;
        }
        updateTabSelection(tab.getId());
        switchFragment(tab.getId());
        currentTab = tab.getId();
    }

    /**
     * Clears both tab states, then selects one. An id that is neither tab leaves both unselected.
     */
    private void updateTabSelection(int selectedId) {
        ((AnsenTextView) findViewById(R.id.tv_home)).setSelected(false);
        ((AnsenTextView) findViewById(R.id.tv_mine)).setSelected(false);
        if (selectedId == R.id.tv_home) {
            ((AnsenTextView) findViewById(R.id.tv_home)).setSelected(true);
        } else if (selectedId == R.id.tv_mine) {
            ((AnsenTextView) findViewById(R.id.tv_mine)).setSelected(true);
        }
    }

    /**
     * 切换Fragment
     */
    private void switchFragment(int fragmentId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // 隐藏所有Fragment
        hideFragments(transaction);

        // Each fragment is created once and reused afterwards. Every existing fragment is passed
        // to hide first, then only the chosen one is added or shown.
        if (fragmentId == R.id.tv_home) {
            // home is created and added once; afterwards the same instance is only shown again.
            if (homeFragment == null) {
                homeFragment = new HomeFragment();
                transaction.add(R.id.frame_content, homeFragment);
            } else {
                transaction.show(homeFragment);
            }
        } else if (fragmentId == R.id.tv_mine) {
            if (mineFragment == null) {
                mineFragment = new MineFragment();
                // afterInit runs after the field is set, so its non-null check now attaches the
                // mine listeners. It also sets the tab click listeners again and attaches the home
                // listener if home exists.
                afterInit();
                transaction.add(R.id.frame_content, mineFragment);
            } else {
                transaction.show(mineFragment);
            }
        }

        // All hide, add and show steps for this switch go into this single commit.
        transaction.commit();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
    }

    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter(this);
    }

    @Override
    public void onUserDataLoaded() {
        hideLoading();
        // The recharge screen opens automatically only when the presenter's load count is 1 and
        // the user is not a VIP.
        if (getPresenter().getLoadCount() == 1 && !UserData.Companion.isVip()) {
            getPresenter().getJumper().gotoRecharge("from_first_open_auto");
        }
        // The isViewCreated checks make sure a fragment hears about new user data only after its
        // views exist.
        if (mineFragment != null && mineFragment.isViewCreated()) {
            mineFragment.onUserDataChanged();
        }
        if (homeFragment != null && homeFragment.isViewCreated()) {
            homeFragment.onUserDataChanged();
        }
    }

    /**
     * Runs the same user data and config reload as onResume and also refreshes the home fragment.
     */
    @Override
    public void onReload() {
        reloadData();
        if (homeFragment != null) {
            homeFragment.refresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed on to the mine fragment only while it is attached.
        if (mineFragment != null && mineFragment.isAdded()) {
            mineFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result decides. An empty array, for example from a cancelled
        // prompt, shows the toast and navigates nowhere.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.INSTANCE.showToast("需要获取权限");
            return;
        }
        // Uses the same labels as navigateTo, so a screen opened after the prompt gets the same
        // label as one opened directly.
        if (requestCode == requestMenuPhoto) {
            getPresenter().getJumper().gotoImgTraslate("menu_photo_tra");
        } else if (requestCode == requestHomePhoto) {
            getPresenter().getJumper().gotoImgTraslate("home_photo_tra");
        } else if (requestCode == requestScanBotany) {
            getPresenter().getJumper().gotoScanBotany("from_scan_botany");
        } else if (requestCode == requestScanAnimal) {
            getPresenter().getJumper().gotoScanAnimal("from_scan_animal");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loading view stays up until onUserDataLoaded hides it.
        showLoading();
        // A logged-in user gets a reload; otherwise the presenter registers the device.
        if (UserData.Companion.isLogin()) {
            reloadData();
        } else {
            getPresenter().registerDevice();
        }
        // Fill in missing ssid/oaid and log them
        new Handler().postDelayed(() -> {
            if (TextUtils.isEmpty(AnalyticsManager.getInstance().getChannelConfig().ssid)) {
                AnalyticsManager.getInstance().getChannelConfig().ssid = AnalyticsManager.getInstance().getSsid();
            }
            KLog.INSTANCE.d("wangys", "ssid---" + AnalyticsManager.getInstance().getChannelConfig().ssid);

            if (TextUtils.isEmpty(AnalyticsManager.getInstance().getChannelConfig().oaid)) {
                AnalyticsManager.getInstance().fetchOaid();
            }
            KLog.INSTANCE.d("wangys", "oaid---" + AnalyticsManager.getInstance().getChannelConfig().oaid);
        }, 3000);
    }

    /**
     * Both loads start together. Their results come back through onUserDataLoaded and
     * onConfigLoaded.
     */
    private void reloadData() {
        getPresenter().loadUserData();
        getPresenter().loadUserConfig();
    }

    /**
     * If any permission is missing, the full field list is requested under this code and false is
     * returned, so the caller waits for onRequestPermissionsResult. true means everything is
     * already granted.
     */
    private boolean checkPermissions(String[] permissions, int requestCode) {
        List<String> needRequestPermissionList = new ArrayList<>();
        for (String permission :
                permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissionList.add(permission);
            }
        }
        if (needRequestPermissionList.size() > 0) {
            ActivityCompat.requestPermissions(this, MainActivity.this.permissions, requestCode);
            return false;
        }
        return true;
    }

    private void navigateTo(int request) {
        // When access is missing, nothing happens here; the prompt's result handler finishes the
        // navigation.
        if (checkPermissions(permissions, request)) {
            // When access is already granted, navigation happens here directly, with the labels
            // that onRequestPermissionsResult gives.
            if (request == requestMenuPhoto) {
                getPresenter().getJumper().gotoImgTraslate("menu_photo_tra");
            } else if (request == requestHomePhoto) {
                getPresenter().getJumper().gotoImgTraslate("home_photo_tra");
            } else if (request == requestScanBotany) {
                getPresenter().getJumper().gotoScanBotany("from_scan_botany");
            } else if (request == requestScanAnimal) {
                getPresenter().getJumper().gotoScanAnimal("from_scan_animal");
            }
        }
    }

    @Override
    public void onConfigLoaded() {
        if (homeFragment != null && homeFragment.isViewCreated()) {
            // A config value of 1 shows the scan entry; any other value hides it.
            homeFragment.setScanVisible(AnalyticsManager.getInstance().getUserConfig().isShowScan() == 1);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Starts the main screen with no extras or flags.
         */
        public final void start(Context context) {
            context.startActivity(new Intent(context, MainActivity.class));
        }
    }
}
