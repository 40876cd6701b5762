package com.main.wd.activity;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import api.ServerTestBase;
import app.analytics.AnalyticsManager;
import com.lib.wd.bean.UserConfig;
import com.lib.wd.bean.UserData;
import com.lib.wd.util.IJump;
import com.main.wd.R;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The app's start through the manifest's launcher; screens opened are recorded by a stand-in jumper. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTestBase {
    private final List<String> jumps = new ArrayList<>();
    private final UserConfig initialConfig = AnalyticsManager.getInstance().getUserConfig();
    private ActivityController<MainActivity> controller;

    @Before
    public void recordJumps() {
        config.jumper = (IJump) Proxy.newProxyInstance(IJump.class.getClassLoader(), new Class<?>[]{IJump.class},
                (p, m, args) -> jumps.add(m.getName() + Arrays.toString(args)) ? null : null);
    }

    @After
    public void resetConfig() {
        AnalyticsManager.getInstance().setUserConfig(initialConfig);
    }

    /** Starts the launcher and waits until the user data and config are loaded. */
    private MainActivity start() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity a = controller.get();
        await(() -> a.loadingView.getVisibility() == View.GONE
                && AnalyticsManager.getInstance().getUserConfig() != initialConfig, jumps);
        return a;
    }

    private static void click(MainActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartRegistersLoadsUserAndConfigWithHomeSelected() {
        MainActivity a = start();
        assertTrue(UserData.isLogin());
        assertEquals(List.of("gotoRecharge[from_first_open_auto]"), jumps);
        assertTrue(a.findViewById(R.id.tv_home).isSelected());
        assertFalse(a.findViewById(R.id.tv_mine).isSelected());
        assertTrue(a.findViewById(R.id.tv_entry_botany).isShown());
        assertTrue(a.findViewById(R.id.tv_entry_animal).isShown());
    }

    @Test
    public void aKnownDeviceReloadsWithoutRegisteringAndShowsItsRecords() {
        long id = register();
        server.addRecord(id, "你好", "hello", false);
        MainActivity a = start();
        RecyclerView records = a.findViewById(R.id.rv_records);
        await(() -> records.getAdapter().getItemCount() == 1, jumps);
        assertEquals(id, UserData.getInstance().getUserId());
        assertFalse(a.findViewById(R.id.tv_empty).isShown());
    }

    @Test
    public void tabsSwitchFragmentsAndPhotoWaitsForThePermission() {
        MainActivity a = start();
        View homeEntry = a.findViewById(R.id.tv_entry_photo);
        click(a, R.id.tv_mine);
        assertTrue(a.findViewById(R.id.tv_mine).isSelected());
        assertFalse(a.findViewById(R.id.tv_home).isSelected());
        assertTrue(a.findViewById(R.id.tv_name).isShown());
        assertFalse(homeEntry.isShown());
        click(a, R.id.tv_home);
        assertTrue(a.findViewById(R.id.tv_home).isSelected());
        assertTrue(homeEntry.isShown());
        assertFalse(a.findViewById(R.id.tv_name).isShown());

        click(a, R.id.tv_photo);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(List.of(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE), Arrays.asList(asked.requestedPermissions));
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, 0, 0});
        assertEquals("需要获取权限", ShadowToast.getTextOfLatestToast());
        shadowOf(a.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        homeEntry.performClick();
        assertEquals("gotoImgTraslate[home_photo_tra]", jumps.get(jumps.size() - 1));
        assertTrue(a.findViewById(R.id.tv_home).isSelected());
    }

    @Test
    public void mineShowsASignedInVipAfterTheUserDataReloads() {
        long id = register();
        MainActivity a = start();
        click(a, R.id.tv_mine);
        TextView name = a.findViewById(R.id.tv_name);
        TextView vip = a.findViewById(R.id.tv_vip);
        assertEquals("登录/注册", name.getText().toString());
        assertEquals("开通会员", vip.getText().toString());
        assertTrue(a.findViewById(R.id.tv_refund).isShown());
        server.setVip(id, true);
        server.setBound(id);
        controller.pause().resume();
        await(() -> "VIP会员".equals(vip.getText().toString()), vip.getText());
        assertEquals(String.valueOf(id), name.getText().toString());
    }
}
