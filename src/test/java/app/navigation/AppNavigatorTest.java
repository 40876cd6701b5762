/*
 * Checks each IJump method of the AppNavigator that AnalyticsManager hands out: every call must
 * start its screen from the current activity with exactly the given extra values. opens() matches
 * those values to extras by value, whatever their keys, and takes the started intents one at a
 * time in order. Alipay pay and auth results arrive as EventBus codes collected by onEvent, WeChat
 * pay is checked through a log line its SDK writes, and uploadOaid is checked through the requests
 * the ServerTestBase server records.
 */
package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.content.Intent;

import api.ServerTestBase;
import app.analytics.AnalyticsManager;
import com.almefen.wd.activity.*;
import com.brivotra.wd.activity.*;
import com.home.wd.activity.*;
import com.ixletra.wd.activity.*;
import com.lanbefen.wd.activity.RechargeActivity;
import com.lib.wd.bean.PaymentsP;
import com.lib.wd.bean.RecordBean;
import com.lib.wd.bean.RefundBean;
import com.lib.wd.util.IJump;
import com.login.wd.activity.LoginActivity;
import com.main.wd.activity.*;
import com.selnerel.wd.activity.*;
import com.text.wd.activity.*;
import com.valtato.wd.activity.CollectActivity;
import event.EventMessage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Objects;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import translate.Language;

@RunWith(RobolectricTestRunner.class)
public class AppNavigatorTest extends ServerTestBase {
    /**
     * A copy-on-write list lets events be added from other threads while await reads it.
     */
    private final List<Integer> events = new CopyOnWriteArrayList<>(); // events may come from pay threads
    private UserPolicyActivity current;

    @Subscribe
    public void onEvent(EventMessage<?> m) {
        events.add(m.getCode());
    }

    /** The next screen started from the current activity is that one, its extras those values. */
    private void opens(Class<?> screen, Object... values) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // screen started.
        Intent i = shadowOf(current).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        // An intent with no extras counts as an empty bundle, so a call expecting no values still
        // passes.
        Bundle b = i.getExtras() == null ? new Bundle() : i.getExtras();
        // The extra count must equal the number of values, so an unexpected extra fails the check.
        assertEquals(b.toString(), values.length, b.size());
        for (Object v : values) {
            // deepEquals compares arrays by content, so the byte arrays passed in match their
            // extras.
            assertTrue(v + " in " + b, b.keySet().stream().anyMatch(k -> Objects.deepEquals(v, b.get(k))));
        }
    }

    /** Alipay's pay and auth answer as events; WeChat's SDK gets the order (no WeChat here to take it). */
    @Test
    @Config(instrumentedPackages = "com.tencent.mm.opensdk")
    public void everyMethodOpensItsScreenFromTheCurrentActivity() {
        register();
        current = Robolectric.buildActivity(UserPolicyActivity.class).setup().get();
        IJump j = AnalyticsManager.getInstance().getJumper();
        // The navigator's current activity must be the activity just set up.
        assertSame(current, ((AppNavigator) j).getCurrentActivity());
        byte[] bytes = {1, 2};
        RecordBean record = new RecordBean("你好", "hello", "", 0, 7);
        RefundBean refund = new RefundBean("t1", "9.9", 0);
        j.gotoMain();
        opens(MainActivity.class);
        j.gotoCollect();
        opens(CollectActivity.class);
        j.gotoRecordList();
        opens(TranslateRecordActivity.class);
        j.gotoPhotoActivity(bytes, Language.CHINESE, Language.ENGLISH, "f");
        // The Language arguments travel as their Chinese names, here "中文" and "英语".
        opens(PhotoActivity.class, bytes, "中文", "英语", "f");
        j.gotoScanContent(bytes, "f", "u");
        opens(ScanContentActivity.class, bytes, "f", "u");
        j.gotoLogin("f");
        opens(LoginActivity.class, "f");
        j.gotoRecharge("f");
        opens(RechargeActivity.class, "f");
        j.gotoTextTraslate("f");
        opens(TextTranslateActivity.class, "f");
        j.gotoImgTraslate("f");
        opens(ImgTranslateActivity.class, "f");
        j.gotoVoiceActivity("f");
        opens(VoiceTranslateActivity.class, "f");
        j.gotoVoiceConcurrentActivity("f");
        opens(ConcurrentTranslateActivity.class, "f");
        j.gotoTextEdit(3, "a", "b", Language.ENGLISH, Language.CHINESE);
        opens(TextEditTranslateActivity.class, 3, "a", "b", "英语", "中文");
        j.gotoTextEdit(4, "a");
        // The one-argument-plus-code form starts for a result with request code 4; peeking leaves
        // the intent for opens() to take.
        assertEquals(4, shadowOf(current).peekNextStartedActivityForResult().requestCode);
        opens(EditTextActivity.class, "a");
        j.gotoScanBotany("f");
        opens(ScanBotanyActivity.class, "f");
        j.gotoScanAnimal("f");
        opens(ScanAnimalActivity.class, "f");
        j.gotoRechargeWebActivity("u", "f");
        opens(RechargeWebActivity.class, "u", "f");
        j.gotoRechargeSuccess();
        opens(RechargeSuccessActivity.class);
        j.gotoPreviewText(record);
        opens(PreViewTextActivity.class, record);
        j.gotoTranslateInfo(record);
        opens(RecordInfoActivity.class, record);
        j.gotoUserDetail();
        opens(UserDetailActivity.class);
        j.gotoAboutMe();
        opens(AboutMeActivity.class);
        j.gotoUserPolicy(2);
        // The int 2 arrives as the string extra "2".
        opens(UserPolicyActivity.class, "2");
        j.gotoWebView("u");
        opens(WebActivity.class, "u");
        j.gotoRefund(refund);
        opens(RefundActivity.class, refund);
        j.gotoRefundList();
        opens(RefundListActivity.class);

        // The test subscribes only around the pay calls, and the finally block unsubscribes it
        // even when an assertion fails.
        EventBus.getDefault().register(this);
        try {
            j.startAliPay("order1_1");
            j.startAliAuth("auth");
            // Codes 100 and 101 must both arrive, in any order, from the Alipay pay and auth
            // calls.
            await(() -> events.containsAll(List.of(100, 101)), events);
            j.startWxPay(new PaymentsP("wxapp", "p", "prepay1", "Sign=WXPay", "n", "1", "s"));
            // The SDK package is instrumented through the test's Config, and a "sendReq" line
            // under this tag shows the order was handed to it.
            assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                    .anyMatch(l -> l.msg.startsWith("sendReq")));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        j.uploadOaid("oaid-1");
        // uploadOaid posts to user/oaid, so the test waits for that request at the server.
        await(() -> server.requests.contains("POST user/oaid"), server.requests);
    }
}
