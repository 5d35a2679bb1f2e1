/*
 * loadConfig calls it once per load: onConfigLoaded after the values are stored, or onConfigFailed
 * on a refusal.
 */
package app.sdk;

public interface ConfigLoadCallback {
    void onConfigLoaded();

    void onConfigFailed();
}
