/*
 * Builds sign bytes by hashing a short slice of a concatenated source string.
 */
package app.sign;

import util.HashUtil;

public final class SignHelper {
    public static byte[] makeSignBytes(String rnd, int encryptType, String token) {
        StringBuffer buffer = new StringBuffer();
        if (rnd != null) {
            buffer.append(rnd);
        }
        String signSrc = buffer.append(encryptType)
            .append(token)
            .append("")
            .toString();

        // Keeps characters 1 to 8, e.g. "abc2xyz" gives "bc2xyz"; a null token appends "null".
        String signResult = signSrc.substring(1, Math.min(9, signSrc.length()));
        return HashUtil.hashBytes(signResult.getBytes()).getBytes();
    }
}
