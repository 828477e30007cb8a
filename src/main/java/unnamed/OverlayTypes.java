/*
 * Instances compare by identity, and id carries the number. The ids do not follow declaration
 * order: the diagonal is 9 while the corner and side are 2 and 3. Ids 4 to 8 form the decoration
 * range between DECOR_START and DECOR_END, and no instance here uses id 1.
 */
package unnamed;

/**
 * The object types a world map tile stack holds: walls (straight, corner, diagonal and the
 * one-pixel side piece) and the range of wall decorations.
 */
public class OverlayTypes {

    static final OverlayTypes WALL = new OverlayTypes(0);
    static final OverlayTypes WALL_DIAGONAL = new OverlayTypes(9);
    static final OverlayTypes WALL_CORNER = new OverlayTypes(2);
    static final OverlayTypes WALL_SIDE = new OverlayTypes(3);
    static final OverlayTypes DECOR_START = new OverlayTypes(4);
    static final OverlayTypes DECOR_END = new OverlayTypes(8);

    final int id;

    OverlayTypes(int id) {
        this.id = id;
    }
}
