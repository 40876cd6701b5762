// A stand-in for the Youdao SDK's request encoder: Base64 of the parameter string, plus the name
// of that encoding. It hides nothing.
package common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class ParamEncoder {
    /** [0] the encoded parameters, [1] the encoding. */
    public static String[] encode(String params) {
        return new String[]{Base64.encodeToString(params.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), "base64"};
    }
}
