/*
 * Abstract byte stream with read, write, availability and close operations, each taking an extra
 * trailing argument. It also has a static loader that caches decoded ArchiveRefs by id.
 */
package unnamed;

import java.io.IOException;

public abstract class Stream {

      public abstract int read(byte[] buf, int offset, int len, int flags) throws IOException;

      public abstract void write(byte[] buf, int offset, int len, byte flags) throws IOException;

      public abstract int available(byte flags) throws IOException;

      Stream() {}

      public abstract int readByte(int flags) throws IOException;

      public abstract void close(int flags);

      public abstract boolean ready(int offset, int flags) throws IOException;

      public static ArchiveRefs loadCached(int archiveId, int ignored) {
            // A cached entry is returned without touching the archive.
            ArchiveRefs existing = (ArchiveRefs) ArchiveRefs.cache.get(archiveId);
            if (existing != null) {
                  return existing;
            }
            byte[] data = ArchiveRefs.configArchive.getFileBytes(3, archiveId, (byte) 1);
            ArchiveRefs ret = new ArchiveRefs();
            // Missing file data still yields an empty ArchiveRefs, which is cached so later calls
            // skip the archive read.
            if (data != null) {
                  PacketBuffer buf = new PacketBuffer(data);
                  ret.decode(buf, (byte) 1);
            }
            ArchiveRefs.cache.put(ret, archiveId);
            return ret;
      }

}
