// A stand-in for Youdao's OCR translate result: parses the service's JSON reply (errorCode and
// resRegions, each with its recognised text "context" and its translation "tranContent").
package com.youdao.sdk.ydonlinetranslate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class OCRTranslateResult {

    /** One recognised line and its translation. */
    public static class Line {
        public final String source;
        public final String translation;

        Line(String source, String translation) {
            this.source = source;
            this.translation = translation;
        }
    }

    private int errorCode;
    private final List<Line> lines = new ArrayList<>();

    /** A reply that is not JSON reads as error 1 with no lines. */
    public OCRTranslateResult(String json) {
        try {
            JSONObject o = new JSONObject(json);
            errorCode = o.optInt("errorCode", 1);
            JSONArray regions = o.optJSONArray("resRegions");
            for (int i = 0; regions != null && i < regions.length(); i++) {
                JSONObject r = regions.getJSONObject(i);
                lines.add(new Line(r.optString("context"), r.optString("tranContent")));
            }
        } catch (JSONException e) {
            errorCode = 1;
        }
    }

    public boolean success() {
        return errorCode == 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<Line> getLines() {
        return lines;
    }
}
