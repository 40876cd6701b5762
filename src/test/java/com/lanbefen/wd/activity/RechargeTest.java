/*
 * Robolectric tests for the recharge screen and the payment flows, checked through the test
 * server, toasts and the analytics events recorded in MobclickAgent.events. They cover the product
 * list, agreement spans, banner auto-scroll and discount dialog, failed Alipay and WeChat results,
 * the login redirect for unbound users, the pay scene sent on close, and the recharge success
 * screen. open() passes the come_from entry as an extra and waits until products load.
 */
package com.lanbefen.wd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanbefen.wd.R;
import com.lib.wd.bean.UserData;
import com.lib.wd.util.Util;
import com.login.wd.activity.LoginActivity;
import com.main.wd.activity.RechargeSuccessActivity;
import com.tencent.mm.opensdk.channel.a.b;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.umeng.analytics.MobclickAgent;
import com.wx.wxpay.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import adapter.RechargeAdapter;
import api.ServerTestBase;
import dialog.DiscountDialog;
import payment.PaymentHelper;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest extends ServerTestBase {

    private ActivityController<RechargeActivity> open(String from) {
        ActivityController<RechargeActivity> c = Robolectric.buildActivity(RechargeActivity.class,
                new Intent(context, RechargeActivity.class).putExtra("come_from", from)).setup();
        RecyclerView products = c.get().findViewById(R.id.rv_recharge);
        await(() -> products.getAdapter().getItemCount() > 0, "products");
        return c;
    }

    /**
     * Scans from the newest event backwards and parses the value of the first one with this name
     * as JSON. If none matches, the index falls to -1 and get throws, which fails the test.
     */
    private static JSONObject lastEvent(String name) throws Exception {
        for (int i = MobclickAgent.events.size() - 1; ; i--) {
            if (MobclickAgent.events.get(i).name.equals(name)) return new JSONObject(MobclickAgent.events.get(i).value);
        }
    }

    /**
     * The banner has two dots; the selected one must have the first colour and every other dot the
     * second.
     */
    private static void assertDot(RechargeActivity a, int selected) {
        LinearLayout dots = a.findViewById(R.id.dotsLayout);
        assertEquals(2, dots.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(i == selected ? 0xFFFF9800 : 0xFFBDBDBD,
                    ((GradientDrawable) dots.getChildAt(i).getBackground()).getColor().getDefaultColor());
        }
    }

    private static void waitForBannerTick() throws InterruptedException {
        Thread.sleep(5000); // the Timer posts its tick; a busy machine may post it late
        // After the sleep, polls for up to 150 x 20 ms = 3 s until the main looper has queued
        // work, then idles it to run the tick.
        for (int i = 0; i < 150 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsProductsBannerAndOffer() throws Exception {
        register();
        server.setBanners("b1", "b2");
        // A discount offer that expires a minute from now makes the screen show the DiscountDialog
        // on load.
        server.setOffer(0.1, System.currentTimeMillis() + 60_000);
        ActivityController<RechargeActivity> c = open("vip_entry_2");
        RechargeActivity a = c.get();
        RechargeAdapter products = (RechargeAdapter) ((RecyclerView) a.findViewById(R.id.rv_recharge)).getAdapter();
        assertEquals(4, products.getItemCount());
        // Four products load and the one with id 4 is preselected; its text must carry two
        // clickable agreement spans.
        assertEquals(4L, products.getSelectedProduct().getId());
        CharSequence text = ((TextView) a.findViewById(R.id.tv_item_content)).getText();
        assertEquals("31天会员，开通即同意《自动续费协议》和《隐私协议》", text.toString());
        assertEquals(2, ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class).length);
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rv_privilege)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.rv_evaluate)).getAdapter().getItemCount());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DiscountDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ViewPager banner = a.findViewById(R.id.vp_banner);
        assertEquals(2, banner.getAdapter().getCount());
        assertDot(a, 0);
        waitForBannerTick();
        assertEquals(1, banner.getCurrentItem());
        assertDot(a, 1);
        // After a touch-down, the next tick leaves the banner on page 1 instead of advancing it.
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        waitForBannerTick();
        assertEquals(1, banner.getCurrentItem());
        c.destroy();
    }

    @Test
    public void unpaidResultsFailAndAVipClosesTheScreen() throws Exception {
        long userId = register();
        RechargeActivity a = open("vip_entry_2").get();
        PaymentHelper.Companion.getInstance().startAliPay("order1_1");
        // The server reports order1_1 as unpaid: the screen toasts "支付失败", uploads the result,
        // logs resultStatus "4000" and fail_reason "未支付", and stays open.
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), "toasts");
        assertTrue(server.requests.contains("POST recharge/result"));
        assertEquals("4000", lastEvent("pay_result_upload").getString("resultStatus"));
        assertEquals("未支付", lastEvent("pay_fail_android").getString("fail_reason"));
        assertFalse(a.isFinishing());

        ShadowToast.reset();
        // An empty payInfo fails at once, with no await needed, and logs pay_fail_payinfo.
        PaymentHelper.Companion.getInstance().startAliPay("");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("payInfo为空", lastEvent("pay_fail_payinfo").getString("fail_reason"));

        server.setVip(userId, true);
        // register() runs again after the server marks the user VIP, so the newly built screen
        // sees VIP and finishes during setup.
        register();
        assertTrue(Robolectric.buildActivity(RechargeActivity.class).setup().get().isFinishing());
    }

    @Test
    public void theUnboundGoToLoginAndTheBoundPay() throws Exception {
        long userId = register();
        RechargeActivity a = open("vip_entry_3").get();
        // An unbound user tapping pay is sent to login with "recharge" as the from value, and no
        // pay request is made.
        a.findViewById(R.id.tv_recharge).performClick();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("recharge", login.getStringExtra(LoginActivity.FROM_CONTENT_KEY));
        assertFalse(server.requests.contains("POST recharge/pay"));

        server.setBound(userId);
        register();
        a.findViewById(R.id.tv_recharge).performClick();
        assertEquals("vip_entry_3", lastEvent("click_unlock").getString("pay_scene"));
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), "toasts");
        assertTrue(server.requests.contains("POST recharge/result"));
        assertFalse(a.isFinishing());
        // Resets the singleton's auth flag so the bound state does not leak into other tests.
        UserData.getInstance().setThirdPartyAuth(0);
    }

    @Test
    public void payScenesFollowTheEntryAndGoWithTheClose() throws Exception {
        register();
        // The expected scene depends on whether today counts as the first start, so the test reads
        // that once up front.
        boolean first = Util.isTodayFirstStartApp(context);
        String[][] cases = {
                {"1", "from_first_open_auto", first ? "new_first_pay_int" : "first_pay_int"},
                {"0", "from_first_open_auto", first ? "old_log_pay_int" : "log_pay_int"},
                {"0", "vip_entry_3", "vip_entry_3"}};
        // Each case sets the new-user flag, then opens and destroys the screen; the close logs
        // intercept_close with an occ_scene. "from_first_open_auto" maps by new-user flag and
        // first start, and "vip_entry_3" passes through unchanged.
        for (String[] c : cases) {
            UserData.getInstance().setNewUser(Integer.parseInt(c[0]));
            open(c[1]).destroy();
            assertEquals(c[2], lastEvent("intercept_close").getString("occ_scene"));
        }
    }

    @Test
    @Config(instrumentedPackages = "com.tencent.mm.opensdk")
    public void wechatPayResponseReachesTheRechargeScreen() throws Exception {
        register();
        open("vip_entry_2");
        PayResp resp = new PayResp();
        // Serialises a PayResp with errCode -1 into the extras, together with the message fields
        // the entry activity reads.
        resp.errCode = -1;
        resp.prepayId = "prepay1";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        extras.putString("_mmessage_content", "weixin://sendresp");
        extras.putInt("_mmessage_sdkVersion", 1);
        extras.putString("_mmessage_appPackage", "com.tencent.mm");
        // The checksum extra is computed from the same content string, version and package put
        // just above.
        extras.putByteArray("_mmessage_checksum", b.a("weixin://sendresp", 1, "com.tencent.mm"));
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent().putExtras(extras)).setup().get();
        // The entry activity finishes itself, and the open recharge screen gets the failure,
        // logging resultStatus "-1".
        assertTrue(entry.isFinishing());
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), "toasts");
        assertEquals("-1", lastEvent("pay_result_upload").getString("resultStatus"));
    }

    @Test
    public void rechargeSuccessListsTheContentAndBothButtonsClose() {
        String[] lines = context.getResources().getStringArray(R.array.vip_recharge_success_content);
        // Builds a new success screen for each button, so both confirm and close are shown to
        // finish it.
        for (int button : new int[]{R.id.tv_confirm, R.id.iv_close}) {
            RechargeSuccessActivity a = Robolectric.buildActivity(RechargeSuccessActivity.class).setup().get();
            RecyclerView list = a.findViewById(R.id.recycler_view);
            assertEquals(lines.length, list.getAdapter().getItemCount());
            for (int i = 0; i < lines.length; i++) {
                // Reads the rows as direct children, expecting each string of the array in order.
                assertEquals(lines[i], ((TextView) list.getChildAt(i)).getText().toString());
            }
            a.findViewById(button).performClick();
            assertTrue(a.isFinishing());
        }
    }
}
