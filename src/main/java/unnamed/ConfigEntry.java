/*
 * Uses Unicode canonical decomposition, whose first character is the base letter.
 */
package unnamed;

import java.text.Normalizer;

/**
 * Folds accented letters to their base letter for name ordering.
 */
public class ConfigEntry {

    /**
     * 'é' gives 'e' and 'Ç' gives 'C'; letters without a base form come back unchanged. In the
     * Spanish ordering 'ñ' and 'Ñ' are letters of their own and are kept.
     */
    static char fold(char c, Registry order, int unused) {
        // The range 192 to 383 spans À to ſ, the Latin-1 letters and Latin Extended-A; everything
        // else passes through.
        if (c < 192 || c > 383) {
            return c;
        }
        if ((c == '\u00f1' || c == '\u00d1') && order == Registry.SPANISH) {
            return c;
        }
        String decomposed = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD);
        char base = decomposed.charAt(0);
        // Letters with no decomposition, such as Æ, decompose to themselves and stay unchanged.
        return base < 128 ? base : c;
    }
}
