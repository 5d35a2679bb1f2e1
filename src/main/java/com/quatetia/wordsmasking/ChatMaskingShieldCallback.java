/*
 * A single callback that receives a chat message that was shielded.
 */
package com.quatetia.wordsmasking;

public interface ChatMaskingShieldCallback {
    void OnShielded(String chatMessage);
}
