package com.quatetia.sdk.interf;

public interface TranslationCallback {
    /** The server's answer, a JSON object's text. */
    void onTranslated(String result);

    void onFailed(String message);
}
