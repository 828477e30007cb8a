/*
 * Keeps a width by height grid of bit flags per tile. Wall, rectangle and single-tile markers are
 * ORed into the grid and masked out again. Every public instance method takes world coordinates
 * and subtracts baseX and baseY to get the array index, so the grid covers one window of the
 * world. Wall adds and removes mirror each other: each case writes a bit on the tile and a partner
 * bit on the neighbour across the edge, and blocksPathfinding adds a second set of the same bits
 * shifted nine places left. The constructor runs initFlags, so a new map starts with its border
 * band set to the full mask. Two static helpers update client fields from the player position and
 * the update mode.
 */
package unnamed;

public class CollisionMap {
    public static int sharedValue;
    static int scratch;
    int width;
    /**
     * Subtracted from every incoming x, and baseY below from every y. Both start at 0, so world
     * and local coordinates match until they are set.
     */
    int baseX = 0;
    int baseY = 0;
    int height;
    /**
     * Indexed [x][y] with x below width and y below height. Each int is a set of independent bits,
     * combined with OR and removed with AND-NOT.
     */
    public int[][] flags;

    // Edge tiles and the last five rows and columns get the full mask; the rest start open.
    public void initFlags(int dummy) {
        // With width 104, x values 0 and 99 to 103 fall in the band. y is tested the same way
        // against height.
        for (int x = 0; x < this.width; x++) {
            for (int y = 0; y < this.height; y++) {
                if (x == 0 || 0 == y || x >= this.width - 5 || y >= this.height - 5) {
                    // 16777215 has the low 24 bits all set. The open value in the else branch,
                    // 16777216, is the single bit just above them.
                    this.flags[x][y] = 16777215;
                } else {
                    this.flags[x][y] = 16777216;
                }
            }
        }

    }

