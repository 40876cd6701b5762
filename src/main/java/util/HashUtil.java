/*
 * Hashes text or bytes with SHA-256 into 64 lower-case hex characters.
 */
package util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 digests as lower-case hex text.
 */
public final class HashUtil {
    private HashUtil() {
    }

    /**
     * UTF-8 keeps the digests of equal text alike, whatever the platform's default charset.
     */
    public static String digest(String text) {
        return hashBytes(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String hashBytes(byte[] bytes) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // %02x pads to two digits and reads a negative byte as unsigned: -1 gives "ff", 10
                // gives "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
