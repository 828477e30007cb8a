/*
 * Holds one static int that getPref returns unchanged; nothing here assigns it.
 */
package unnamed;

/**
 * A preference value that scripts read.
 */
public class Prefs {

    static int pref;

    static int getPref(byte unused) {
        return pref;
    }
}
