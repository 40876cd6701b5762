/*
 * Runs real DownloadBuilder downloads against a JDK HttpServer bound to a free loopback port. "/f"
 * answers with a 14-byte body and records the X-Token header it got, and "/slow" streams 250
 * chunks of 1 KB, 20 ms apart, about five seconds, so a download can be cancelled partway. The
 * listener saves what each callback reports into fields, and await polls those fields while idling
 * the main looper, where the callbacks are posted. A download that succeeds reports statuses 1001,
 * 1002, 1005; a failed one ends with 1007, a cancelled one with 1006.
 */
package app.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import com.download.library.SimpleDownloadListener;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.Executors;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadBuilderTest {
    private HttpServer server;
    private String base, token;
    private final List<Integer> statuses = new ArrayList<>();
    private boolean started, done;
    private long progress;
    private Throwable error;
    private Uri uri;

    /** Records the callbacks, which all arrive on the main thread. */
    private final SimpleDownloadListener listener = new SimpleDownloadListener() {
        public void onStart(String u, String a, String d, String m, long l, DownloadConfig c) { started = true; }
        public void onProgress(String u, long downloaded, long l, long t) { progress = downloaded; }
        public void onDownloadStatusChanged(DownloadConfig c, int s) { statuses.add(s); }
        public boolean onResult(Throwable t, Uri p, String u, DownloadConfig c) { error = t; uri = p; done = true; return false; }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool keeps the long "/slow" handler from blocking other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/f", ex -> { // "/f" serves the body, any longer path is a 404
            token = ex.getRequestHeaders().getFirst("X-Token");
            byte[] body = "hello download".getBytes();
            // Contexts match by path prefix, so "/f/missing" reaches this handler and the
            // exact-path check turns it into a 404, still with the body.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/f") ? 200 : 404, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.createContext("/slow", ex -> {
            // A length of 0 makes the response chunked, so the client gets no total size in
            // advance.
            ex.sendResponseHeaders(200, 0);
            try (OutputStream out = ex.getResponseBody()) {
                for (int i = 0; i < 250; i++) { out.write(new byte[1024]); out.flush(); Thread.sleep(20); }
            } catch (Exception ignored) { }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() { server.stop(0); }

    private DownloadBuilder start(String url) {
        // Only statuses and done are reset between downloads started in one test.
        statuses.clear();
        done = false;
        // The X-Token header set here is what "/f" records in token.
        DownloadBuilder b = DownloadBuilder.create(RuntimeEnvironment.getApplication()).setUrl(url).addHeader("X-Token", "t1");
        b.enqueue(listener);
        return b;
    }

    private void await(boolean untilProgress) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about ten seconds, waiting for the first progress or for the
        // result.
        for (int i = 0; i < 1000 && !(untilProgress ? progress > 0 : done); i++) {
            Thread.sleep(10);
            // Idling runs the callbacks posted to the main looper, which update the fields being
            // polled.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no callback in time", untilProgress ? progress > 0 : done);
    }

    @Test
    public void writesBodyToFileAndReportsEachStep() throws Exception {
        DownloadBuilder b = start(base + "/f");
        await(false);
        assertNull(error);
        assertEquals("hello download", new String(Files.readAllBytes(b.getDownloader().getFile().toPath())));
        assertEquals(Uri.fromFile(b.getDownloader().getFile()), uri);
        assertEquals("t1", token);
        assertTrue(started);
        // 14 is the byte length of "hello download".
        assertEquals(14, progress);
        // Success passes through 1001 and 1002 and ends at 1005.
        assertEquals(Arrays.asList(1001, 1002, 1005), statuses);
    }

    @Test
    public void notFoundAndUnreachableReportAnError() throws Exception {
        start(base + "/f/missing");
        await(false);
        assertNotNull(error);
        assertEquals(Arrays.asList(1001, 1002, 1007), statuses);
        int closed;
        // Binding and then closing a socket yields a free port with nothing listening, so the
        // connection is refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { closed = s.getLocalPort(); }
        start("http://127.0.0.1:" + closed + "/x"); // refused: the IOException retry path
        await(false);
        assertNotNull(error);
        assertEquals(Arrays.asList(1001, 1002, 1007), statuses);
    }

    @Test
    public void cancelStopsARunningDownload() throws Exception {
        DownloadBuilder b = start(base + "/slow");
        await(true);
        long t0 = System.nanoTime();
        b.getDownloader().cancel();
        await(false);
        // The result must come within two seconds, well before the roughly five seconds the slow
        // stream would take.
        assertTrue(System.nanoTime() - t0 < 2_000_000_000L);
        assertNotNull(error);
        assertEquals(Arrays.asList(1001, 1002, 1006), statuses);
        // Cancelling must also delete the partly written file.
        assertFalse(b.getDownloader().getFile().exists());
    }
}