    /**
     * Type 0 pairs the tile with one orthogonal neighbour, types 1 and 3 with a diagonal one, and
     * type 2 with two orthogonal ones. No bounds check is made: the tile and every neighbour
     * touched must lie inside the grid, or Java throws ArrayIndexOutOfBoundsException. Type or
     * orientation values outside 0 to 3 change nothing.
     */
    public void addWall(int x, int y, int type, int orientation, boolean blocksPathfinding, int dummy) {
        int localX = x - this.baseX;
        int localY = y - this.baseY;
        if (0 == type) {
            if (0 == orientation) {
                // Orientation 0 at local (10,10) puts bit 128 on (10,10) and bit 8 on (9,10).
                this.addFlags(localX, localY, 128, (byte) 14);
                this.addFlags(localX - 1, localY, 8, (byte) 26);
            }

            if (1 == orientation) {
                this.addFlags(localX, localY, 2, (byte) -82);
                this.addFlags(localX, 1 + localY, 32, (byte) 11);
            }

            if (orientation == 2) {
                this.addFlags(localX, localY, 8, (byte) 17);
                this.addFlags(localX + 1, localY, 128, (byte) 36);
            }

            if (orientation == 3) {
                this.addFlags(localX, localY, 32, (byte) -10);
                this.addFlags(localX, localY - 1, 2, (byte) 7);
            }
        }

        if (type == 1 || 3 == type) {
            if (0 == orientation) {
                this.addFlags(localX, localY, 1, (byte) -3);
                // The partner bit goes on the diagonal tile, so at local (10,10) that is (9,11)
                // with bit 16.
                this.addFlags(localX - 1, 1 + localY, 16, (byte) -61);
            }

            if (orientation == 1) {
                this.addFlags(localX, localY, 4, (byte) 75);
                this.addFlags(localX + 1, localY + 1, 64, (byte) -36);
            }

            if (orientation == 2) {
                this.addFlags(localX, localY, 16, (byte) -107);
                this.addFlags(1 + localX, localY - 1, 1, (byte) -35);
            }

            if (3 == orientation) {
                this.addFlags(localX, localY, 64, (byte) 0);
                this.addFlags(localX - 1, localY - 1, 4, (byte) 75);
            }
        }

        if (2 == type) {
            if (orientation == 0) {
                // 130 is 128 plus 2, the own-tile bits of type 0 orientations 0 and 1. The two
                // neighbours get those cases' partner bits, 8 and 32. Orientations 1 to 3 combine
                // the next pairs the same way, giving 10, 40 and 160.
                this.addFlags(localX, localY, 130, (byte) 15);
                this.addFlags(localX - 1, localY, 8, (byte) 39);
                this.addFlags(localX, localY + 1, 32, (byte) -36);
            }

            if (1 == orientation) {
                this.addFlags(localX, localY, 10, (byte) 14);
                this.addFlags(localX, localY + 1, 32, (byte) 8);
                this.addFlags(localX + 1, localY, 128, (byte) 23);
            }

            if (orientation == 2) {
                this.addFlags(localX, localY, 40, (byte) 120);
                this.addFlags(localX + 1, localY, 128, (byte) -16);
                this.addFlags(localX, localY - 1, 2, (byte) -57);
            }

            if (orientation == 3) {
                this.addFlags(localX, localY, 160, (byte) 6);
                this.addFlags(localX, localY - 1, 2, (byte) -19);
                this.addFlags(localX - 1, localY, 8, (byte) -2);
            }
        }

        // Blocking bits are the plain wall bits shifted left by 9; for example 128 << 9 = 65536
        // and 8 << 9 = 4096. These cases repeat the layout above in that higher bit range.
        if (blocksPathfinding) {
            if (0 == type) {
                if (orientation == 0) {
                    this.addFlags(localX, localY, 65536, (byte) -87);
                    this.addFlags(localX - 1, localY, 4096, (byte) -55);
                }

                if (1 == orientation) {
                    this.addFlags(localX, localY, 1024, (byte) -51);
                    this.addFlags(localX, 1 + localY, 16384, (byte) 73);
                }

                if (2 == orientation) {
                    this.addFlags(localX, localY, 4096, (byte) 47);
                    this.addFlags(1 + localX, localY, 65536, (byte) -65);
                }

                if (orientation == 3) {
                    this.addFlags(localX, localY, 16384, (byte) -9);
                    this.addFlags(localX, localY - 1, 1024, (byte) 87);
                }
            }

            if (type == 1 || 3 == type) {
                if (orientation == 0) {
                    this.addFlags(localX, localY, 512, (byte) -53);
                    this.addFlags(localX - 1, localY + 1, 8192, (byte) -71);
                }

                if (orientation == 1) {
                    this.addFlags(localX, localY, 2048, (byte) -103);
                    this.addFlags(1 + localX, localY + 1, 32768, (byte) 44);
                }

                if (orientation == 2) {
                    this.addFlags(localX, localY, 8192, (byte) 0);
                    this.addFlags(localX + 1, localY - 1, 512, (byte) 53);
                }

                if (orientation == 3) {
                    this.addFlags(localX, localY, 32768, (byte) -5);
                    this.addFlags(localX - 1, localY - 1, 2048, (byte) -23);
                }
            }

            if (2 == type) {
                if (0 == orientation) {
                    // 66560 = 65536 + 1024, which is 130 shifted left by 9.
                    this.addFlags(localX, localY, 66560, (byte) 49);
                    this.addFlags(localX - 1, localY, 4096, (byte) -36);
                    this.addFlags(localX, 1 + localY, 16384, (byte) 94);
                }

                if (orientation == 1) {
                    this.addFlags(localX, localY, 5120, (byte) 52);
                    this.addFlags(localX, 1 + localY, 16384, (byte) 63);
                    this.addFlags(localX + 1, localY, 65536, (byte) -38);
                }

                if (2 == orientation) {
                    this.addFlags(localX, localY, 20480, (byte) 7);
                    this.addFlags(1 + localX, localY, 65536, (byte) 37);
                    this.addFlags(localX, localY - 1, 1024, (byte) 16);
                }

                if (3 == orientation) {
                    this.addFlags(localX, localY, 81920, (byte) 67);
                    this.addFlags(localX, localY - 1, 1024, (byte) -10);
                    this.addFlags(localX - 1, localY, 4096, (byte) -30);
                }
            }
        }
    }

    /**
     * Sets bit 1 << 21 (2097152) on one tile with no bounds check, so the coordinates must map
     * inside the grid.
     */
    public void markImpassable(int x, int y, byte dummy) {
        int localX = x - this.baseX;
        int localY = y - this.baseY;
        this.flags[localX][localY] |= 2097152;
    }

    /**
     * ORs in 1 << 18 (262144). clearCornerFlag removes the same bit.
     */
    public void markCornerFlag(int x, int y, int dummy) {
        int localX = x - this.baseX;
        int localY = y - this.baseY;
        this.flags[localX][localY] |= 262144;
    }

