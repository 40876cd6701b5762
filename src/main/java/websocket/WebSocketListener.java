package websocket;

/**
 * What a WebSocket reports: a failure, a text message, the close.
 */
public interface WebSocketListener {

    void onFailure(String error);

    void onMessage(String message);

    void onClosed(int code, String reason);
}
