/*
 * Builds AboutMeActivity with Robolectric and checks its name, version and tip labels, two hidden
 * five-tap gestures and the agreement rows. tap() performs the clicks one after another on the
 * view with the given id, and ShadowToast reads the latest toast. The debug-log test depends on
 * KLog.INSTANCE having logging off when it starts, since that flag is shared state the taps flip.
 */
package com.brivotra.wd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.widget.TextView;

import com.brivotra.wd.R;
import com.lib.wd.bean.UserData;
import com.lib.wd.util.log.KLog;
import com.main.wd.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutMeActivityTest {

    /**
     * Performs the clicks synchronously, so the effect of the last one can be checked right after.
     */
    private static void tap(AboutMeActivity activity, int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
        }
    }

    @Test
    public void showsTheAppFromTheChannelConfig() {
        AboutMeActivity activity = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        assertEquals("翻译", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1.0.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(activity.getString(R.string.app_tip),
                ((TextView) activity.findViewById(R.id.tv_tip)).getText().toString());
    }

    @Test
    public void fiveTapsOnTheIconToastTheUserId() {
        UserData.getInstance().setUserId(4321L);
        AboutMeActivity activity = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        tap(activity, R.id.iv_launcher, 4);
        // Four taps must show no toast; the fifth shows the user id as plain text, "4321".
        assertNull(ShadowToast.getTextOfLatestToast());
        tap(activity, R.id.iv_launcher, 1);
        assertEquals("4321", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fiveTapsOnTheTitleToggleDebugLogging() {
        AboutMeActivity activity = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        // Logging starts off; five title taps turn it on with a toast, and five more turn it off
        // again.
        assertFalse(KLog.INSTANCE.getIS_SHOW_LOG());
        tap(activity, R.id.txt_top_center, 5);
        assertTrue(KLog.INSTANCE.getIS_SHOW_LOG());
        assertEquals("已开启DEBUG-LOG", ShadowToast.getTextOfLatestToast());
        tap(activity, R.id.txt_top_center, 5);
        assertFalse(KLog.INSTANCE.getIS_SHOW_LOG());
        assertEquals("已关闭DEBUG-LOG", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementRowsOpenTheirPages() {
        AboutMeActivity activity = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        // Rows and titles are paired by index: the user agreement first, then the privacy
        // agreement.
        int[] rows = {R.id.rl_user_agremment, R.id.rl_privacy_agremment};
        String[] titles = {"用户协议", "隐私协议"};
        for (int i = 0; i < 2; i++) {
            tap(activity, rows[i], 1);
            Intent web = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            // The page URL extra must end with the row's title followed by a double quote.
            assertTrue(web.getStringExtra("web_url").endsWith(titles[i] + "\""));
        }
    }
}
