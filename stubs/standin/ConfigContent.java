/*
 * build puts six single-file groups into archive 2, for Archives.build to pack.
 */
package standin;

import java.io.IOException;

/**
 * Archive 2 (config): the groups loading reads, each holding one empty definition (file 0, the
 * byte 0 that ends a definition's opcodes). Group 3 is read by Stream.loadCached, 16 by
 * HttpLoader.getCachedEntry, 35 (map elements) by ClientLoader, 47 and 54 by PageCache; the
 * items of group 10 are WorldContent's. Group 1 holds the ground's underlay colour (0), read by
 * HttpResponse.loadDefinition for the minimap: [1][colour u24][0].
 */
public class ConfigContent {

    static void build(Archives archives) throws IOException {
        for (int group : new int[] {3, 16, 35, 47, 54}) {
            archives.put(2, group, null, new byte[] {0});
        }
        archives.put(2, 1, null, new byte[] {1, 0x4a, 0x6e, 0x2c, 0});
    }
}
