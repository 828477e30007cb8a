/*
 * Static fields shared by every script call. intStack and stringStack each hold 1000 entries, and
 * stringStackSize counts the strings in use. callStack keeps up to 50 frames, counted by
 * callDepth. arraySizes records the used length of each of the five 5000-slot arrays. colorOf maps
 * an overlay id to a colour, decoding its definition and caching it on first use.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The client script machine's shared state: the int and string stacks with their sizes, the
 * locals and call frames of the running script, and the script arrays.
 */
public class ScriptStack {

    static int[] intStack = new int[1000];
    static String[] stringStack = new String[1000];
    static int stringStackSize;
    static int[] intLocals;
    static CacheSoundLoader[] callStack = new CacheSoundLoader[50];
    static int callDepth;
    static int[] arraySizes = new int[5];
    static int[][] arrays = new int[5][5000];
    static boolean resetPending;
    static ArrayList pendingActions = new ArrayList();
    static int depth;
    static Object eventSource;
    static int modeFlag;
    static boolean batchMode;
    static boolean isAllowed;
    static boolean requestPending;
    static final double logBase = Math.log(2.0D);
    static Calendar calendar = Calendar.getInstance();
    static final String[] monthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov",
            "Dec"};
    static HuffmanCodec codec;

    static void setCodec(HuffmanCodec huffman, short unused) {
        codec = huffman;
    }

    static int colorOf(int overlayId, int background, int unused) {
        ColorCurveState def = (ColorCurveState) ColorCurveState.curveCache.get(overlayId);
        if (def == null) {
            byte[] data = ColorCurveState.sharedStore.getFileData(4, overlayId, 0);
            def = new ColorCurveState();
            if (data != null) {
                // A missing file still produces a default definition, and that is cached too, so
                // the archive is read only once per id.
                def.decode(new PacketBuffer(data), overlayId, 0);
            }
            def.postDecode(0);
            ColorCurveState.curveCache.put(def, overlayId);
        }
        if (!def.visible) {
            return background;
        }
        // A non-negative colorIndex wins over primaryColor.
        if (def.colorIndex >= 0) {
            return def.colorIndex;
        }
        // A primaryColor of 0xff00ff falls back to the background, just as an invisible overlay
        // does.
        return def.primaryColor == 0xff00ff ? background : def.primaryColor;
    }
}
