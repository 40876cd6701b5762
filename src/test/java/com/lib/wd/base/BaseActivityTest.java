/*
 * Robolectric test that uses UserPolicyActivity as a concrete BaseActivity to check that
 * showLoading and hideLoading switch the loading view between VISIBLE and GONE.
 */
package com.lib.wd.base;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.lib.wd.R;
import com.main.wd.activity.UserPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void showLoadingShowsTheLoadingViewAndHideLoadingHidesIt() {
        BaseActivity activity = Robolectric.buildActivity(UserPolicyActivity.class).setup().get();
        activity.showLoading();
        View loading = activity.findViewById(R.id.view_init_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        activity.hideLoading();
        assertEquals(View.GONE, loading.getVisibility());
        // Showing the view again after hiding it checks that the toggle can be repeated.
        activity.showLoading();
        assertEquals(View.VISIBLE, loading.getVisibility());
    }
}
