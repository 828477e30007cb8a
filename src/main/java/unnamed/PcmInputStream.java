/*
 * A linear search over MidiSynthesizer.getDefaultTypes that returns the first type whose value
 * matches.
 */
package unnamed;

/**
 * Maps a curve type id read from a track to its IntConstant, or null for an unknown id.
 */
public class PcmInputStream {

    static IntConstant decodeType(int id, byte unused) {
        for (IntConstant type : MidiSynthesizer.getDefaultTypes(0)) {
            if (type.getValue((byte) 0) == id) {
                return type;
            }
        }
        return null;
    }
}
