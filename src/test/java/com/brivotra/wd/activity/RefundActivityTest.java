/*
 * Robolectric tests that drive the refund screens against the test server from ServerTestBase. The
 * first test covers the form: it checks the values filled in from the intent extra, walks the
 * validation toasts one field at a time, picks a cause in the dialog and submits. The other tests
 * check that the system chat dialog appears on every tap and that the refund list reloads on
 * resume. Tests that need the server call register() first, and then use await to poll until an
 * asynchronous result shows up.
 */
package com.brivotra.wd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import api.ServerTestBase;
import app.analytics.AnalyticsManager;
import com.brivotra.wd.R;
import com.brivotra.wd.presenter.RefundPresenter;
import com.lib.wd.bean.RefundBean;
import java.util.function.Predicate;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RefundActivityTest extends ServerTestBase {

    /**
     * Reads the text of the view with this id; the cast throws if that view is not a TextView.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first, pre-order search that returns the first view matching the predicate, or null.
     * It finds the picker's list and its confirm button by type and text, not by id.
     */
    private static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        // The instanceof test sits in the loop condition, so a leaf view skips the loop and falls
        // through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), p);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * Asserts that the confirm click was refused: the latest toast carries the expected message
     * and no submit request reached the server.
     */
    private void submitToasts(RefundActivity a, String toast) {
        a.findViewById(R.id.tv_confirm).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // server.requests holds entries of the form "METHOD path", and contains() needs an exact
        // whole-string match.
        assertFalse(server.requests.contains("POST refund/submit"));
    }

    @Test
    public void fillsChecksAndSubmitsTheForm() {
        register();
        // Only the order number and amount come from the RefundBean extra; the app-name field
        // asserted below is filled by the screen itself.
        Intent intent = new Intent(context, RefundActivity.class)
                .putExtra(RefundActivity.EXTRA_DATA_CONTENT, new RefundBean("T100", "9.90", 0));
        RefundActivity a = Robolectric.buildActivity(RefundActivity.class, intent).setup().get();
        assertEquals("T100", text(a, R.id.et_order));
        assertEquals("9.90", text(a, R.id.tv_money));
        assertEquals("翻译", text(a, R.id.et_app_name));

        ((EditText) a.findViewById(R.id.et_order)).setText("");
        submitToasts(a, "请输入订单号");
        ((EditText) a.findViewById(R.id.et_order)).setText("T100");
        submitToasts(a, "请输入称呼");
        ((EditText) a.findViewById(R.id.et_name)).setText("王");
        submitToasts(a, "请输入手机号");
        ((EditText) a.findViewById(R.id.et_phone)).setText("13800000000");
        submitToasts(a, "请选择退款原因");

        a.findViewById(R.id.rl_cause).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView list = (ListView) find(picker, v -> v instanceof ListView);
        // The picker lists three causes. Clicking position 1 and then the "确定" button must write
        // the second cause, "功能不好用", into tv_cause.
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        find(picker, v -> v instanceof TextView && "确定".contentEquals(((TextView) v).getText())).performClick();
        assertEquals("功能不好用", text(a, R.id.tv_cause));

        a.findViewById(R.id.tv_confirm).performClick();
        // A successful submit finishes the activity, so this waits for isFinishing before checking
        // the success toast.
        await(a::isFinishing, server.requests);
        assertEquals("退款申请成功，系统将在24小时内处理完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chatButtonShowsTheSystemChatEachTap() {
        RefundActivity a = Robolectric.buildActivity(RefundActivity.class).setup().get();
        // Two passes check that a second tap still leaves chatFragment added and its dialog
        // showing.
        for (int i = 0; i < 2; i++) {
            a.findViewById(R.id.tv_system_chat).performClick();
            // Idling the main looper lets the fragment transaction commit before isAdded is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment chat = a.chatFragment;
            assertTrue(chat.isAdded());
            assertTrue(chat.getDialog().isShowing());
            assertEquals(AnalyticsManager.getInstance().getUserConfig().getServiceContent(),
                    ((TextView) chat.getDialog().findViewById(R.id.tv_service_content)).getText().toString());
        }
    }

    @Test
    public void listLoadsTheUsersRefundsOnResume() throws Exception {
        register();
        ActivityController<RefundListActivity> c = Robolectric.buildActivity(RefundListActivity.class).setup();
        RefundListActivity a = c.get();
        // The new user has no refunds, so the first load must end with the empty view shown.
        await(() -> server.requests.contains("GET refund/list") && a.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE, server.requests);

        // Submits straight through the presenter to create one refund on the server without going
        // through the form.
        new RefundPresenter(context).submit(new JSONObject().put("outTradeNo", "T7"));
        await(() -> server.requests.contains("POST refund/submit"), server.requests);
        // Pausing and resuming triggers the reload, which must now show one row and hide the empty
        // view.
        c.pause().resume();
        RecyclerView rv = a.findViewById(R.id.rv_refund);
        await(() -> rv.getAdapter().getItemCount() == 1, server.requests);
        assertEquals(View.GONE, a.findViewById(R.id.ll_empty).getVisibility());
    }
}
