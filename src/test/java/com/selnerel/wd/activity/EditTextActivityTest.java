/*
 * Checks the text-editing screen, started through its companion with some initial text and request
 * code 7. open builds a host activity, takes the for-result intent that start records, builds the
 * editor from it and checks the text arrived. Confirming returns RESULT_OK with the edited text in
 * FROM_STRING. The back arrow finishes at once when the text is unchanged; otherwise it shows a
 * confirm dialog whose first button keeps editing and whose second leaves with RESULT_CANCELED.
 */
package com.selnerel.wd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.main.wd.activity.UserPolicyActivity;
import com.selnerel.wd.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EditTextActivityTest {

    private static EditTextActivity open(String text) {
        // UserPolicyActivity serves as a plain host here; it sets up without any extras.
        Activity host = Robolectric.buildActivity(UserPolicyActivity.class).setup().get();
        EditTextActivity.Companion.start(host, text, 7);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        EditTextActivity activity = Robolectric.buildActivity(EditTextActivity.class, intent).setup().get();
        assertEquals(text, ((EditText) activity.findViewById(R.id.et_from)).getText().toString());
        return activity;
    }

    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_from)).setText(text);
    }

    /** Taps the back arrow; true when the exit dialog shows (the screen stays). */
    private static boolean back(EditTextActivity activity) {
        activity.findViewById(R.id.view_top_start).performClick();
        // The dialog is a fragment, so the main looper must run before isAdded can report it as
        // shown.
        ShadowLooper.idleMainLooper();
        return activity.confirmDialog != null && activity.confirmDialog.isAdded();
    }

    private static void tapDialog(EditTextActivity activity, int index) {
        // The dialog's buttons sit in the third child of its root view. Index 0 keeps editing and
        // index 1 closes the screen.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.confirmDialog.requireView()).getChildAt(2);
        buttons.getChildAt(index).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void confirmReturnsTheEditedText() {
        EditTextActivity activity = open("你好");
        type(activity, "你好，世界");
        activity.findViewById(R.id.view_top_right).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("你好，世界", shadowOf(activity).getResultIntent().getStringExtra("FROM_STRING"));
    }

    @Test
    public void backAsksOnlyWhenChanged() {
        EditTextActivity unchanged = open("你好");
        assertFalse(back(unchanged));
        assertTrue(unchanged.isFinishing());

        EditTextActivity changed = open("你好");
        type(changed, "再见");
        assertTrue(back(changed));
        tapDialog(changed, 0);
        assertFalse(changed.isFinishing());
        assertTrue(back(changed));
        tapDialog(changed, 1);
        assertTrue(changed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(changed).getResultCode());
    }
}
