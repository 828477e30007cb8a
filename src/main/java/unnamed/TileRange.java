/*
 * Span of cell indices in a TileMap grid, filled and clipped by computeRange.
 */
package unnamed;

public final class TileRange {
	int startX;

	int width;

	int startY;

	final TileMap tileMap;

	int height;

	TileRange(TileMap tileMap) {
		this.tileMap = tileMap;
	}
}
