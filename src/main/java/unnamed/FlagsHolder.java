package unnamed;

public class FlagsHolder {
    static IndexedArchive fontArchive;

    /**
     * Drops the ground item piles of the tile that have become empty.
     */
    static void setFlags(int x, int y, int unused) {
        for (int plane = 0; plane < 4; plane++) {
            EntityQueue pile = client.tileItems[plane][x][y];
            if (pile != null && pile.nextFromHead() == null) {
                client.tileItems[plane][x][y] = null;
            }
        }
    }
}
