/*
 * A Node subclass holding the fields of one script invocation, plus two static helpers: one writes
 * a buffer to a file and one joins a slice of CharSequences. The constructor starts current at
 * startPc.
 */
package unnamed;

public final class ScriptState extends Node {

    ScriptOpHandler owner;
    int index;
    int version;
    int current;
    int[] stack = new int[5];
    Context scriptSource;
    PathRecord frameQueue;
    ResourceLoader loader;
    ActorMovement reader;
    ObjectNode args;
    int pc;
    ActorState[] handlers = new ActorState[5];
    int depth;
    int ops = 0;
    int limit;
    ScriptState parent;
    boolean halted;
    boolean paused;
    int lineNo;
    int tempValue;
    int startPc;
    int pendingCount;
    boolean done;
    static int tickCount;

    /**
     * Writes the buffer returned by ParamDefinition.sharedCache.hook, from index 0 to buffer.pos,
     * into the opened file. Every exception is swallowed, and closing sits in its own try so the
     * file is still closed when writing failed.
     */
    static void sendHandshake(int unused) {
        FileStorage file = null;

        try {
            file = FileSystem.open("", ArchiveDecoder.cacheFile.path, true, 971848863);
            PacketBuffer buffer = ParamDefinition.sharedCache.hook(-1732648006);
            file.write(buffer.buf, 0, buffer.pos, -1805233665);
        } catch (Exception e) {
            ;
        }

        try {
            if (file != null) {
                file.closeWithSync(true, (byte) -119);
            }
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Null parts are written as "null" and counted as 4 chars when sizing the builder. Example:
     * {"ab", null, "c"} with offset 0 and count 3 gives capacity 7 and "abnullc".
     */
    public static String joinStrings(CharSequence[] parts, int offset, int count, byte unused) {
        if (count == 0) {
            return "";
        } else if (1 == count) {
            CharSequence single = parts[offset];
            return single == null ? "null" : single.toString();
        } else {
            int end = count + offset;
            int totalLength = 0;

            int i;
            CharSequence part;
            for (i = offset; i < end; ++i) {
                part = parts[i];
                if (null == part) {
                    totalLength += 4;
                } else {
                    totalLength += part.length();
                }
            }

            StringBuilder builder = new StringBuilder(totalLength);

            for (i = offset; i < end; ++i) {
                part = parts[i];
                if (part == null) {
                    builder.append("null");
                } else {
                    builder.append(part);
                }
            }

            return builder.toString();
        }
    }

    ScriptState(int startPc, int index, int version) {
        this.startPc = startPc;
        this.current = startPc;
        this.index = index;
        this.version = version;
    }
}
