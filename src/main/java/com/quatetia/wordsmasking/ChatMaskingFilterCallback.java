/*
 * A single callback that receives a chat message after filtering.
 */
package com.quatetia.wordsmasking;

public interface ChatMaskingFilterCallback {
    void OnFiltered(String chatMessage);
}
