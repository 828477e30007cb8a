/*
 * Three unrelated helpers: a chat colour tag builder, a var-change stamp and a static font request
 * queue.
 */
package unnamed;

/**
 * Chat colour tags, the note of a changed varp for widget scripts, and the font request queue.
 */
public class ByteBuffer2 {

    static RequestQueue fontLoader;

    static String colorTag(int rgb, byte unused) {
        // Hex without zero padding: 0xff0000 gives <col=ff0000>, but 0x00ff00 gives <col=ff00>.
        return "<col=" + Integer.toHexString(rgb) + ">";
    }

    /**
     * Stamps the var counter with the current sequence, so widgets whose last update is older run
     * their var scripts on the next pass.
     */
    static void onVarChanged(int varp, byte unused) {
        // The varp number is not read, so every change bumps the same shared counter.
        client.varCount = ++client.globalSeq;
    }
}
