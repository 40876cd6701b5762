/*
 * Streams audio to a speech-translation WebSocket service and passes its JSON replies to the
 * listener. connect() only builds the signed, encrypted address into the url field; it does not
 * open the socket. onAudioData forwards audio only while the webSocket field holds a socket whose
 * readyState is 1. The shared socketListener parses each reply into an AsrResult and passes
 * successes on. On finish, error, failure or close it closes the socket when one is set.
 */
package app.asr;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.google.gson.Gson;
import com.youdao.ydasr.AsrParams;
import com.youdao.ydasr.asrengine.model.AsrResult;
import com.youdao.ydasr.asrengine.model.AsrResultCode;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import kotlin.text.Charsets;

import okio.ByteString;

import util.HashUtil;
import util.Logger;

import websocket.WebSocket;
import websocket.WebSocketListener;

public final class AsrWebSocketEngine extends AsrEngine {
    public final Context context;

    /**
     * Not assigned in this class; while it is null, onAudioData drops audio and the callbacks skip
     * closing.
     */
    public WebSocket webSocket;
    public final AsrParams params;
    /**
     * Signed endpoint built by connect(); it stays null until a connect() call completes.
     */
    public String url;
    public final WebSocketListener socketListener;

    public AsrWebSocketEngine(final Context context,
                               final AsrEngineListener asrEngineListener,
                               final AsrParams params) {
        super(asrEngineListener, params);

        this.context = context;
        this.params = params;
        socketListener = new WebSocketListener() {
            @Override
            public void onFailure(String error) {
                // Every failure closes the socket and is reported as a connection failure,
                // whatever the error text says.
                if (null != webSocket) webSocket.close(this);
                listener.onError(AsrResultCode.INTERNAL_CONNECT_FAILED);
            }

            @Override
            public void onMessage(String message) {
                // Null or empty frames are ignored and never reach the listener.
                if (null == message || message.length() == 0) {
                    return;
                }

                Logger.Companion.print(message);

                final Gson gson = new Gson();
                final AsrResult result = gson.fromJson(message, AsrResult.class);
                // Each result is tagged with the source language taken from params.
                result.setLang(params.getFrom$ydasr_release());

                // Only a success code keeps the socket open; END_MSG_MISSING is treated as a
                // normal end, and any other code closes the socket and is mapped to its enum for
                // onError.
                if (Objects.equals(result.getErrorCode(), AsrResultCode.SUCCESS.getCode())) {
                    listener.onResult(result);
                } else if (Objects.equals(result.getErrorCode(), AsrResultCode.END_MSG_MISSING.getCode())) {
                    if (null != webSocket) webSocket.close(this);
                    listener.onFinish();
                } else {
                    if (null != webSocket) webSocket.close(this);
                    listener.onError(
                        AsrResultCode.Companion.getEnumByCode(result.getErrorCode()));
                }
            }

            @Override
            public void onClosed(int code, String reason) {
                // A closed connection always ends in onFinish, after closing the socket when one
                // is set.
                if (null != webSocket) webSocket.close(this);
                listener.onFinish();
            }
        };
    }

    /**
     * 生成带签名的连接地址
     */
    public final void connect() {
        try {
            // Converts to whole seconds, e.g. 12345678 ms becomes 12345; the same value goes into
            // the sign source and the curtime parameter.
            final long timestamp = System.currentTimeMillis() / 1000;
            // A fresh random salt on each call makes every sign differ; it is also sent as the
            // salt parameter.
            final String salt = UUID.randomUUID().toString();

            final String appKey = params.getAppKey$ydasr_release();
            final String format = params.getFormat$ydasr_release();
            final String from = params.getFrom$ydasr_release();
            final String to = params.getTo$ydasr_release();
            final int rate = params.getRecordRate$ydasr_release(); // 采样率
            final int channel = params.getChannel$ydasr_release();
            final String transPattern = params.getTransPattern$ydasr_release();

            // The sign source joins appKey, salt, timestamp, package name and app-signature digest
            // in this order, with no separators.
            final StringBuilder signBuilder = new StringBuilder()
                    .append(appKey)
                    .append(salt)
                    .append(timestamp)
                    .append(context.getPackageName());
            // 应用签名的摘要，没有签名时为空串
            final Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            final String appSignature;
            // Only the first signing certificate is hashed.
            if (signatures.length != 0) {
                appSignature = HashUtil.hashBytes(signatures[0].toByteArray());
            } else {
                appSignature = "";
            }
            final String signSrc = signBuilder.append(appSignature).toString();
            Logger.Companion.print("sign: " + signSrc);

            // Values are appended without URL encoding, because the whole query is encrypted below
            // rather than sent as it is.
            final String url = new StringBuilder()
                    .append("rate=").append(rate)         // 采样率
                    .append("&channel=").append(channel)
                    .append("&appKey=").append(appKey)  // 应用id
                    .append("&from=").append(from)
                    .append("&to=").append(to)
                    .append("&version=v1&sdkVersion=v1")
                    .append("&sign=").append(HashUtil.digest(signSrc))
                    .append("&signType=v4")
                    .append("&salt=").append(salt)
                    .append("&curtime=").append(timestamp)
                    .append("&format=").append(format)
                    .append("&transPattern=").append(transPattern)
                    .append("&osType=Android").toString();
            Logger.Companion.print(url);

            // The same pwd bytes serve as both the DES key material and the CBC IV.
            final String pwd = "";
            final byte[] bytes = pwd.getBytes(Charsets.UTF_8);
            final SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(bytes));
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final byte[] bytes2 = pwd.getBytes(Charsets.UTF_8);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(bytes2));
            final byte[] bytes3 = url.getBytes(Charsets.UTF_8);
            final byte[] digested = cipher.doFinal(bytes3);
            // The ciphertext is Base64-encoded without line breaks, then URL-encoded because
            // Base64 output can contain +, / and =. The result becomes the single s parameter.
            final String encode = URLEncoder.encode(
                    Base64.encodeToString(digested, android.util.Base64.NO_WRAP), "UTF-8");

            this.url = "wss://openapi.youdao.com/stream_speech_trans?s=" + encode;
            Logger.Companion.print("url: " + this.url);
        } catch (Throwable e) {
            // Any exception, such as a missing package or a crypto error, escapes unwrapped, and
            // this.url keeps its previous value.
            throw sneakyThrow(e);
        }
    }

    @Override
    public void onAudioData(final byte[] data) {
        // Audio that arrives before the socket is set, or while readyState is not 1, is dropped,
        // not buffered.
        if (null != webSocket && webSocket.readyState == 1) {
            // The whole array is copied, so later changes the caller makes to its buffer don't
            // alter the bytes handed to send.
            webSocket.send(ByteString.of(Arrays.copyOf(data, data.length)));
        }
    }

    // 不声明受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler asks for no throws
        // clause, and the erased cast never fails at runtime. The RuntimeException return type
        // lets callers write throw sneakyThrow(e) so the compiler sees that path end.
        throw (T) thrown;
    }
}
