/*
 * loadRegions decodes a region-load packet in either a static or an instanced layout. It fills the
 * shared per-region arrays with packed region keys, map and landscape group ids, and four ints per
 * region in GameStage.lookupTable, then passes the centre to SpriteSetE.load. updateFlagState
 * picks one of four FlagStates from the loading status.
 */
package unnamed;

public class RegionLoader extends Node {
  int tileX;
  boolean loaded = false;
  int tileY;

  static final void loadRegions(boolean instanced, BitBuffer buffer, int stage) {
    client.dynamicRegion = instanced;
    int maxRegions;

    if (!client.dynamicRegion) { // load normal region
      int centerX = buffer.readUShort((byte) 2143968586);
      int centerY = buffer.readShort(-1617072549);
      maxRegions = buffer.readUShort((byte) -109);

      // The packet's count sizes every per-region array, so it must be at least the number of grid
      // cells the loop below visits.
      GameStage.lookupTable = new int[maxRegions][4];

      for (int i = 0; i < maxRegions; i++) {
        for (int j = 0; j < 4; j++) {
          GameStage.lookupTable[i][j] = buffer.readInt((byte) -38);
        }
      }

      PathBuffers.sortIndex = new int[maxRegions];
      client.mapFileIds = new int[maxRegions];
      LandFileTable.landscapeIds = new int[maxRegions];
      MapBlobStore.mapData = new byte[maxRegions][];
      TileObject.tileBytes = new byte[maxRegions][];
      int index = 0;

      // The loop covers each index from (centre - 6) / 8 to (centre + 6) / 8 on both axes; for
      // example, a centre of 3200 gives 399 to 400, so two columns.
      for (int x = (centerX - 6) / 8; x <= (centerX + 6) / 8; ++x) {
        for (int y = (centerY - 6) / 8; y <= (centerY + 6) / 8; ++y) {
          // The key puts x above the low 8 bits of y, so (50, 50) gives 12850, and the same pair
          // names the m and l groups looked up.
          PathBuffers.sortIndex[index] = (x << 8) + y;
          client.mapFileIds[index] = MiscUtil.pendingLoader.getGroupIdByName("m" + x + "_" + y, (byte) -43);
          LandFileTable.landscapeIds[index] = MiscUtil.pendingLoader.getGroupIdByName("l" + x + "_" + y, (byte) -127);
          ++index;
        }
      }

      SpriteSetE.load(centerX, centerY, true, 283375352);
    } else { // load instanced region
      int instX = buffer.readShort(-1617072549);
      int instY = buffer.readShort(-1617072549);
      // A flag byte of 1 gives instScale 1, which reaches SpriteSetE.load as false.
      int instScale = buffer.readUByte((byte) -89) == 1 ? 1 : 0;
      int totalRegions = buffer.readUShort((byte) 97);
      buffer.beginBitAccess(-1525249732);

      int x;
      int y;

      // The 4 by 13 by 13 grid is bit-packed: each cell has one presence bit, followed by 26 bits
      // of chunk data when set; absent cells become -1.
      for (x = 0; x < 4; ++x) {
        for (y = 0; y < 13; ++y) {
          for (int z = 0; z < 13; ++z) {
            int flag = buffer.readBits(1, -1119572030);
            if (1 == flag) {
              client.instanceTiles[x][y][z] = buffer.readBits(26, -1119572030);
            } else {
              client.instanceTiles[x][y][z] = -1;
            }
          }
        }
      }

      buffer.endBitAccess(-1856241799);
      GameStage.lookupTable = new int[totalRegions][4];

      for (x = 0; x < totalRegions; ++x) {
        for (y = 0; y < 4; ++y) {
          GameStage.lookupTable[x][y] = buffer.readInt((byte) -110);
        }
      }

      PathBuffers.sortIndex = new int[totalRegions];
      client.mapFileIds = new int[totalRegions];
      LandFileTable.landscapeIds = new int[totalRegions];
      MapBlobStore.mapData = new byte[totalRegions][];
      TileObject.tileBytes = new byte[totalRegions][];

      // regions
      int count = 0;

      for (int chunkX = 0; chunkX < 4; ++chunkX) {
        for (int chunkY = 0; chunkY < 13; ++chunkY) {
          for (int chunkId = 0; chunkId < 13; ++chunkId) {
            int chunk = client.instanceTiles[chunkX][chunkY][chunkId];
            if (-1 != chunk) {
              // Bits 3 to 13 hold y and bits 14 to 23 hold x; dividing each by 8 gives the region
              // coordinate the key is built from.
              int regionY = (chunk >> 3 & 2047) / 8;
              int regionX = (chunk >> 14 & 1023) / 8;
              int s = (regionX << 8) + regionY;

              // distinct regions
              for (int i = 0; i < count; ++i) {
                if (PathBuffers.sortIndex[i] == s) {
                  s = -1;
                  break;
                }
              }

              if (-1 != s) {
                PathBuffers.sortIndex[count] = s;
                regionX = s >> 8 & 255;
                regionY = s & 255;
                client.mapFileIds[count] = MiscUtil.pendingLoader.getGroupIdByName("m" + regionX + "_" + regionY, (byte) -19);
                LandFileTable.landscapeIds[count] = MiscUtil.pendingLoader.getGroupIdByName("l" + regionX + "_" + regionY, (byte) -5);
                ++count;
              }
            }
          }
        }
      }

      SpriteSetE.load(instX, instY, instScale == 0, 170480037);
    }
  }

  RegionLoader() {
  }

  static final void updateFlagState(boolean wasLoading, byte unused) {
    if (wasLoading) {
      // While loading, the state depends on LoadScreen.ready; otherwise it depends on whether
      // LoadScreen.stage is cached.
      client.flagState = LoadScreen.ready ? FlagStates.PRIMARY : FlagStates.SECONDARY;
    } else {
      client.flagState = ParamDefinition.sharedCache.isCached(LoadScreen.stage, -2059825929) ? FlagStates.TERTIARY : FlagStates.QUATERNARY;
    }
  }
}
