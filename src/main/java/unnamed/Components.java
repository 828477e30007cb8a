/*
 * Keeps the interface archive and the loaded widget groups, indexed by the group id that
 * ComponentEntry looks them up with, and resets a rectangle of scene tiles.
 */
package unnamed;

/**
 * The interface archive, the loaded interface groups and the number of body part definitions.
 */
public class Components {

    static ResourceLoader3 componentArchive;
    static Widget[][] widgetGroups;
    static int count;

    /**
     * Gives the tiles of an area with no map file flat ground on every plane, each plane 240 above
     * the one below it. Tiles outside the 104x104 scene are skipped.
     */
    static final void drawBlank(int x, int y, int width, int height, byte unused) {
        for (int tileY = y; tileY < y + height; tileY++) {
            for (int tileX = x; tileX < x + width; tileX++) {
                if (tileX >= 0 && tileX < 104 && tileY >= 0 && tileY < 104) {
                    // Plane 0 is set first because each higher plane's height is derived from the
                    // plane below it, giving 0, then -240, -480 and -720 for planes 1 to 3.
                    ClientLoader.tileBlockFlags[0][tileX][tileY] = 0;
                    ClientLoader.tileHeights[0][tileX][tileY] = 0;
                    for (int plane = 1; plane < 4; plane++) {
                        ClientLoader.tileBlockFlags[plane][tileX][tileY] = 0;
                        ClientLoader.tileHeights[plane][tileX][tileY] = ClientLoader.tileHeights[plane - 1][tileX][tileY] - 240;
                    }
                }
            }
        }
    }
}
