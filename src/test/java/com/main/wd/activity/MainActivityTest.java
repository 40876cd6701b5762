/*
 * Boots the app through the manifest's launcher intent against the test server and checks what
 * MainActivity shows and which screens its taps start. start() waits until loading ends and the
 * user config has been replaced, then consumes the automatic recharge start. Later checks
 * therefore see only their own starts. click() taps a view, idles the main looper and returns
 * opened()'s short "Screen[extras]" form of the next start. The user config is a singleton, so
 * resetConfig puts the original object back after each test.
 */
package com.main.wd.activity;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import com.main.wd.R;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import lm.MineFragment;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The app's start through the manifest's launcher, its screens opened by the real AppNavigator. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTestBase {
    /**
     * Captured when JUnit creates the test instance, before start(). start() detects that loading
     * finished by the config no longer being this same object.
     */
    private final UserConfig initialConfig = AnalyticsManager.getInstance().getUserConfig();
    private ActivityController<MainActivity> controller;

    @After
    public void resetConfig() {
        AnalyticsManager.getInstance().setUserConfig(initialConfig);
    }

    /** Starts the launcher, waits until the user data and config are loaded; a non-VIP meets recharge. */
    private MainActivity start() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher intent must resolve to MainActivity, or this controller would drive a
        // screen the app does not start with.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity a = controller.get();
        // The config is compared by reference, so any newly set config object counts, even one
        // with equal values.
        await(() -> a.loadingView.getVisibility() == View.GONE
                && AnalyticsManager.getInstance().getUserConfig() != initialConfig, "loads");
        // First open makes exactly one start: recharge with the from_first_open_auto extra, and
        // nothing after it.
        assertEquals("RechargeActivity[from_first_open_auto]", opened(a));
        assertNull(opened(a));
        return a;
    }

    /** The next screen (or prompt) started from a, as "Screen[extra values]". */
    private static String opened(MainActivity a) {
        // Example: a start of a.b.RechargeActivity with one extra whose value is "mine_vip" gives
        // "RechargeActivity[mine_vip]". The greedy regex strips everything through the last dot,
        // and only extra values are listed, in the Bundle's key-set order. An intent without a
        // component, such as a permission request, yields its action, and no start yields null.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent() == null ? i.getAction()
                : i.getComponent().getClassName().replaceAll(".*\\.", "")
                + (i.getExtras() == null ? "" : i.getExtras().keySet().stream().map(i.getExtras()::get)
                .collect(Collectors.toList()));
    }

    private static String click(MainActivity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs work the click posted, so a start made from a posted task is recorded before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return opened(a);
    }

    @Test
    public void firstStartRegistersLoadsUserAndConfigWithHomeSelected() {
        // Nothing is registered beforehand, so the login checked next comes from the app's own
        // first start.
        MainActivity a = start();
        assertTrue(UserData.isLogin());
        assertEquals(1, AnalyticsManager.getInstance().getUserConfig().isShowScan());
        assertTrue(a.findViewById(R.id.tv_home).isSelected());
        assertFalse(a.findViewById(R.id.tv_mine).isSelected());
        assertTrue(a.findViewById(R.id.tv_entry_botany).isShown());
        assertTrue(a.findViewById(R.id.tv_entry_animal).isShown());
    }

    @Test
    public void aKnownDeviceReloadsWithoutRegisteringAndShowsItsRecords() {
        // register() creates the user on the server first, so start() loads that same id instead
        // of making a new one. The record added for it must then reach the list.
        long id = register();
        server.addRecord(id, "你好", "hello", false);
        MainActivity a = start();
        RecyclerView records = a.findViewById(R.id.rv_records);
        await(() -> records.getAdapter().getItemCount() == 1, "records");
        assertEquals(id, UserData.getInstance().getUserId());
        assertFalse(a.findViewById(R.id.tv_empty).isShown());
    }

    @Test
    public void tabsSwitchAndOpenTheirScreensPhotoBehindThePermission() {
        MainActivity a = start();
        // Held before switching tabs so the same view can be checked as hidden under mine and
        // shown again under home.
        View homeEntry = a.findViewById(R.id.tv_entry_photo);
        assertNull(click(a, R.id.tv_mine));
        assertTrue(a.findViewById(R.id.tv_mine).isSelected());
        assertFalse(a.findViewById(R.id.tv_home).isSelected());
        assertTrue(a.findViewById(R.id.tv_name).isShown());
        assertFalse(homeEntry.isShown());
        assertNull(click(a, R.id.tv_home));
        assertTrue(a.findViewById(R.id.tv_home).isSelected());
        assertTrue(homeEntry.isShown());
        assertFalse(a.findViewById(R.id.tv_name).isShown());
        assertEquals("VoiceTranslateActivity[home_voice_tra]", click(a, R.id.tv_audio));
        assertEquals("TextTranslateActivity[home_text_tra]", click(a, R.id.tv_text));

        // Without the three permissions, the photo tap only requests them, which is recorded as a
        // start carrying ACTION_REQUEST_PERMISSIONS.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, click(a, R.id.tv_photo));
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(List.of(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE), Arrays.asList(asked.requestedPermissions));
        // Denying only the first permission, the camera, is enough to produce the toast and to
        // keep anything from opening.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, 0, 0});
        assertEquals("需要获取权限", ShadowToast.getTextOfLatestToast());
        assertNull(opened(a));
        // Once the permissions are granted at the application level, the tap skips the request and
        // opens the photo screen directly, with home still selected.
        shadowOf(a.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        assertEquals("ImgTranslateActivity[menu_photo_tra]", click(a, R.id.tv_photo));
        assertTrue(a.findViewById(R.id.tv_home).isSelected());
    }

    @Test
    public void mineEntriesOpenTheirScreensAndASignedInVipShows() {
        // A freshly registered user sees the login/register label on the name and the
        // open-membership label on the vip row.
        long id = register();
        MainActivity a = start();
        click(a, R.id.tv_mine);
        TextView name = a.findViewById(R.id.tv_name);
        TextView vip = a.findViewById(R.id.tv_vip);
        assertEquals("登录/注册", name.getText().toString());
        assertEquals("开通会员", vip.getText().toString());
        assertEquals("LoginActivity[mine]", click(a, R.id.tv_name));
        assertEquals("RechargeActivity[mine_vip]", click(a, R.id.tv_vip));
        assertEquals("TranslateRecordActivity", click(a, R.id.tv_records));
        assertEquals("CollectActivity", click(a, R.id.tv_collect));
        assertEquals("RefundListActivity", click(a, R.id.tv_refund));
        assertEquals("AboutMeActivity", click(a, R.id.tv_about));
        assertEquals("UserPolicyActivity[1]", click(a, R.id.tv_agreement));
        assertEquals("UserPolicyActivity[2]", click(a, R.id.tv_privacy));

        // VIP status and binding change only on the server, so nothing shows until the tab makes
        // the main screen reload.
        server.setVip(id, true);
        server.setBound(id);
        // A screen opened from the mine tab came back: the tab asks the main screen to reload.
        a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MineFragment)
                .findFirst().get().onActivityResult(0, 0, null);
        // After the reload, the name shows the user id and opens user details, and the vip row
        // opens nothing.
        await(() -> "VIP会员".equals(vip.getText().toString()), vip.getText());
        assertEquals(String.valueOf(id), name.getText().toString());
        assertEquals("UserDetailActivity", click(a, R.id.tv_name));
        assertNull(click(a, R.id.tv_vip));
    }
}
