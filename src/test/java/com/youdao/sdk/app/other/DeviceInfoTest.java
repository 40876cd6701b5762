/*
 * Checks that DeviceInfo reports the running app's package, version, screen size and orientation,
 * including after a later orientation change.
 */
package com.youdao.sdk.app.other;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    @Test
    @Config(qualifiers = "w320dp-h480dp-port-mdpi")
    public void readsRunningAppAndScreen() {
        // Clears the shared instance, so getInstance cannot return one left by another test.
        DeviceInfo.instance = null;
        DeviceInfo info = DeviceInfo.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("com.main.wd", info.getPackageName());
        assertEquals("1.0.0", info.getAppVersion());
        assertEquals("320x480", info.getScreenSize());
        assertEquals("p", info.getOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        // The same instance now reports l, so orientation is read on each call and not kept from
        // creation.
        assertEquals("l", info.getOrientation());
    }
}
