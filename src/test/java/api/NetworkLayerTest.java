/*
 * Runs presenters and the WeChat login against the local server that ServerTestBase starts, each
 * test first registering a fresh device. attach logs view calls, and await consumes them while
 * running the main looper, where replies land. Several tests end by checking that no call went
 * unconsumed. EventBus messages reach messages only while wechatTokenLogin has this object
 * registered.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.analytics.AnalyticsManager;
import app.login.WxLoginManager;
import com.bytedance.applog.AppLog;
import com.home.wd.presenter.RecordInfoPresenter;
import com.lib.wd.bean.RecordBean;
import com.lib.wd.bean.ThirdLogin;
import com.lib.wd.bean.UserConfig;
import com.lib.wd.bean.UserData;
import com.main.wd.presenter.MainPresenter;
import com.selnerel.wd.presenter.ImgTranslatePresenter;
import com.valtato.wd.presenter.CollectPresenter;
import event.EventMessage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The presenters and WeChat login against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk") // its classes lack stack maps: ASM adds them
public class NetworkLayerTest extends ServerTestBase {
    private final List<EventMessage<?>> messages = new CopyOnWriteArrayList<>(); // posted from other threads too

    @Subscribe
    public void onMessage(EventMessage<?> message) {
        messages.add(message);
    }

    @Test
    public void mainRegistersLoadsAndFails() throws Exception {
        AnalyticsManager manager = AnalyticsManager.getInstance();
        long user = register();
        assertTrue(user > 0 && UserData.getInstance().getToken() != null);
        List<AppLog.Event> events = ((AppLog.Instance) manager.hsyqLog).events;
        assertEquals("reg_success", events.get(events.size() - 1).name);
        assertEquals(config.androidId, events.get(events.size() - 1).params.getString("reg_method"));

        MainPresenter p = new MainPresenter(context);
        List<String> calls = attach(p, maincontract.MainView.class);
        // Marks the user as VIP on the server, so a good load must flip UserData.isVip.
        server.setVip(user, true);
        p.loadUserData();
        await(calls, "onUserDataLoaded");
        assertEquals(1, p.getLoadCount());
        assertTrue(UserData.isVip());
        UserConfig before = manager.getUserConfig();
        p.loadUserConfig();
        await(calls, "onConfigLoaded");
        assertEquals("09:00-18:00", manager.getUserConfig().getServiceTime());
        // Restores the earlier config so the server's service time does not leak into other tests.
        manager.setUserConfig(before);

        UserData.getInstance().setToken("unknown"); // answered with errorCode 401
        p.loadUserData();
        // The refused load reaches the view only as showError.
        await(calls, "showError");
        server.stop(); // the request itself fails
        p.loadUserData();
        // A failed request hides loading before showing the error, and neither failure raises the
        // load count.
        await(calls, "hideLoading");
        await(calls, "showError");
        assertEquals(1, p.getLoadCount());
        // Every view call was consumed above, so none came unasked.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void recordInfoRefusesAMissingRecordAndIdMinusOne() {
        register();
        RecordInfoPresenter info = new RecordInfoPresenter(context);
        List<String> infoCalls = attach(info, view.RecordInfoView.class);
        info.setRecord(new RecordBean("a", "b", "", 0, 999));
        info.refreshRecord(); // no such record: the server's message
        // Waits on the toast, since a refused refresh makes no view call; infoCalls only fills the
        // timeout message.
        await(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()), infoCalls);
        int sent = server.requests.size();
        info.setRecord(new RecordBean("a", "b", "", 0, -1));
        info.removeRecord();
        assertEquals("系统异常", ShadowToast.getTextOfLatestToast());
        // Id -1 is refused before any request, as the server's log did not grow.
        assertEquals(sent, server.requests.size());
        assertTrue(infoCalls.isEmpty());
    }

    @Test
    public void collectNextPageAppends() {
        long user = register();
        // Twelve collected records: one page of ten, then two more.
        for (int i = 0; i < 12; i++) server.addRecord(user, "c" + i, "", true);
        CollectPresenter p = new CollectPresenter(context);
        List<String> calls = attach(p, view.CollectView.class);
        p.refreshRecords();
        await(calls, "onLoadFinished");
        assertEquals(10, p.getRecords().size());
        String token = UserData.getInstance().getToken();
        UserData.getInstance().setToken("none"); // the next page is refused
        p.loadNextPage();
        // A refused page makes no view call, so the wait counts list requests on the server: the
        // first page plus this one.
        await(() -> server.requests.stream().filter("GET collect/list"::equals).count() == 2, server.requests);
        UserData.getInstance().setToken(token);
        p.loadNextPage();
        await(calls, "onLoadFinished");
        // After the retry all twelve are held, and c0, added first, sits last, so the newest come
        // first.
        assertEquals("c0", p.getRecords().get(11).getOriginalText());
    }

    @Test
    public void photoUseReturnsItsCountOnlyWhenAllowed() {
        server.setFreeTimes(register(), 3, 1);
        ImgTranslatePresenter photo = new ImgTranslatePresenter(context);
        List<String> calls = attach(photo, vt.ImgTranslateView.class);
        photo.useTimes(7);
        // attach logs the argument, so the count asked for, 7, must come back unchanged.
        await(calls, "onFreeTimesUpdated[7]");
        photo.useTimes(7); // none left: refused
        // A refused use shows up as onRemainTimesFetched, not onFreeTimesUpdated.
        await(calls, "onRemainTimesFetched");
        assertTrue(calls.isEmpty());
    }

    @Test
    public void wechatTokenLogin() {
        EventBus.getDefault().register(this);
        try {
            server.addWxCode("code-1", "openid-1");
            // Clears the shared manager so getInstance builds one for this context.
            WxLoginManager.instance = null;
            WxLoginManager.getInstance(context).fetchUserToken("code-1");
            await(() -> !messages.isEmpty(), "no event");
            // The first event is the login, code 102, carrying the openid the server tied to
            // code-1.
            assertEquals(102, messages.get(0).getCode());
            assertEquals("openid-1", ((ThirdLogin) messages.get(0).getData()).getOpenid());
            assertNull(WxLoginManager.instance); // released after the login

            WxLoginManager.getInstance(context).fetchUserToken("unknown");
            await(() -> "invalid code".equals(ShadowToast.getTextOfLatestToast()), "no toast");
            WxLoginManager.getInstance(context).sendAuthRequest(); // no WeChat app here
            // Two toasts: the invalid code and the missing WeChat app.
            assertEquals(2, ShadowToast.shownToastCount());
            assertNull(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
            // Neither failure posted an event; only the first login did.
            assertEquals(1, messages.size());
        } finally {
            EventBus.getDefault().unregister(this);
            // Cleared in finally too, so later tests never reuse this manager.
            WxLoginManager.instance = null;
        }
    }
}