    /**
     * Clears exactly the bits addWall sets for the same arguments, including the shifted set when
     * blocksPathfinding is true. Clearing is AND with the complement, so a bit that another wall
     * also set on the same tile is dropped too. The same neighbour indexing applies, with no
     * bounds check.
     */
    public void removeWall(int x, int y, int type, int orientation, boolean blocksPathfinding, byte dummy) {
        int localX = x - this.baseX;
        int localY = y - this.baseY;
        if (type == 0) {
            if (orientation == 0) {
                this.clearFlags(localX, localY, 128, -294771175);
                this.clearFlags(localX - 1, localY, 8, -294771175);
            }

            if (1 == orientation) {
                this.clearFlags(localX, localY, 2, -294771175);
                this.clearFlags(localX, 1 + localY, 32, -294771175);
            }

            if (2 == orientation) {
                this.clearFlags(localX, localY, 8, -294771175);
                this.clearFlags(1 + localX, localY, 128, -294771175);
            }

            if (orientation == 3) {
                this.clearFlags(localX, localY, 32, -294771175);
                this.clearFlags(localX, localY - 1, 2, -294771175);
            }
        }

        if (1 == type || type == 3) {
            if (0 == orientation) {
                this.clearFlags(localX, localY, 1, -294771175);
                this.clearFlags(localX - 1, localY + 1, 16, -294771175);
            }

            if (1 == orientation) {
                this.clearFlags(localX, localY, 4, -294771175);
                this.clearFlags(localX + 1, localY + 1, 64, -294771175);
            }

            if (2 == orientation) {
                this.clearFlags(localX, localY, 16, -294771175);
                this.clearFlags(1 + localX, localY - 1, 1, -294771175);
            }

            if (orientation == 3) {
                this.clearFlags(localX, localY, 64, -294771175);
                this.clearFlags(localX - 1, localY - 1, 4, -294771175);
            }
        }

        if (2 == type) {
            if (0 == orientation) {
                this.clearFlags(localX, localY, 130, -294771175);
                this.clearFlags(localX - 1, localY, 8, -294771175);
                this.clearFlags(localX, 1 + localY, 32, -294771175);
            }

            if (1 == orientation) {
                this.clearFlags(localX, localY, 10, -294771175);
                this.clearFlags(localX, localY + 1, 32, -294771175);
                this.clearFlags(localX + 1, localY, 128, -294771175);
            }

            if (2 == orientation) {
                this.clearFlags(localX, localY, 40, -294771175);
                this.clearFlags(localX + 1, localY, 128, -294771175);
                this.clearFlags(localX, localY - 1, 2, -294771175);
            }

            if (orientation == 3) {
                this.clearFlags(localX, localY, 160, -294771175);
                this.clearFlags(localX, localY - 1, 2, -294771175);
                this.clearFlags(localX - 1, localY, 8, -294771175);
            }
        }

        if (blocksPathfinding) {
            if (type == 0) {
                if (orientation == 0) {
                    this.clearFlags(localX, localY, 65536, -294771175);
                    this.clearFlags(localX - 1, localY, 4096, -294771175);
                }

                if (1 == orientation) {
                    this.clearFlags(localX, localY, 1024, -294771175);
                    this.clearFlags(localX, 1 + localY, 16384, -294771175);
                }

                if (2 == orientation) {
                    this.clearFlags(localX, localY, 4096, -294771175);
                    this.clearFlags(1 + localX, localY, 65536, -294771175);
                }

                if (orientation == 3) {
                    this.clearFlags(localX, localY, 16384, -294771175);
                    this.clearFlags(localX, localY - 1, 1024, -294771175);
                }
            }

            if (type == 1 || 3 == type) {
                if (orientation == 0) {
                    this.clearFlags(localX, localY, 512, -294771175);
                    this.clearFlags(localX - 1, localY + 1, 8192, -294771175);
                }

                if (orientation == 1) {
                    this.clearFlags(localX, localY, 2048, -294771175);
                    this.clearFlags(localX + 1, localY + 1, 32768, -294771175);
                }

                if (2 == orientation) {
                    this.clearFlags(localX, localY, 8192, -294771175);
                    this.clearFlags(1 + localX, localY - 1, 512, -294771175);
                }

                if (3 == orientation) {
                    this.clearFlags(localX, localY, 32768, -294771175);
                    this.clearFlags(localX - 1, localY - 1, 2048, -294771175);
                }
            }

            if (2 == type) {
                if (orientation == 0) {
                    this.clearFlags(localX, localY, 66560, -294771175);
                    this.clearFlags(localX - 1, localY, 4096, -294771175);
                    this.clearFlags(localX, localY + 1, 16384, -294771175);
                }

                if (1 == orientation) {
                    this.clearFlags(localX, localY, 5120, -294771175);
                    this.clearFlags(localX, localY + 1, 16384, -294771175);
                    this.clearFlags(1 + localX, localY, 65536, -294771175);
                }

                if (orientation == 2) {
                    this.clearFlags(localX, localY, 20480, -294771175);
                    this.clearFlags(localX + 1, localY, 65536, -294771175);
                    this.clearFlags(localX, localY - 1, 1024, -294771175);
                }

                if (3 == orientation) {
                    this.clearFlags(localX, localY, 81920, -294771175);
                    this.clearFlags(localX, localY - 1, 1024, -294771175);
                    this.clearFlags(localX - 1, localY, 4096, -294771175);
                }
            }
        }

    }

