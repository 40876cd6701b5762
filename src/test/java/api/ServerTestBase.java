package api;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.analytics.AnalyticsManager;
import app.analytics.ChannelConfig;
import base.ViewCallback;
import com.lib.wd.bean.UserData;
import com.lib.wd.mvp.BasePresenter;
import com.main.wd.activity.UserPolicyActivity;
import com.main.wd.presenter.MainPresenter;
import common.EnvConfig;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import maincontract.MainView;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import server.StandInServer;

/** Points the app (and Youdao's host) at a fresh stand-in server on loopback, as a new device; undoes it after. */
public abstract class ServerTestBase {
    protected final Context context = RuntimeEnvironment.getApplication();
    protected ChannelConfig config;
    protected StandInServer server;
    private String[] saved;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        config = AnalyticsManager.getInstance().getChannelConfig();
        saved = new String[]{config.apiBaseUrl, config.wxApiHost, config.androidId};
        config.apiBaseUrl = config.wxApiHost = server.url();
        EnvConfig.apiHost = server.url().replaceAll("/$", "");
        config.androidId = "device-" + System.nanoTime();
    }

    @After
    public void stopServer() {
        server.stop();
        config.apiBaseUrl = saved[0];
        config.wxApiHost = saved[1];
        config.androidId = saved[2];
        EnvConfig.apiHost = "";
        UserData.getInstance().setUserId(0);
        UserData.getInstance().setToken(null);
        UserData.getInstance().setVipLevel(0);
    }

    /** Registers this device through MainPresenter (analytics wait for a screen); the user's id. */
    protected long register() {
        Robolectric.buildActivity(UserPolicyActivity.class).setup();
        MainPresenter p = new MainPresenter(context);
        List<String> calls = attach(p, MainView.class);
        p.registerDevice();
        await(calls, "onReload");
        return UserData.getInstance().getUserId();
    }

    /** Attaches a view of that type to p; each call is kept as "name" or "name[args]". */
    protected static List<String> attach(BasePresenter<?, ?> p, Class<? extends ViewCallback> type) {
        List<String> calls = new ArrayList<>();
        p.attachView((ViewCallback) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, m, args) -> {
                    calls.add(m.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                }));
        return calls;
    }

    /** Waits for that view call and takes it off calls. */
    protected static void await(List<String> calls, String call) {
        await(() -> calls.remove(call), calls);
    }

    /** Runs the main looper (where replies are posted) until done holds, at most 15 s (a busy machine is slow). */
    protected static void await(BooleanSupplier done, Object seen) {
        long end = System.currentTimeMillis() + 15000;
        do {
            if (System.currentTimeMillis() > end) fail("timed out, seen " + seen);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (!done.getAsBoolean());
    }
}
