/*
 * Checks what JS receives back from checkSensitiveMsg for different chat texts. The texts are
 * masked word by word, shielded whole, or passed unchanged, with case ignored. The word lists are
 * the launched game's, apart from one case that replaces filterWords in ConfigStore.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import JSBridge.JSBridge_2;
import app.sdk.ConfigStore;

public class ChatMaskingTest extends GameTest {
    @Before
    public void start() {
        launchGame();
    }

    /** What JS gets back for the text. */
    private static String check(String text) {
        // Records the line count before the call, then returns the first line added after it.
        int before = js().size();
        JSBridge_2.checkSensitiveMsg(text);
        await(() -> js().size() > before);
        return js().get(before);
    }

    @Test
    public void textsReachJsMaskedShieldedOrUnchanged() {
        assertEquals("JSBridge_2.checkSensitiveMsg <- you **** go", check("you fool go"));
        // "cheat" shields the whole message: 14 characters, so 14 asterisks.
        assertEquals("JSBridge_2.checkSensitiveMsg <- **************", check("I cheat at it!"));
        assertEquals("JSBridge_2.checkSensitiveMsg <- good game", check("good game"));
        assertEquals("JSBridge_2.checkSensitiveMsg <- ", check(""));
    }

    @Test
    public void everyWordAndRepeatIsMaskedIgnoringCase() {
        // Each match keeps its own length: "Fool" becomes 4 asterisks and "IDIOT" becomes 5.
        assertEquals("JSBridge_2.checkSensitiveMsg <- **** ***** ****!", check("Fool IDIOT fool!"));
        assertEquals("JSBridge_2.checkSensitiveMsg <- *****", check("HACKS"));
        ConfigStore.putString("filterWords", "ab, abc ,");
        // The entries are trimmed, and the empty one is skipped. "abc" is matched before "ab", so
        // it becomes 3 asterisks, not 2 asterisks plus a "c".
        assertEquals("JSBridge_2.checkSensitiveMsg <- *** ** x", check("abc ab x"));
    }
}
