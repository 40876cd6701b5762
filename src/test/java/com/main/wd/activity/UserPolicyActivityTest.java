/*
 * Opens UserPolicyActivity with a type string under its companion's extra key and checks the
 * toolbar title and body text. Types "1" to "4" each get their own document, whose body starts
 * with its title and a full-width colon. Any other type, such as "9", gets an empty title and the
 * empty-content placeholder. The back view must finish the screen.
 */
package com.main.wd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.main.wd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserPolicyActivityTest {

    private UserPolicyActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserPolicyActivity.class);
        // The type travels as a string, which is why the loop passes String.valueOf of its
        // counter.
        intent.putExtra(UserPolicyActivity.Companion.getExtraKey(), type);
        return Robolectric.buildActivity(UserPolicyActivity.class, intent).setup().get();
    }

    private static String text(UserPolicyActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void eachTypeShowsItsDocumentAndOthersThePlaceholder() {
        String[] titles = {"用户协议", "隐私政策", "自动续费协议", "会员服务协议"};
        // Type n maps to titles[n - 1]; for example, type 3 expects the third title.
        for (int type = 1; type <= 4; type++) {
            UserPolicyActivity activity = open(String.valueOf(type));
            assertEquals(titles[type - 1], text(activity, R.id.txt_top_center));
            assertTrue(text(activity, R.id.tv_content).startsWith(titles[type - 1] + "："));
        }
        UserPolicyActivity other = open("9");
        assertEquals("", text(other, R.id.txt_top_center));
        assertEquals(other.getString(R.string.string_empty_content), text(other, R.id.tv_content));
    }

    @Test
    public void backViewClosesTheScreen() {
        UserPolicyActivity activity = open("1");
        activity.findViewById(R.id.view_top_start).performClick();
        assertTrue(activity.isFinishing());
    }
}
