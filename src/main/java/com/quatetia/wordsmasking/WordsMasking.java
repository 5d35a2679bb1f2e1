package com.quatetia.wordsmasking;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.sdk.ConfigStore;

/**
 * Masks chat messages with the server's word lists (comma-separated config values). A message with
 * a shieldWords word is shielded whole; otherwise each filterWords word is replaced by asterisks
 * of its length. Words match ignoring case.
 */
public class WordsMasking {
    private static ChatMaskingFilterCallback filterCallback;
    private static ChatMaskingShieldCallback shieldCallback;

    public static void setChatMessageMaskingCallback(ChatMaskingFilterCallback filter, ChatMaskingShieldCallback shield) {
        filterCallback = filter;
        shieldCallback = shield;
    }

    public static void chatMessageMasking(String message) {
        Pattern shield = wordsPattern("shieldWords");
        if (shield != null && shield.matcher(message).find()) {
            if (shieldCallback != null) {
                shieldCallback.OnShielded(stars(message.length()));
            }
            return;
        }
        Pattern filter = wordsPattern("filterWords");
        String filtered = message;
        if (filter != null) {
            Matcher matcher = filter.matcher(message);
            StringBuffer out = new StringBuffer();
            while (matcher.find()) {
                matcher.appendReplacement(out, stars(matcher.group().length()));
            }
            filtered = matcher.appendTail(out).toString();
        }
        if (filterCallback != null) {
            filterCallback.OnFiltered(filtered);
        }
    }

    /** One pattern matching any word of the list, the longest first; null when the list is empty. */
    private static Pattern wordsPattern(String key) {
        String list = ConfigStore.getString(key);
        if (list == null) {
            return null;
        }
        String[] words = list.split(",");
        Arrays.sort(words, (a, b) -> b.trim().length() - a.trim().length());
        StringBuilder regex = new StringBuilder();
        for (String word : words) {
            if (!word.trim().isEmpty()) {
                regex.append(regex.length() > 0 ? "|" : "").append(Pattern.quote(word.trim()));
            }
        }
        return regex.length() == 0 ? null : Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    }

    private static String stars(int length) {
        StringBuilder stars = new StringBuilder();
        for (int i = 0; i < length; i++) {
            stars.append('*');
        }
        return stars.toString();
    }
}
