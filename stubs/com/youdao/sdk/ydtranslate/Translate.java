// A stand-in for Youdao's translate result class: the text sent, its translations and the
// language pair and the translation's audio, as the translate service answers them.
package com.youdao.sdk.ydtranslate;

import java.util.List;

/** One translate result; errorCode 0 means success. */
public class Translate {

    private int errorCode;
    private String query;
    private List<String> translations;
    private String from;
    private String to;
    private String speakUrl;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public List<String> getTranslations() {
        return translations;
    }

    public void setTranslations(List<String> translations) {
        this.translations = translations;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getSpeakUrl() {
        return speakUrl;
    }

    public void setSpeakUrl(String speakUrl) {
        this.speakUrl = speakUrl;
    }
}
