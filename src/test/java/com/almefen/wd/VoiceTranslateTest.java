/*
 * Opens each translation screen through open(), which sets the server's free use count for a user
 * and kind (2 for voice, 4 for simultaneous), builds the activity with from_content "home" and
 * waits for the count label. Taps then check the microphone request, the use consumed at the
 * server, the connection-failure toast and, at zero uses, the jump to recharge. Raw JSON is fed to
 * an engine's socket listener to check how results, end codes and error codes become rows, running
 * text, toasts or AsrListener calls. A MockWebServer websocket checks that audio bytes go out only
 * while the socket is open.
 */
package com.almefen.wd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import api.ServerTestBase;
import app.asr.AsrWebSocketEngine;
import com.almefen.wd.activity.ConcurrentTranslateActivity;
import com.almefen.wd.activity.VoiceTranslateActivity;
import com.lanbefen.wd.activity.RechargeActivity;
import com.lib.wd.R;
import com.youdao.ydasr.AsrManager;
import com.youdao.ydasr.AsrParams;
import com.youdao.ydasr.asrengine.model.AsrResult;
import com.youdao.ydasr.asrengine.model.AsrResultCode;
import java.security.InvalidKeyException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.ByteString;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import websocket.WebSocket;

/** The voice and simultaneous translation screens, and the speech engine's socket. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTranslateTest extends ServerTestBase {
    private final AsrParams params = new AsrParams("", "zh-CHS", "en", "wav", 16000, 1, "stream");
    /**
     * A copy-on-write list because engine callbacks may arrive on other threads.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final AsrManager.AsrListener listener = new AsrManager.AsrListener() {
        // Records the translated text with the language, an error by its code name, and the end as
        // "finish".
        public void onResult(AsrResult r) { heard.add(r.getResult().getTranContent() + " " + r.getLang()); }
        public void onError(AsrResultCode c) { heard.add(c.name()); }
        public void onFinish() { heard.add("finish"); }
    };

    private <T extends android.app.Activity> T open(Class<T> type, long user, int kind, int times) {
        server.setFreeTimes(user, kind, times);
        T a = Robolectric.buildActivity(type, new Intent().putExtra("from_content", "home")).setup().get();
        TextView free = a.findViewById(R.id.tv_free);
        // Waits until the label shows the count just set on the server, for example "(今日免费次数2次)".
        await(() -> free.getText().toString().equals("(今日免费次数" + times + "次)"), free.getText());
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the talk button; the hidden key fails the connection, which the screen reports. */
    private void talkAndFail(android.app.Activity a) {
        // With this replaced package signature, a talk tap must end in the connection-failure
        // toast and the button label back at "点击说话".
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .signatures = new Signature[]{new Signature("0102")};
        a.findViewById(R.id.tv_talk).performClick();
        await(() -> "识别失败：连接失败".equals(ShadowToast.getTextOfLatestToast()), ShadowToast.getTextOfLatestToast());
        assertEquals("点击说话", ((TextView) a.findViewById(R.id.tv_talk)).getText().toString());
    }

    /** With no uses left, the talk button opens recharge tagged from. */
    private void talkOpensRecharge(android.app.Activity a, long user, int kind, String from) {
        server.setFreeTimes(user, kind, 0);
        // Clearing earlier starts makes sure the intent checked comes from this tap.
        shadowOf(a).clearNextStartedActivities();
        a.findViewById(R.id.tv_talk).performClick();
        // The jump waits on a server reply about remaining uses, so the test polls until an
        // activity is started.
        await(() -> shadowOf(a).peekNextStartedActivity() != null, server.requests);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(from, i.getStringExtra("come_from"));
    }

    @Test
    public void voiceShowsFreeUsesAsksMicrophoneAndFailsOnHiddenKey() {
        long user = register();
        VoiceTranslateActivity a = open(VoiceTranslateActivity.class, user, 2, 2);
        a.findViewById(R.id.tv_talk).performClick();
        // Without the microphone permission, the first tap only asks for RECORD_AUDIO and uses
        // nothing at the server.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(server.requests.contains("POST times/consume"));

        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        talkAndFail(a);
        assertTrue(server.requests.contains("POST times/consume"));
        // The failed talk still used one of the two free uses, leaving 1.
        assertEquals("(今日免费次数1次)", ((TextView) a.findViewById(R.id.tv_free)).getText().toString());
        AsrWebSocketEngine engine = a.getAsrManager().engine;
        // With the replaced signature, connect throws InvalidKeyException itself, and no socket is
        // left afterwards.
        assertThrows(InvalidKeyException.class, engine::connect);
        // The logged connection URL must carry from, to and version as query parameters.
        assertTrue(ShadowLog.getLogsForTag("Logger").stream().anyMatch(l -> l.msg.matches(".*&from=[^&]+&to=[^&]+&version=.*")));
        assertNull(engine.webSocket);

        server.setFreeTimes(user, 2, 0);
        a.getPresenter().loadRemainFreeTimes();
        // At zero uses the free count label is hidden.
        await(() -> a.findViewById(R.id.tv_free).getVisibility() == View.GONE, "free count shown");
        talkOpensRecharge(a, user, 2, "voice_pay_int");
    }

    @Test
    public void socketMessagesBecomeRowsEndsAndErrors() {
        VoiceTranslateActivity a = open(VoiceTranslateActivity.class, register(), 2, 3);
        // An engine wired to a new AsrManager that uses the activity as its listener, so messages
        // reach the screen.
        AsrWebSocketEngine screen = new AsrWebSocketEngine(a, new AsrManager(a, params, a).new EngineListener(), params);
        screen.socketListener.onMessage("{\"errorCode\":\"0\",\"result\":{\"context\":\"你好\",\"tranContent\":\"Hello\"}}");
        // Error code 108 becomes the toast "识别失败：应用ID无效", while the code-0 message before it
        // becomes a row.
        screen.socketListener.onMessage("{\"errorCode\":\"108\"}");
        idle();
        RecyclerView rows = a.findViewById(R.id.rv_voice);
        // Measuring and laying out the list makes RecyclerView create its child rows, which the
        // checks read.
        rows.measure(800, 800);
        rows.layout(0, 0, 800, 800);
        assertEquals(1, rows.getChildCount());
        assertEquals("Hello", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_result)).getText().toString());
        // The row keeps the recognised source text as the query of its translation.
        assertEquals("你好", a.getRows().get(0).getTranslate().getQuery());
        assertEquals("识别失败：应用ID无效", ShadowToast.getTextOfLatestToast());

        AsrWebSocketEngine e = new AsrWebSocketEngine(a, new AsrManager(a, params, listener).new EngineListener(), params);
        // The empty message adds nothing to heard; code 0 gives a result, 304 the finish call and
        // 999 UNKNOWN.
        for (String m : new String[]{"", "{\"errorCode\":\"0\",\"result\":{\"tranContent\":\"Hi\"}}",
                "{\"errorCode\":\"304\"}", "{\"errorCode\":\"999\"}"}) e.socketListener.onMessage(m);
        idle();
        assertEquals(List.of("Hi zh-CHS", "finish", "UNKNOWN"), heard);
    }

    @Test
    public void simultaneousShowsRunningTextFailsAndReportsUsage() {
        long user = register();
        ConcurrentTranslateActivity a = open(ConcurrentTranslateActivity.class, user, 4, 3);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        talkAndFail(a);
        // The failed talk used one of three uses, leaving 2.
        assertEquals("(今日免费次数2次)", ((TextView) a.findViewById(R.id.tv_free)).getText().toString());
        // The simultaneous screen also reports usage, with times/report as well as times/consume.
        await(() -> server.requests.contains("POST times/report"), server.requests);
        assertTrue(server.requests.contains("POST times/consume"));

        AsrWebSocketEngine e = a.getAsrManager().engine;
        // Successive results are appended, so "Good " and "morning" show as "Good morning".
        e.socketListener.onMessage("{\"errorCode\":\"0\",\"result\":{\"tranContent\":\"Good \"}}");
        e.socketListener.onMessage("{\"errorCode\":\"0\",\"result\":{\"tranContent\":\"morning\"}}");
        idle();
        assertEquals("Good morning", ((TextView) a.findViewById(R.id.tv_content)).getText().toString());
        talkOpensRecharge(a, user, 4, "sim_pay_int");
    }

    @Test
    public void audioIsSentOnlyWhileTheSocketIsOpen() throws Exception {
        List<ByteString> got = new CopyOnWriteArrayList<>();
        MockWebServer ws = new MockWebServer();
        // The server side keeps each binary frame it gets, and answers a close so the client's
        // close completes.
        ws.enqueue(new MockResponse().withWebSocketUpgrade(new okhttp3.WebSocketListener() {
            @Override
            public void onMessage(okhttp3.WebSocket s, ByteString bytes) { got.add(bytes); }

            @Override
            public void onClosing(okhttp3.WebSocket s, int code, String reason) { s.close(code, null); }
        }));
        AsrWebSocketEngine e = new AsrWebSocketEngine(context, new AsrManager(context, params, listener).new EngineListener(), params);
        byte[] data = {1, 2, 3};
        // Audio sent before a socket exists goes nowhere.
        e.onAudioData(data); // no socket yet
        e.webSocket = new WebSocket(ws.url("/").toString(), e.socketListener);
        // 1 is the open state the test waits for before sending.
        await(() -> e.webSocket.readyState == 1, "not open");
        e.onAudioData(data);
        // Writing to the array after the send must not change the frame received, which is
        // expected to stay 1, 2, 3.
        data[0] = 9;
        await(() -> got.size() == 1, got);
        assertEquals(ByteString.of((byte) 1, (byte) 2, (byte) 3), got.get(0));
        e.webSocket.close(e.socketListener);
        e.onAudioData(data);
        // 300 ms gives a late frame time to arrive; only the one sent while open may be there.
        Thread.sleep(300);
        assertEquals(1, got.size());
        // Sending audio must not call the AsrListener at all.
        assertTrue(heard.isEmpty());
        ws.shutdown();
    }
}
