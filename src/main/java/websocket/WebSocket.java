/*
 * Opens an OkHttp web socket at construction and turns its callbacks into readyState changes and
 * calls on one listener, which close can detach. Each callback copies the listener into a local
 * before testing it, so a close on another thread cannot null it between the test and the call.
 */
package websocket;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.ByteString;

/**
 * A web socket over OkHttp's. readyState: 0 connecting, 1 open, 2 closing, 3 closed.
 */
public final class WebSocket {
    public volatile int readyState;
    private volatile WebSocketListener listener;
    private final okhttp3.WebSocket socket;

    public WebSocket(String url, WebSocketListener socketListener) {
        listener = socketListener;
        socket = new OkHttpClient().newWebSocket(new Request.Builder().url(url).build(),
                new okhttp3.WebSocketListener() {
                    @Override
                    public void onOpen(okhttp3.WebSocket webSocket, Response response) {
                        readyState = 1;
                    }

                    @Override
                    public void onMessage(okhttp3.WebSocket webSocket, String text) {
                        WebSocketListener l = listener;
                        if (l != null) l.onMessage(text);
                    }

                    @Override
                    public void onClosing(okhttp3.WebSocket webSocket, int code, String reason) {
                        readyState = 2;
                        // Echoes the peer's close code to finish the close handshake, after which
                        // OkHttp reports onClosed.
                        webSocket.close(code, null);
                    }

                    @Override
                    public void onClosed(okhttp3.WebSocket webSocket, int code, String reason) {
                        readyState = 3;
                        WebSocketListener l = listener;
                        if (l != null) l.onClosed(code, reason);
                    }

                    @Override
                    public void onFailure(okhttp3.WebSocket webSocket, Throwable t, Response response) {
                        readyState = 3;
                        WebSocketListener l = listener;
                        // A failure without a message reaches the listener as the text "null".
                        if (l != null) l.onFailure(String.valueOf(t.getMessage()));
                    }
                });
    }

    public void send(ByteString data) {
        socket.send(data);
    }

    /** Closes the socket; the listener given hears nothing more from it. */
    public void close(WebSocketListener socketListener) {
        // A caller passing some other listener leaves the current one attached.
        if (listener == socketListener) listener = null;
        // Never moves a closed socket (3) back to closing.
        if (readyState < 2) readyState = 2;
        // 1000 is the normal-closure code.
        socket.close(1000, null);
    }
}
