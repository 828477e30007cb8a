/*
 * Fills one table when the class loads and answers translate with a bounds-checked lookup into it.
 * The table has 526 slots, so any AWT virtual key code up to 525 is looked up directly.
 */
package unnamed;

import java.awt.event.KeyEvent;

/**
 * Maps AWT key codes to the game's key codes (-1 for keys the game does not use). The rows of the
 * keyboard follow each other: 16-27 digits and - =, 32-43 q to ], 48-59 a to #, 64-74 z to \.
 * GameApplet.initKeyMap sets the punctuation keys, whose codes differ by platform.
 */
public class KeyTable {
    static final int[] codes = new int[526];

    static {
        java.util.Arrays.fill(codes, -1);
        for (int i = 0; i < 12; i++) {
            // AWT's VK_F1 to VK_F12 are consecutive, so the function keys get 1 to 12.
            codes[KeyEvent.VK_F1 + i] = 1 + i;
        }
        codes[KeyEvent.VK_ESCAPE] = 13;
        String[] rows = {"1234567890", "QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM"};
        int[] starts = {16, 32, 48, 64};
        for (int row = 0; row < rows.length; row++) {
            for (int i = 0; i < rows[row].length(); i++) {
                // AWT key codes for letters and digits equal the uppercase character, so a
                // character indexes the table directly: 'Q' gets 32 and 'W' 33. Rows shorter than
                // 12 leave their last codes for punctuation.
                codes[rows[row].charAt(i)] = starts[row] + i;
            }
        }
        codes[KeyEvent.VK_TAB] = 80;
        codes[KeyEvent.VK_SHIFT] = 81;
        codes[KeyEvent.VK_CONTROL] = 82;
        codes[KeyEvent.VK_SPACE] = 83;
        codes[KeyEvent.VK_ENTER] = 84;
        codes[KeyEvent.VK_BACK_SPACE] = 85;
        codes[KeyEvent.VK_ALT] = 86;
        codes[KeyEvent.VK_LEFT] = 96;
        codes[KeyEvent.VK_RIGHT] = 97;
        codes[KeyEvent.VK_UP] = 98;
        codes[KeyEvent.VK_DOWN] = 99;
        codes[KeyEvent.VK_INSERT] = 100;
        codes[KeyEvent.VK_DELETE] = 101;
        codes[KeyEvent.VK_HOME] = 102;
        codes[KeyEvent.VK_END] = 103;
        codes[KeyEvent.VK_PAGE_UP] = 104;
        codes[KeyEvent.VK_PAGE_DOWN] = 105;
    }

    /**
     * The game's code for an AWT key code, or -1.
     */
    static int translate(int awtCode) {
        // Negative codes and codes of 526 or more give -1 instead of an index error.
        return awtCode >= 0 && awtCode < codes.length ? codes[awtCode] : -1;
    }

    /**
     * Marks the map load as finished.
     */
    static void finishLoad(int unused) {
        client.loadState = 0;
    }
}
