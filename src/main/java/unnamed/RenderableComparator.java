/*
 * Orders Renderable objects: when both have non-zero priority it compares their order fields,
 * ascending or descending as the constructor chose, and otherwise defers to compareWith.
 * writeFilePaths and isAllowed are separate static helpers.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

public class RenderableComparator extends ChainedComparator {
    final boolean ascending;

    int compareBy(Renderable a, Renderable b, int unused) {
        if (0 != a.priority && 0 != b.priority) {
            return ascending ? a.order - b.order : b.order - a.order;
        } else {
            return compareWith(a, b, -595536567);
        }
    }

    @Override
    public int compare(Object a, Object b) {
        return compareBy((Renderable) a, (Renderable) b, -221147899);
    }

    public RenderableComparator(boolean ascending) {
        this.ascending = ascending;
    }

    /**
     * Writes a record at offset 0 of ShapeLookup.storageFile: the byte 3, a flag for whether
     * otherFile is present, and then each path as a string. An IOException is printed and
     * swallowed.
     */
    static void writeFilePaths(File file, File otherFile, int unused) {
        try {
            FileStorage storage = new FileStorage(ShapeLookup.storageFile, "rw", 10000L);
            PacketBuffer buffer = new PacketBuffer(500);
            buffer.writeByte(3, -1292622298);
            buffer.writeByte(null != otherFile ? 1 : 0, -1697015940);
            buffer.writeUtf8(file.getPath(), (byte) -26);
            if (null != otherFile) {
                buffer.writeUtf8(otherFile.getPath(), (byte) -45);
            }

            storage.write(buffer.buf, 0, buffer.pos, -1805233665);
            storage.close(1169062284);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    static boolean isAllowed(int mode, int pid, byte unused) {
        // Returns false only for mode 4 with pid 8 or more.
        return mode == 4 && pid >= 8 ? false : true;
    }
}
