/*
 * SdkCore calls it on logout, entering the game, level-up, feedback and share events.
 */
package app.sdk;

public interface FloatWindowListener {
    void onShare(String url);

    void onOpen();

    void onLevelUp(int level);

    void onFeedback();

    void onClose();
}
