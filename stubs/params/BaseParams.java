// Stand-in for the Youdao SDK's request parameter base class.
package params;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps request parameters by key, in the order they were added.
 */
public abstract class BaseParams {
    public final Map<String, String> params = new LinkedHashMap<>();

    protected void addParam(String key, String value) {
        params.put(key, value);
    }
}
