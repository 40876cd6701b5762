/*
 * Drives the login screen under Robolectric against the test server from ServerTestBase, which
 * supplies context, server, await and register. Each test opens a fresh LoginActivity in open()
 * and tears it down in close(). Taps and typing go straight to the views. Results are read from
 * the latest toast, the server's request log and the last AppLog event. The phone, WeChat and
 * Alipay paths all end in loggedIn(), which checks that the screen finished with the user logged
 * in and bound.
 */
package com.login.wd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.TextView;
import api.ServerTestBase;
import app.analytics.AnalyticsManager;
import app.login.WxLoginManager;
import com.bytedance.applog.AppLog;
import com.lib.wd.bean.ThirdLogin;
import com.lib.wd.bean.UserData;
import com.login.wd.R;
import com.main.wd.activity.MainActivity;
import com.main.wd.activity.WebActivity;
import event.EventMessage;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The login screen as the app opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class LoginActivityTest extends ServerTestBase {
    /**
     * Eleven digits; phoneLogin types only the first ten to trip the length check.
     */
    private static final String PHONE = "13800000000";
    private ActivityController<LoginActivity> controller;
    private LoginActivity activity;

    @Before
    public void open() {
        // setup() runs create, start and resume, so the views exist. "mine" is the entry point;
        // the launcher test shows that this value decides where the close button leads.
        controller = Robolectric.buildActivity(LoginActivity.class,
                new Intent(context, LoginActivity.class).putExtra(LoginActivity.FROM_CONTENT_KEY, "mine")).setup();
        activity = controller.get();
    }

    @After
    public void close() {
        controller.destroy();
        // UserData and WxLoginManager hold static state that outlives the activity, so both are
        // reset here. Each later test then starts from the same third-party-auth value and builds
        // a new manager.
        UserData.getInstance().setThirdPartyAuth(0);
        WxLoginManager.instance = null;
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String lastEvent() {
        // Reads the analytics manager's hsyqLog, which here is an AppLog.Instance recording events
        // in order. With no events, get(-1) throws IndexOutOfBoundsException.
        List<AppLog.Event> events = ((AppLog.Instance) AnalyticsManager.getInstance().hsyqLog).events;
        return events.get(events.size() - 1).name;
    }

    private void loggedIn() {
        // Finishing is the signal that login completed, so it is awaited first. After that, the
        // success toast and the bind_success event must be the latest ones.
        await(activity::isFinishing, toast());
        assertEquals("登录成功", toast());
        assertTrue(UserData.isLogin() && UserData.isBinding());
        assertEquals("bind_success", lastEvent());
    }

    @Test
    public void phoneLogin() {
        // Until the agreement row is tapped, each of these four controls is refused with the same
        // toast. Four taps therefore give exactly four toasts, and the row carries an animation.
        for (int id : new int[]{R.id.tv_code, R.id.tv_confirm, R.id.iv_ali_login, R.id.iv_wechat_login}) {
            tap(id);
            assertEquals(activity.getString(R.string.please_select_agreement), toast());
        }
        assertEquals(4, ShadowToast.shownToastCount());
        assertNotNull(activity.findViewById(R.id.rl_agreement).getAnimation());

        // Tapping the row accepts the agreement. The phone checks then run in order: an empty
        // number, then a ten-digit number on the code button, then a valid number with an empty
        // code. Each stops with its own toast before any request reaches the server.
        tap(R.id.rl_agreement);
        tap(R.id.tv_confirm);
        assertEquals(activity.getString(R.string.phone_number_not_null), toast());
        type(R.id.et_phone, "1380000000");
        tap(R.id.tv_code);
        assertEquals(activity.getString(R.string.phone_number_length_error), toast());
        type(R.id.et_phone, PHONE);
        tap(R.id.tv_confirm);
        assertEquals(activity.getString(R.string.verification_code_not_null), toast());
        assertTrue(server.requests.isEmpty());

        // tv_code doubles as the countdown: it stays selected while the timer runs, and a tap
        // during that time sends nothing.
        TextView code = activity.findViewById(R.id.tv_code);
        tap(R.id.tv_code);
        await(() -> "获取验证码成功".equals(toast()), toast());
        assertTrue(code.isSelected());
        tap(R.id.tv_code); // ignored during the countdown
        // Prefixing "x" turns the server's real code into a wrong one, so the server rejects it
        // and the screen stays open without a login.
        type(R.id.et_code, "x" + server.phoneCode(PHONE));
        tap(R.id.tv_confirm);
        await(() -> "验证码错误".equals(toast()), toast());
        assertFalse(activity.isFinishing() || UserData.isLogin());

        // Advancing the main looper's clock sixty seconds ends the countdown, which clears the
        // selection and restores the button text so a new code can be requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertFalse(code.isSelected());
        assertEquals(activity.getString(R.string.string_get_code), code.getText().toString());
        tap(R.id.tv_code);
        await(code::isSelected, toast());
        type(R.id.et_code, server.phoneCode(PHONE));
        tap(R.id.tv_confirm);
        loggedIn();
        // Two sendCode posts rather than three show that the tap during the countdown was ignored.
        assertEquals(2, Collections.frequency(server.requests, "POST user/sendCode"));
    }

    @Test
    public void wechatLogin() {
        tap(R.id.rl_agreement);
        // With no WeChat app present, the tap only produces a toast; the login is then driven by
        // posting results directly.
        tap(R.id.iv_wechat_login); // no WeChat app here
        assertEquals(1, ShadowToast.shownToastCount());
        // An event with code 102 carrying an empty ThirdLogin is answered with the
        // authorisation-failed toast.
        EventBus.getDefault().post(new EventMessage<>(102, new ThirdLogin()));
        assertEquals("授权失败", toast());

        // Registering code-1 with the server lets fetchUserToken exchange it, which carries the
        // login through to the finished screen.
        server.addWxCode("code-1", "openid-1");
        WxLoginManager.getInstance(context).fetchUserToken("code-1");
        loggedIn();
    }

    /**
     * Builds the payload map the screen reads from an event 100: a resultStatus plus a result
     * string of &-joined key=value pairs that carries auth_code=auth-1.
     */
    private static Map<String, String> alipay(String status, String code) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "success=true&result_code=" + code + "&auth_code=auth-1");
        return result;
    }

    @Test
    public void alipayLogin() {
        register();
        tap(R.id.rl_agreement);
        tap(R.id.iv_ali_login); // the stand-in authorises nobody
        await(() -> "授权失败".equals(toast()), toast());
        // A null payload and a "6001" status each add one failure toast. Together with the tap's
        // toast, that makes three.
        EventBus.getDefault().post(new EventMessage<>(100, null));
        EventBus.getDefault().post(new EventMessage<>(100, alipay("6001", "200")));
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("授权失败", toast());

        // Once the server knows auth-1, the same payload with status "9000" completes the login.
        server.addAliCode("auth-1", "2088000000000001");
        EventBus.getDefault().post(new EventMessage<>(100, alipay("9000", "200")));
        loggedIn();
    }

    @Test
    public void closeButtonAndBackKey() {
        // A full back press, down then up, is swallowed and the screen stays. Only the close view
        // finishes it, logging close_reg.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        tap(R.id.view_top_start);
        assertTrue(activity.isFinishing());
        assertEquals("close_reg", lastEvent());
    }

    @Test
    public void fromLauncherLinksAndCloseOpenTheirScreens() {
        // Destroys the "mine" instance from open() before reopening with "launcher"; close() then
        // destroys this new one.
        controller.destroy();
        controller = Robolectric.buildActivity(LoginActivity.class,
                new Intent(context, LoginActivity.class).putExtra(LoginActivity.FROM_CONTENT_KEY, "launcher")).setup();
        activity = controller.get();
        TextView agreement = activity.findViewById(R.id.tv_agreement);
        Spanned text = (Spanned) agreement.getText();
        // The agreement text carries two ClickableSpans in title order. Each opens WebActivity
        // with a web_url that ends in its title followed by a double quote.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        String[] titles = {"用户协议", "隐私协议"};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(agreement);
            Intent web = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getStringExtra("web_url").endsWith(titles[i] + "\""));
        }
        // When opened from the launcher, closing starts MainActivity before finishing instead of
        // only finishing.
        tap(R.id.view_top_start);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
