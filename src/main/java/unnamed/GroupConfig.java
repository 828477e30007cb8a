/*
 * Holds eleven integer ids decoded from the single file of an archive, each -1 until decoded.
 * decode walks an opcode stream: 0 ends it, 1 skips a three-byte value, and 2 fills all eleven
 * fields in a fixed order.
 */
package unnamed;

public class GroupConfig {

      public int headIconsPk;

      public int compass;

      public int mapEdge;

      public int mapScenes;

      public int modIcons;

      public int headIconsHint;

      public int headIconsPrayer;

      public int crosses;

      public int mapDots;

      public int mapMarkers;

      public int scrollBars;

      /**
       * -1 marks an id the archive has not supplied, and stays if opcode 2 never appears.
       */
      public GroupConfig() {
            this.compass = -1;
            this.mapEdge = -1;
            this.mapScenes = -1;
            this.headIconsPk = -1;
            this.headIconsPrayer = -1;
            this.headIconsHint = -1;
            this.mapMarkers = -1;
            this.crosses = -1;
            this.mapDots = -1;
            this.scrollBars = -1;
            this.modIcons = -1;
      }

      public void decode(IndexedArchive archive, byte i) {
            // The file is fetched with RootSolver.DEFAULT.order, which is 3; the byte parameter is
            // not used.
            byte[] data = archive.getSoleFileBytes(RootSolver.DEFAULT.order, 794449412);
            PacketBuffer buf = new PacketBuffer(data);
            while (true) {
                  // Loops until a 0 opcode; an opcode other than 1 or 2 consumes no further bytes,
                  // so the next byte is read as the following opcode.
                  int opcode = buf.readUByte((byte) -55);
                  if (0 == opcode) {
                        return;
                  }
                  switch (opcode) {
                        case 1:
                              // The value is read only to advance past it; nothing is stored.
                              buf.readUMedium(1852332361);
                              break;
                        case 2: {
                              // Each readNullableSmart result overwrites the -1 default.
                              this.compass = buf.readNullableSmart(-286018306);
                              this.mapEdge = buf.readNullableSmart(-1004735035);
                              this.mapScenes = buf.readNullableSmart(2096405054);
                              this.headIconsPk = buf.readNullableSmart(-871485515);
                              // Read order differs from field order (mapMarkers before crosses,
                              // scrollBars before modIcons); it must follow the encoded layout.
                              this.headIconsPrayer = buf.readNullableSmart(-1621268992);
                              this.headIconsHint = buf.readNullableSmart(-116167530);
                              this.mapMarkers = buf.readNullableSmart(335358833);
                              this.crosses = buf.readNullableSmart(-1043249330);
                              this.mapDots = buf.readNullableSmart(-2142602762);
                              this.scrollBars = buf.readNullableSmart(-724006874);
                              this.modIcons = buf.readNullableSmart(-339720258);
                        }
                  }
            }
      }

}
