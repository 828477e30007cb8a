/*
 * Two fixed sizes keeping only tile width and height, plus helpers: loadData reads the whole cache
 * file into a PacketBuffer to build a Canvas2, and clearCaches empties the FontCache tables.
 */
package unnamed;

import java.io.IOException;

public class ScreenSize {
    static final ScreenSize SMALL_SIZE;
    static final ScreenSize LARGE_SIZE;
    final int tileWidth;
    final int tileHeight;

    /**
     * index, key, width and offset are ignored; SMALL_SIZE keeps 16 by 16 and LARGE_SIZE 40 by 40.
     */
    ScreenSize(int index, int key, int width, int offset, int tileWidth, int tileHeight) {
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
    }

    static Canvas2 loadData(short dummy) {
        FileStorage fileSource = null;
        // Returned unchanged when opening, reading or parsing fails, since every exception is
        // swallowed.
        Canvas2 source = new Canvas2();

        try {
            fileSource = FileSystem.open("", ArchiveDecoder.cacheFile.path, false, -147527750);
            byte[] bytes = new byte[(int) fileSource.length(-2091414782)];

            int read;
            for (int offset = 0; offset < bytes.length; offset += read) {
                // Reads repeat until the array is full; hitting end of file first throws, falling
                // back to the default.
                if (-1 != (read = fileSource.read(bytes, offset, bytes.length - offset, 1181782400))) {
                    continue;
                }

                throw new IOException();
            }

            PacketBuffer buffer = new PacketBuffer(bytes);
            source = new Canvas2(buffer);
        } catch (Exception ex) {
        }

        try {
            // Closed in its own try so a failing close still returns the parsed result.
            if (fileSource != null) {
                fileSource.close(1872774098);
            }
        } catch (Exception ex) {
        }

        return source;
    }

    static void clearCaches(int dummy) {
        FontCache.cache.clear();
        FontCache.bufferCache.clear();
        FontCache.sharedBuffer.clear();
        FontCache.nextId = 0;
    }

    static {
        SMALL_SIZE = new ScreenSize(51, 27, 800, 0, 16, 16);
        LARGE_SIZE = new ScreenSize(25, 28, 800, 656, 40, 40);
    }
}