    public void clearCornerFlag(int x, int y, int dummy) {
        int localX = x - this.baseX;
        int localY = y - this.baseY;
        // -262145 equals ~262144, so only that one bit is cleared and every other bit survives.
        this.flags[localX][localY] &= -262145;
    }

    /**
     * Recomputes client.regionFlag on every call. It starts at 0, either of two inclusive boxes
     * sets it to 1, and a third box checked last turns it back to 0.
     */
    static final void updateRegionFlag(byte dummy) {
        client.regionFlag = 0;
        // Fine coordinates are 128 per tile. For example, fineX 6500 >> 7 = 50, which is then
        // added to Camera.baseX.
        int worldX = (LocalPlayerHolder.localPlayer.fineX >> 7) + Camera.baseX;
        int worldY = Camera.originY + (LocalPlayerHolder.localPlayer.fineY >> 7);
        if (worldX >= 3053 && (worldX <= 3156 && worldY >= 3056) && worldY <= 3136) {
            client.regionFlag = 1;
        }

        if (worldX >= 3072 && worldX <= 3118 && (worldY >= 9492 && worldY <= 9535)) {
            client.regionFlag = 1;
        }

        // The order matters where boxes overlap. World (3140, 3060) lies in both the first box and
        // this one, so it ends at 0.
        if (client.regionFlag == 1 && worldX >= 3139 && worldX <= 3199 && (worldY >= 3008 && worldY <= 3062)) {
            client.regionFlag = 0;
        }

    }

    /**
     * Marks each tile of a sizeX by sizeY footprint starting at (x, y) with 256, plus 131072 (256
     * << 9) when blocking. Tiles outside the grid are skipped one by one, so an overhanging
     * footprint is clipped rather than throwing. Zero or negative sizes mark nothing.
     */
    public void addRect(int x, int y, int sizeX, int sizeY, boolean blocksPathfinding, int dummy) {
        int mask = 256;
        if (blocksPathfinding) {
            mask += 131072;
        }

        int localX = x - this.baseX;
        int localY = y - this.baseY;

        for (int cx = localX; cx < localX + sizeX; ++cx) {
            // For localX -2 and sizeX 3, only cx 0 lies inside the grid and gets marked.
            if (cx >= 0 && cx < this.width) {
                for (int cy = localY; cy < localY + sizeY; ++cy) {
                    if (cy >= 0 && cy < this.height) {
                        this.addFlags(cx, cy, mask, (byte) 5);
                    }
                }
            }
        }

    }

   /**
    * Plain OR with no bounds check. addRect clips before calling; addWall does not.
    */
   void addFlags(int x, int y, int flag, byte clientVersion) {
        this.flags[x][y] |= flag;
    }

   /**
    * Clears with ~flag, so several bits go in one call; for example, 130 drops both 128 and 2.
    */
   void clearFlags(int x, int y, int flag, int clientVersion) {
        this.flags[x][y] &= ~flag;
    }

    /**
     * The grid starts all zero and is filled at once by initFlags. baseX and baseY keep their
     * default of 0.
     */
    public CollisionMap(int width, int height) {
        this.width = width;
        this.height = height;
        this.flags = new int[this.width][this.height];
        this.initFlags(744825171);
    }

    /**
     * Only ever sets updateRequested to true; any other mode leaves it as it was.
     */
    static void updateClientFlags(int dummy) {
        if (client.updateMode == 1) {
            client.updateRequested = true;
        }

    }

    /**
     * Mirrors addRect with the same mask and clipping, but for rotation 1 or 3 it swaps the sizes
     * first. A 2 by 3 footprint at rotation 1 clears a 3 by 2 area.
     */
    public void clearRect(int x, int y, int sizeX, int sizeY, int rotation, boolean blocksPathfinding, byte clientVersion) {
        int mask = 256;
        if (blocksPathfinding) {
            mask += 131072;
        }

        int localX = x - this.baseX;
        int localY = y - this.baseY;
        // Quarter-turned objects swap their footprint dimensions
        if (rotation == 1 || 3 == rotation) {
            int temp = sizeX;
            sizeX = sizeY;
            sizeY = temp;
        }

        for (int cx = localX; cx < localX + sizeX; ++cx) {
            if (cx >= 0 && cx < this.width) {
                for (int cy = localY; cy < sizeY + localY; ++cy) {
                    if (cy >= 0 && cy < this.height) {
                        this.clearFlags(cx, cy, mask, -294771175);
                    }
                }
            }
        }

    }
}
