package com.quatetia.sdk.interf;

/** Told once, when init's config load ends. */
public interface InitializeListener {
    void onInitialized(boolean configLoaded);
}
