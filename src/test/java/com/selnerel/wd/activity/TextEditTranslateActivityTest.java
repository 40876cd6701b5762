/*
 * Runs the text-edit translate screen against the test server. It opens the screen through its
 * start helper, checks that the given translation is shown, edits the source text, taps the
 * top-right view and waits for the new translation.
 */
package com.selnerel.wd.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import api.ServerTestBase;
import com.selnerel.wd.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import translate.Language;

@RunWith(RobolectricTestRunner.class)
public class TextEditTranslateActivityTest extends ServerTestBase {

    @Test
    public void translatesTheEditedText() {
        register();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TextEditTranslateActivity.Companion.start(host, 2, "你好", "hello", Language.CHINESE, Language.ENGLISH);
        // The screen is built from the intent the host recorded as its next started activity, so
        // the extras that start put in reach it.
        TextEditTranslateActivity a = Robolectric.buildActivity(TextEditTranslateActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView to = a.findViewById(R.id.tv_to);
        assertEquals("hello", to.getText().toString());
        ((TextView) a.findViewById(R.id.et_from)).setText("再见");
        a.findViewById(R.id.view_top_right).performClick();
        // The test polls instead of asserting once, and expects the result to end with the edited
        // text reversed: 再见 gives 见再.
        await(() -> to.getText().toString().endsWith(": 见再"), to.getText());
    }
}
