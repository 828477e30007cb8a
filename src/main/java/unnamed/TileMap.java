/*
 * Holds a world map built from region chunks. load decodes the named map and matrix files into a
 * SceneState, sets the origin and size from its region bounds, and fills a grid of ChunkRenderer
 * cells, one per 64-tile region. The render, object and query methods each turn a view rectangle
 * in map-relative tiles into a cell range with computeRange and a scale with scaleFor, then place
 * every cell on screen with the same formula. Only queryAt checks loaded; the other drawing
 * methods read cells and pathData directly, so load must have succeeded first. A lazily built
 * index groups sized area shapes by definition id for highlighting.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class TileMap {
	/**
	 * Tile sprite sets passed to each cell when it renders.
	 */
	ScaledSprite[] tileSets;

	final IndexedArchive loader;

	/**
	 * Decoded scene; its min and max regions give the origin, the map size and the cell indices.
	 */
	SceneState pathData;

	/**
	 * Overlay sprite drawn by drawHighlights, assigned by load only when the archive holds an
	 * overlay file for the map.
	 */
	Bundle mapData;

	boolean loaded = false;

	/**
	 * Indexed [regionX - minX][regionY - minY]; every slot is filled once load finishes.
	 */
	ChunkRenderer[][] cells;

	/**
	 * Maps a definition id to a list of area shapes; null until first built and again after
	 * clearIndex.
	 */
	HashMap objectsByKey;

	final IndexedArchive objectLoader;

	/**
	 * originX and originY are the world coordinates of the min region's corner, that is, the min
	 * region index times 64.
	 */
	int originY;

	final HashMap tileDefs;

	int originX;

	boolean loading = false;

	/**
	 * Map span in tiles; for example, regions 50 to 53 give 256. drawHighlights divides by these
	 * values.
	 */
	int pixelWidth;

	int pixelHeight;

	public final void clearIndex(int unused) {
		objectsByKey = null;
	}

	/**
	 * Renders each visible chunk at the whole-number scale ceil(scale), then draws the chunks at
	 * the true scale. With scale 2.56, chunks render at 3 and are drawn 163 pixels wide. The
	 * raster and clip are saved first so they can be put back after the chunk pass.
	 */
	public final void renderScaled(int viewLeft, int viewBottom, int viewRight, int viewTop, int screenLeft, int screenTop, int screenRight, int screenBottom, int unused) {
		int[] savedPixels = RasterBuffer.pixels;
		int savedWidth = RasterBuffer.width;
		int savedHeight = RasterBuffer.height;
		int[] savedClip = new int[4];
		Rasterizer.getClip(savedClip);
		TileRange tileRange = computeRange(viewLeft, viewBottom, viewRight, viewTop, -920449191);
		float scale = scaleFor(screenRight - screenLeft, viewRight - viewLeft, 189947449);
		int ceilScale = (int) Math.ceil((double) scale);
		currentScale = ceilScale;
		// One CollisionMap3 is created per whole-number scale and reused on later calls at that
		// scale.
		if (!cellGroups.containsKey(ceilScale)) {
			CollisionMap3 collisionMap = new CollisionMap3(ceilScale);
			collisionMap.initMasks(1640833319);
			cellGroups.put(ceilScale, collisionMap);
		}
		int lastCellX = tileRange.startX + tileRange.width - 1;
		int lastCellY = tileRange.startY + tileRange.height - 1;
		for (int cellX = tileRange.startX; cellX <= lastCellX; cellX++) {
			for (int cellY = tileRange.startY; cellY <= lastCellY; cellY++)
				cells[cellX][cellY].render(ceilScale, ((CollisionMap3) cellGroups.get(ceilScale)), tileSets, objectLoader, loader, (byte) 6);
		}
		// restore the raster target and clip changed by the chunk rendering
		RasterBuffer.setRaster(savedPixels, savedWidth, savedHeight);
		Rasterizer.setClip(savedClip);
		// Screen size of one 64-tile chunk; for example, scale 2 gives 128.
		int chunkPixels = (int) (scale * 64.0F);
		int worldLeft = originX + viewLeft;
		int worldBottom = viewBottom + originY;
		// A chunk's left edge is its world x minus worldLeft, scaled by chunkPixels / 64: chunkX
		// 51, worldLeft 3300 and chunkPixels 128 give screenLeft - 72. The top edge uses chunkY *
		// 64 + 64 because world y grows upward while screen y grows downward.
		for (int cellX = tileRange.startX; cellX < tileRange.width + tileRange.startX; cellX++) {
			for (int cellY = tileRange.startY; cellY < tileRange.height + tileRange.startY; cellY++)
				cells[cellX][cellY].drawTile(screenLeft + chunkPixels * (cells[cellX][cellY].chunkX * 64 - worldLeft) / 64, screenBottom - (chunkPixels * (cells[cellX][cellY].chunkY * 64 - worldBottom + 64) / 64), chunkPixels, (byte) 117);
		}
	}

	/**
	 * Lays out each visible cell's markers with the same screen placement as renderScaled, passing
	 * hidden through and refreshing markers first when refreshMarkers is set. Highlights are drawn
	 * only when focused is non-null and cycle is positive.
	 */
	public final void renderObjects(int viewLeft, int viewBottom, int viewRight, int viewTop, int screenLeft, int screenTop, int screenRight, int screenBottom, HashSet hidden, HashSet focused, int cycle, int period, boolean refreshMarkers, byte unused) {
		TileRange tileRange = computeRange(viewLeft, viewBottom, viewRight, viewTop, -920449191);
		int chunkPixels = (int) (scaleFor(screenRight - screenLeft, viewRight - viewLeft, -1655908799) * 64.0F);
		int worldLeft = originX + viewLeft;
		int worldBottom = viewBottom + originY;
		for (int cellX = tileRange.startX; cellX < tileRange.startX + tileRange.width; cellX++) {
			for (int cellY = tileRange.startY; cellY < tileRange.startY + tileRange.height; cellY++) {
				if (refreshMarkers)
					cells[cellX][cellY].updateMarkers(16842753);
				cells[cellX][cellY].layoutMarkers(screenLeft + chunkPixels * (cells[cellX][cellY].chunkX * 64 - worldLeft) / 64, screenBottom - (chunkPixels * (cells[cellX][cellY].chunkY * 64 - worldBottom + 64) / 64), chunkPixels, hidden, (short) 22940);
			}
		}
		if (null != focused && cycle > 0) {
			for (int cellX = tileRange.startX; cellX < tileRange.startX + tileRange.width; cellX++) {
				for (int cellY = tileRange.startY; cellY < tileRange.height + tileRange.startY; cellY++)
					cells[cellX][cellY].drawHighlights(focused, cycle, period, 1301690164);
			}
		}
	}

	/**
	 * Draws the overlay into the given rectangle, then a radius-2 circle for each shape of each
	 * focused definition id. Each circle is placed by scaling its world offset from the origin by
	 * width / pixelWidth and height / pixelHeight, with y flipped. Nothing is drawn when no
	 * overlay was loaded.
	 */
	public void drawHighlights(int x, int y, int width, int height, HashSet focused, int cycle, int period, byte unused) {
		if (null == mapData)
			return;
		mapData.draw(x, y, width, height);
		// markers blink: drawn only during the first half of each period
		if (cycle > 0 && cycle % period < period / 2) {
			// The index is built only when absent, so shapes added since then stay out until
			// clearIndex or getObjectsByKey rebuilds it.
			if (objectsByKey == null)
				rebuildIndex(-1964335037);
			Iterator idIterator = focused.iterator();
			while (idIterator.hasNext()) {
				int definitionId = ((Integer) idIterator.next()).intValue();
				List shapes = (List) objectsByKey.get(definitionId);
				if (null != shapes) {
					Iterator shapeIterator = shapes.iterator();
					while (shapeIterator.hasNext()) {
						AreaShape areaShape = (AreaShape) shapeIterator.next();
						RasterBuffer.drawCircle((x + (areaShape.posB.x - originX) * width / pixelWidth), (y + (height - (height * (areaShape.posB.y - originY) / pixelHeight))), 2, 16776960, 256);
					}
				}
			}
		}
	}

	/**
	 * Returns the entities that each visible cell picks at the pointer, in cell scan order, or an
	 * empty list when the map is not loaded. The screen bottom edge is y + height.
	 */
	public List queryAt(int viewLeft, int viewBottom, int viewRight, int viewTop, int x, int y, int width, int height, int pointerX, int pointerY, byte unused) {
		LinkedList hits = new LinkedList();
		if (!loaded)
			return hits;
		TileRange tileRange = computeRange(viewLeft, viewBottom, viewRight, viewTop, -920449191);
		int chunkPixels = (int) (64.0F * scaleFor(width, viewRight - viewLeft, -1143881501));
		int worldLeft = originX + viewLeft;
		int worldBottom = viewBottom + originY;
		for (int cellX = tileRange.startX; cellX < tileRange.width + tileRange.startX; cellX++) {
			for (int cellY = tileRange.startY; cellY < tileRange.height + tileRange.startY; cellY++) {
				List picked = (cells[cellX][cellY].pickEntities((x + chunkPixels * (cells[cellX][cellY].chunkX * 64 - worldLeft) / 64), (y + height - (chunkPixels * (cells[cellX][cellY].chunkY * 64 - worldBottom + 64) / 64)), chunkPixels, pointerX, pointerY, (short) 1000));
				if (!picked.isEmpty())
					hits.addAll(picked);
			}
		}
		return hits;
	}

	/**
	 * Turns the view rectangle into cell indices. With originX 3200, viewLeft 100 and viewRight
	 * 300: regions 51..54, so width 4 and startX 1.
	 */
	TileRange computeRange(int viewLeft, int viewBottom, int viewRight, int viewTop, int unused) {
		TileRange tileRange = new TileRange(this);
		int worldLeft = originX + viewLeft;
		int worldBottom = viewBottom + originY;
		int worldRight = originX + viewRight;
		int worldTop = originY + viewTop;
		// Integer division gives region indices, so a view edge exactly at 64 * n belongs to
		// region n.
		int regionLeft = worldLeft / 64;
		int regionBottom = worldBottom / 64;
		int regionRight = worldRight / 64;
		int regionTop = worldTop / 64;
		tileRange.width = regionRight - regionLeft + 1;
		tileRange.height = regionTop - regionBottom + 1;
		// Start indices are made relative to the grid, which begins at the scene's min region.
		tileRange.startX = regionLeft - pathData.getMinX((byte) 82);
		tileRange.startY = regionBottom - pathData.getMinY(-2005966894);
		// clip the range to the loaded cell grid
		if (tileRange.startX < 0) {
			tileRange.width += tileRange.startX;
			tileRange.startX = 0;
		}
		// Trims a range that runs past the grid end: with 3 columns, startX 1 and width 4, the
		// width becomes 2.
		if (tileRange.startX > cells.length - tileRange.width)
			tileRange.width = cells.length - tileRange.startX;
		if (tileRange.startY < 0) {
			tileRange.height += tileRange.startY;
			tileRange.startY = 0;
		}
		if (tileRange.startY > cells[0].length - tileRange.height)
			tileRange.height = cells[0].length - tileRange.startY;
		tileRange.width = Math.min(tileRange.width, cells.length);
		tileRange.height = Math.min(tileRange.height, cells[0].length);
		return tileRange;
	}

	public boolean isLoaded(byte unused) {
		return loaded;
	}

	/**
	 * Always rebuilds before returning, so the map reflects the current cell contents.
	 */
	public HashMap getObjectsByKey(byte unused) {
		rebuildIndex(1202471512);
		return objectsByKey;
	}

	/**
	 * Scans every cell column by column and keeps only shapes whose hasSize is true; each id's
	 * list holds its shapes in scan order. The existing map is cleared in place, so callers
	 * already holding it see the new contents.
	 */
	void rebuildIndex(int unused) {
		if (null == objectsByKey)
			objectsByKey = new HashMap();
		objectsByKey.clear();
		for (int cellX = 0; cellX < cells.length; cellX++) {
			for (int cellY = 0; cellY < cells[cellX].length; cellY++) {
				Iterator entityIterator = cells[cellX][cellY].getAllEntities((byte) -27).iterator();
				while (entityIterator.hasNext()) {
					AreaShape areaShape = (AreaShape) entityIterator.next();
					if (areaShape.hasSize((short) 14735)) {
						int definitionId = areaShape.getDefinitionId(1290826914);
						if (!objectsByKey.containsKey(definitionId)) {
							LinkedList group = new LinkedList();
							group.add(areaShape);
							objectsByKey.put(definitionId, group);
						} else
							((List) objectsByKey.get(definitionId)).add(areaShape);
					}
				}
			}
		}
	}

	// clamps the ratio to [1, 8] and snaps values close to a whole number
	float scaleFor(int pixels, int tiles, int unused) {
		// For example, 405 pixels over 200 tiles gives 2.025, which snaps to 2, while 512 over 200
		// gives 2.56 and stays. A tiles value of 0 gives infinity, which is clamped to 8.
		float scale = (float) pixels / (float) tiles;
		if (scale > 8.0F)
			scale = 8.0F;
		else if (scale < 1.0F)
			scale = 1.0F;
		else {
			int rounded = Math.round(scale);
			if (Math.abs((float) rounded - scale) < 0.05F)
				scale = (float) rounded;
		}
		return scale;
	}

	public void load(IndexedArchive archive, String name, boolean includeMembers, byte unused) {
		// A second call made while a load is in progress returns at once. loaded stays false until
		// the build completes.
		if (this.loading)
			return;
		loaded = false;
		this.loading = true;
		System.nanoTime();
		int mapFile = archive.getFileIdByName(archive.getGroupIdByName(Compression.MAP.groupName, (byte) -74), name, 1877128991);
		PacketBuffer mapBuffer = new PacketBuffer(archive.getFileByName(Compression.MAP.groupName, name, -1843868053));
		PacketBuffer matrixBuffer = new PacketBuffer(archive.getFileByName(Compression.MATRIX.groupName, name, -1843868053));
		System.nanoTime();
		System.nanoTime();
		pathData = new SceneState();
		try {
			// If decodeScene throws IllegalStateException, the load stops and loaded stays false,
			// so queryAt returns empty results.
			pathData.decodeScene(mapBuffer, matrixBuffer, mapFile, includeMembers, -2083183142);
		} catch (IllegalStateException e) {
			this.loading = false;
			return;
		}
		pathData.processRegions(-2077245200);
		pathData.processObjects((byte) -90);
		pathData.initParts(37);
		// For example, a min region of 50 and a max of 53 give originX 3200, pixelWidth 256 and 4
		// columns.
		originX = pathData.getMinX((byte) 85) * 64;
		originY = pathData.getMinY(-342819264) * 64;
		pixelWidth = (pathData.getMaxX((byte) 83) - pathData.getMinX((byte) 92) + 1) * 64;
		pixelHeight = (pathData.getMaxY(2133966751) - pathData.getMinY(-1914504686) + 1) * 64;
		int columns = (pathData.getMaxX((byte) 42) - pathData.getMinX((byte) 90) + 1);
		int rows = (pathData.getMaxY(1767148814) - pathData.getMinY(218782279) + 1);
		System.nanoTime();
		System.nanoTime();
		// Shared renderer state is cleared before the new cells are built.
		ChunkRenderer.defaultBudget.clear();
		cells = new ChunkRenderer[columns][rows];
		// Each RegionData from npcKeys fills the cell at its offset from the min region.
		Iterator regionIterator = pathData.npcKeys.iterator();
		while (regionIterator.hasNext()) {
			RegionData regionData = (RegionData) regionIterator.next();
			int regionX = regionData.regionX;
			int regionY = regionData.regionY;
			int cellX = regionX - pathData.getMinX((byte) 44);
			int cellY = regionY - pathData.getMinY(-1635280071);
			cells[cellX][cellY] = new ChunkRenderer(regionX, regionY, pathData.getOrientation((byte) -53), tileDefs);
			cells[cellX][cellY].reset(regionData, pathData.spawns, 1558977159);
		}
		// cells without region data still get a renderer
		for (int cellX = 0; cellX < columns; cellX++) {
			for (int cellY = 0; cellY < rows; cellY++) {
				if (cells[cellX][cellY] == null) {
					cells[cellX][cellY] = new ChunkRenderer(pathData.getMinX((byte) 23) + cellX, pathData.getMinY(-1142352445) + cellY, pathData.getOrientation((byte) 88), tileDefs);
					cells[cellX][cellY].setLayers(pathData.locKeys, pathData.spawns, (byte) -39);
				}
			}
		}
		System.nanoTime();
		System.nanoTime();
		// The overlay sprite is optional and is created only when its file exists.
		if (archive.hasFileByName(Compression.OVERLAY.groupName, name, (short) -24761)) {
			mapData = Registry.createSprite(archive.getFileByName(Compression.OVERLAY.groupName, name, -1843868053), (byte) 0);
		}
		System.nanoTime();
		// Archive caches are dropped once all data has been decoded.
		archive.clearGroups((byte) -122);
		archive.clearAllFiles(2146017536);
		loaded = true;
		this.loading = false;
	}

	/**
	 * Last ceil scale used by renderScaled.
	 */
	public int currentScale = 0;

	/**
	 * Maps a whole-number scale to its CollisionMap3; entries are added by renderScaled.
	 */
	HashMap cellGroups = new HashMap();

	public TileMap(ScaledSprite[] tileSets, HashMap tileDefs, IndexedArchive objectLoader, IndexedArchive loader) {
		this.tileSets = tileSets;
		this.tileDefs = tileDefs;
		this.objectLoader = objectLoader;
		this.loader = loader;
	}
}
