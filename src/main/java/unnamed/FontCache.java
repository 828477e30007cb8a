/*
 * decodeMapSquare reads one tile's terrain opcodes from a packet into per-plane height, underlay,
 * overlay, shape, attribute and block-flag arrays. The other static fields hold shared font, map
 * and buffer state, and setRequestHandler stores a handler in BaseX.
 */
package unnamed;

import java.awt.FontMetrics;
import java.util.HashMap;
import java.util.Map;

public class FontCache {
  static final Map cache = new HashMap();
  static final IterableRing sharedBuffer = new IterableRing();
  static int nextId = 0;
  static final NodeTable bufferCache = new NodeTable(1024);
  static FontMetrics currentFont;
  /**
   * The font used for overhead text.
   */
  static BitmapFont font;

  /**
   * Opcodes repeat until 0 or 1 ends the tile: 2 to 49 read an underlay and set attribute and
   * shape, 50 to 81 set block flags, and higher values set the overlay. Before revision 209
   * opcodes are bytes; from 209 on they are shorts.
   */
  static final void decodeMapSquare(PacketBuffer set, int plane, int localX, int localY, int worldX, int worldY, int rotation, int unused) {
    int opcode;
    // The limits are four planes of 104 by 104 tiles. Outside them the opcodes are still read,
    // keeping the stream aligned for the next tile.
    if (plane >= 0 && plane < 4 && localX >= 0 && localX < 104 && localY >= 0 && localY < 104) {
      // Block flags are reset first, so a tile without an opcode from 50 to 81 ends with 0.
      ClientLoader.tileBlockFlags[plane][localX][localY] = 0;

      while (true) {
        while (true) {
          while (true) {
            if (client.revision < 209) {
              opcode = set.readUByte((byte) -127);
            } else {
              opcode = set.readUShort((byte) -45);
            }

            if (0 == opcode) {
              if (0 == plane) {
                int[] column = ClientLoader.tileHeights[0][localX];
                int index = localY;
                int tmpX = worldX + 932731;
                int tmpY = worldY + 556238;
                // Three noise octaves are each centred on 0 and shifted right by 0, 1 and 2. A sum
                // of 0 scales to 35, within the 10 to 60 clamp, and is stored as -280.
                int baseNoise = ArrayUtil.noise(tmpX + 45365, tmpY + 91923, 4, (byte) 100) - 128 + (ArrayUtil.noise(tmpX + 10294, tmpY + 37821, 2, (byte) 96) - 128 >> 1) + (ArrayUtil.noise(tmpX, tmpY, 1, (byte) 15) - 128 >> 2);
                int height = (int) ((double) baseNoise * 0.3D) + 35;
                if (height < 10) {
                  height = 10;
                } else if (height > 60) {
                  height = 60;
                }

                column[index] = -height * 8;
              } else {
                // Without an explicit height, an upper plane takes the plane below minus 240.
                ClientLoader.tileHeights[plane][localX][localY] = ClientLoader.tileHeights[plane - 1][localX][localY] - 240;
              }

              return;
            }

            if (opcode == 1) {
              int height = set.readUByte((byte) -65);
              // A read value of 1 counts as 0; for example, 5 gives a height of -40.
              if (1 == height) {
                height = 0;
              }

              if (0 == plane) {
                ClientLoader.tileHeights[0][localX][localY] = -height * 8;
              } else {
                ClientLoader.tileHeights[plane][localX][localY] = ClientLoader.tileHeights[plane - 1][localX][localY] - height * 8;
              }

              return;
            }

            if (opcode <= 49) {
              if (client.revision < 209) {
                TileUnderlays.underlays[plane][localX][localY] = (short) set.readByte(-100777470);
              } else {
                TileUnderlays.underlays[plane][localX][localY] = (short) set.readShort(596046446);
              }

              ClientLoader.tileAttributes[plane][localX][localY] = (byte) ((opcode - 2) / 4);
              // Example: opcode 7 with rotation 2 gives attribute (7 - 2) / 4 = 1 and shape (5 +
              // 2) & 3 = 3.
              HitmarkSprites.tileShapes[plane][localX][localY] = (byte) (opcode - 2 + rotation & 3);
            } else if (opcode <= 81) {
              ClientLoader.tileBlockFlags[plane][localX][localY] = (byte) (opcode - 49);
            } else {
              ClientLoader.tileOverlays[plane][localX][localY] = (short) (opcode - 81);
            }
          }
        }
      }
    } else {
      // out of bounds: read and discard the tile data
      while (true) {
        if (client.revision < 209) {
          opcode = set.readUByte((byte) -83);
        } else {
          opcode = set.readUShort((byte) -29);
        }

        if (opcode == 0) {
          return;
        }

        if (1 == opcode) {
          set.readUByte((byte) -20);
          return;
        }

        // Only underlay opcodes carry a payload beyond the opcode, so only they need skipping
        // here.
        if (opcode <= 49) {
          if (client.revision < 209) {
            set.readByte(2091352723);
          } else {
            set.readShort(596046446);
          }
        }
      }
    }
  }

  public static void setRequestHandler(ResourceLoader3 handler, byte unused) {
  BaseX.requestHandler = handler;
  }
}
