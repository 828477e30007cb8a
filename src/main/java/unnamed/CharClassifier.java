/*
 * Holds a set of shared static fields and one test, isAsciiLetter, that reports whether a char is
 * an ASCII letter.
 */
package unnamed;

public class CharClassifier {

    static int cursor;
    public static int mode = 0;
    public static boolean enabled = false;
    public static int selected = 0;
    static int width;
    static int height;
    static int depth;
    public static boolean dirty = false;
    public static long[] keyTable = new long[1000];
    public static int last = 0;


    /**
     * Only the 52 letters A–Z and a–z pass; accented letters such as char 233 and all digits
     * return false, and the int argument is ignored.
     */
    public static boolean isAsciiLetter(char ch, int unused) {
        return ch >= 'A' && ch <= 'Z' || ch >= 'a' && ch <= 'z';
    }
}
