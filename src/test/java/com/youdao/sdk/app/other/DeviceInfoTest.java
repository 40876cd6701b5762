package com.youdao.sdk.app.other;

import static org.junit.Assert.*;

import java.util.*;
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
        DeviceInfo.instance = null;
        DeviceInfo info = DeviceInfo.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("com.main.wd", info.getPackageName());
        assertEquals("1.0.0", info.getAppVersion());
        assertEquals("320x480", info.getScreenSize());
        assertEquals("p", info.getOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals("l", info.getOrientation());
    }

    @Test
    public void requestParamsUseShortKeys() {
        AppRequestParams p = new AppRequestParams(RuntimeEnvironment.getApplication()) { };
        p.setQuery("hi");
        p.setTargetLang("en");
        p.setAppKey("k");
        p.setScale(1.5f);
        p.setOrigin("o1");
        p.setPackageName("pk");
        assertEquals(Map.of("q", "hi", "z", "en", "appKey", "k", "sc_a", "1.5", "o", "o1", "pkn", "pk"), p.params);
    }
}
