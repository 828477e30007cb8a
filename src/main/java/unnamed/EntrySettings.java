/*
 * A plain mutable record: only mode and kind have setters, and the other fields are written
 * directly.
 */
package unnamed;

/**
 * The range record of a list entry: its mode and kind, start and end values with their offsets,
 * and the entry id.
 */
public class EntrySettings {

    int mode;
    byte kind;
    int startValue;
    int endValue;
    int startOffset;
    int endOffset;
    int id;

    void setMode(int mode, byte unused) {
        this.mode = mode;
    }

    void setKind(byte kind, int unused) {
        this.kind = kind;
    }
}
