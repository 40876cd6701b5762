/*
 * Checks the AnalyticsManager singleton: how init picks a channel, that sendEvent adds the pay
 * method and user id before passing the params to both the AppLog instance and MobclickAgent, that
 * calls made before an activity or any SDK log exists still reach MobclickAgent without throwing,
 * and that initSdks waits for privacy consent. Every test works on the object returned by
 * getInstance, so fields one test sets can still be set in the next unless reset, which is why the
 * tests assign the fields they depend on and the @After hook clears consent.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.bytedance.applog.AppLog;
import com.lib.wd.bean.UserData;
import com.main.wd.activity.UserPolicyActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {
    /**
     * The application context comes from Robolectric's runtime, so the package manager used for
     * channel meta-data is the shadowed one.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * getInstance gives the same manager on every call, so state set here can carry across tests.
     */
    private final AnalyticsManager manager = AnalyticsManager.getInstance();

    @After
    public void forgetConsent() {
        // Clearing consent after each test lets initSdksDoesNothingBeforeConsent pass whatever
        // order the tests run in.
        manager.privacyAgreed = false;
    }

    @Test
    public void initTakesTheConfiguredChannelThenThePackagesThenGuanwang() {
        ChannelConfig config = new ChannelConfig();
        // A real channel name in the config is kept as it is.
        config.channel = "vivo";
        manager.init(context, config);
        assertEquals("vivo", manager.getChannelConfig().channel);

        Bundle metaData = new Bundle();
        metaData.putString("UMENG_CHANNEL", "huawei");
        // Writes the meta-data into Robolectric's package info for this app, where init looks up
        // UMENG_CHANNEL.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
        // The text "null" is handled like a missing channel, so init falls back to the meta-data
        // value "huawei" and writes it into the same config object.
        config.channel = "null";
        manager.init(context, config);
        assertEquals("huawei", config.channel);

        // With the meta-data emptied and an empty channel, neither source gives a name, so init
        // must use "guanwang".
        metaData.clear();
        config.channel = "";
        manager.init(context, config);
        assertEquals("guanwang", config.channel);
    }

    @Test
    public void sendEventAddsPayMethodAndUserBeforeTheAnalyticsGetIt() throws Exception {
        // A running activity is set up first; the next test covers the case with none.
        Robolectric.buildActivity(UserPolicyActivity.class).setup();
        UserData.getInstance().setUserId(77L);
        UserData.getInstance().setPayMethodId(3);
        manager.sendEvent("translate_click", new JSONObject().put("from", "home"));

        // hsyqLog is cast to AppLog.Instance to read the list of events it recorded.
        AppLog.Event event = last(((AppLog.Instance) manager.hsyqLog).events);
        assertEquals("translate_click", event.name);
        // Pay method 3 is added as an int and user 77 as the string "77", while the caller's
        // "from" key is kept.
        assertEquals(3, event.params.getInt("pay_method_id"));
        assertEquals("77", event.params.getString("customize_user_id"));
        assertEquals("home", event.params.getString("from"));
        // MobclickAgent must get the very same params, as their JSON string.
        assertEquals(event.params.toString(), last(MobclickAgent.events).value);
    }

    @Test
    public void callsBeforeAnActivityIsSetDoNotCrashAndUmengStillGetsTheEvent() {
        // Clearing the activity, both logs and both init-started flags reproduces the state before
        // any activity exists.
        manager.activity = null;
        manager.hsyqLog = manager.csjLog = null;
        manager.hsyqInitStarted = manager.csjInitStarted = false;
        manager.sendEvent("early", new JSONObject());
        assertEquals("early", last(MobclickAgent.events).name);
        manager.saveUserData(new UserData());
        assertNull(manager.getSsid());
        manager.uploadCsjEvent("early_csj");
        // Even with no csj log, uploadCsjEvent still reports to MobclickAgent, under the name
        // "upload_event_csj" and not the name passed in.
        assertEquals("upload_event_csj", last(MobclickAgent.events).name);
    }

    @Test
    public void initSdksDoesNothingBeforeConsent() {
        // The flag is forced false so that the assertion sees only what initSdks itself does.
        manager.umengInitialized = false;
        manager.initSdks();
        assertFalse(manager.umengInitialized);
        // androidId staying null shows initSdks did not get as far as reading device data.
        assertNull(manager.getChannelConfig().androidId);
    }

    /**
     * Throws IndexOutOfBoundsException when the list is empty, so a missing event fails the test.
     */
    private static <T> T last(java.util.List<T> list) {
        return list.get(list.size() - 1);
    }
}
