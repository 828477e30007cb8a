/*
 * Encodes a single char by running ResourceLoader.encodeWindows1252 over a one-character String
 * into a one-byte buffer, then returns that byte.
 */
package unnamed;

public class TextEncoding {

    /**
     * The Windows-1252 byte of one character; characters it lacks become '?'.
     */
    static byte charToByte(char c, int unused) {
        byte[] out = new byte[1];
        ResourceLoader.encodeWindows1252(String.valueOf(c), 0, 1, out, 0, (byte) 0);
        return out[0];
    }
}
