package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Grid of chunk renderers, one per 64x64 region between the scene's min and max region; originX
 * and originY are the world coordinates of cell [0][0].
 */
public final class TileMap {
	ScaledSprite[] tileSets;

	final IndexedArchive loader;

	SceneState pathData;

	Bundle mapData;

	boolean loaded = false;

	ChunkRenderer[][] cells;

	HashMap objectsByKey;

	final IndexedArchive objectLoader;

	int originY;

	final HashMap tileDefs;

	int originX;

	boolean loading = false;

	int pixelWidth;

	int pixelHeight;

	public final void clearIndex(int i) {
		objectsByKey = null;
	}

	public final void renderScaled(int i, int i_0_, int i_1_, int i_2_, int i_3_, int i_4_, int i_5_, int i_6_, int i_7_) {
		int[] is = RasterBuffer.pixels;
		int i_8_ = RasterBuffer.width;
		int i_9_ = RasterBuffer.height;
		int[] is_10_ = new int[4];
		Rasterizer.getClip(is_10_);
		TileRange tileRange = computeRange(i, i_0_, i_1_, i_2_, -920449191);
		// The scale is rounded up so one cached CollisionMap3 serves every scale with the same
		// integer ceiling.
		float f = scaleFor(i_5_ - i_3_, i_1_ - i, 189947449);
		int i_11_ = (int) Math.ceil((double) f);
		currentScale = i_11_;
		if (!cellGroups.containsKey(i_11_)) {
			CollisionMap3 collisionMap = new CollisionMap3(i_11_);
			collisionMap.initMasks(1640833319);
			cellGroups.put(i_11_, collisionMap);
		}
		int i_12_ = tileRange.startX + tileRange.width - 1;
		int i_13_ = tileRange.startY + tileRange.height - 1;
		for (int i_14_ = tileRange.startX; i_14_ <= i_12_; i_14_++) {
			for (int i_15_ = tileRange.startY; i_15_ <= i_13_; i_15_++)
				cells[i_14_][i_15_].render(i_11_, ((CollisionMap3) cellGroups.get(i_11_)), tileSets, objectLoader, loader, (byte) 6);
		}
		// restore the raster target and clip changed by the chunk rendering
		RasterBuffer.setRaster(is, i_8_, i_9_);
		Rasterizer.setClip(is_10_);
		// Pixel size of one 64-tile chunk at this scale, e.g. 2.5 gives 160.
		int i_16_ = (int) (f * 64.0F);
		int i_17_ = originX + i;
		int i_18_ = i_0_ + originY;
		for (int i_19_ = tileRange.startX; i_19_ < tileRange.width + tileRange.startX; i_19_++) {
			for (int i_20_ = tileRange.startY; i_20_ < tileRange.height + tileRange.startY; i_20_++)
				cells[i_19_][i_20_].drawTile(i_3_ + i_16_ * (cells[i_19_][i_20_].chunkX * 64 - i_17_) / 64, i_6_ - (i_16_ * (cells[i_19_][i_20_].chunkY * 64 - i_18_ + 64) / 64), i_16_, (byte) 117);
		}
	}

	public final void renderObjects(int i, int i_21_, int i_22_, int i_23_, int i_24_, int i_25_, int i_26_, int i_27_, HashSet hashset, HashSet hashset_28_, int i_29_, int i_30_, boolean bool, byte i_31_) {
		TileRange tileRange = computeRange(i, i_21_, i_22_, i_23_, -920449191);
		int i_32_ = (int) (scaleFor(i_26_ - i_24_, i_22_ - i, -1655908799) * 64.0F);
		int i_33_ = originX + i;
		int i_34_ = i_21_ + originY;
		for (int i_35_ = tileRange.startX; i_35_ < tileRange.startX + tileRange.width; i_35_++) {
			for (int i_36_ = tileRange.startY; i_36_ < tileRange.startY + tileRange.height; i_36_++) {
				// Marker positions are recomputed only on request; otherwise earlier layouts are
				// reused.
				if (bool)
					cells[i_35_][i_36_].updateMarkers(16842753);
				cells[i_35_][i_36_].layoutMarkers(i_24_ + i_32_ * (cells[i_35_][i_36_].chunkX * 64 - i_33_) / 64, i_27_ - (i_32_ * (cells[i_35_][i_36_].chunkY * 64 - i_34_ + 64) / 64), i_32_, hashset, (short) 22940);
			}
		}
		if (null != hashset_28_ && i_29_ > 0) {
			for (int i_37_ = tileRange.startX; i_37_ < tileRange.startX + tileRange.width; i_37_++) {
				for (int i_38_ = tileRange.startY; i_38_ < tileRange.height + tileRange.startY; i_38_++)
					cells[i_37_][i_38_].drawHighlights(hashset_28_, i_29_, i_30_, 1301690164);
			}
		}
	}

	public void drawHighlights(int i, int i_39_, int i_40_, int i_41_, HashSet hashset, int i_42_, int i_43_, byte i_44_) {
		if (null == mapData)
			return;
		mapData.draw(i, i_39_, i_40_, i_41_);
		// markers blink: drawn only during the first half of each period
		if (i_42_ > 0 && i_42_ % i_43_ < i_43_ / 2) {
			// The index is built lazily after clearIndex or on first use.
			if (objectsByKey == null)
				rebuildIndex(-1964335037);
			Iterator iterator = hashset.iterator();
			while (iterator.hasNext()) {
				int i_45_ = ((Integer) iterator.next()).intValue();
				List list = (List) objectsByKey.get(i_45_);
				if (null != list) {
					Iterator iterator_46_ = list.iterator();
					while (iterator_46_.hasNext()) {
						AreaShape areaShape = (AreaShape) iterator_46_.next();
						RasterBuffer.drawCircle((i + (areaShape.posB.x - originX) * i_40_ / pixelWidth), (i_39_ + (i_41_ - (i_41_ * (areaShape.posB.y - originY) / pixelHeight))), 2, 16776960, 256);
					}
				}
			}
		}
	}

	public List queryAt(int i, int i_47_, int i_48_, int i_49_, int i_50_, int i_51_, int i_52_, int i_53_, int i_54_, int i_55_, byte i_56_) {
		LinkedList linkedlist = new LinkedList();
		// Always returns a list, empty when nothing is loaded, never null.
		if (!loaded)
			return linkedlist;
		TileRange tileRange = computeRange(i, i_47_, i_48_, i_49_, -920449191);
		int i_57_ = (int) (64.0F * scaleFor(i_52_, i_48_ - i, -1143881501));
		int i_58_ = originX + i;
		int i_59_ = i_47_ + originY;
		for (int i_60_ = tileRange.startX; i_60_ < tileRange.width + tileRange.startX; i_60_++) {
			for (int i_61_ = tileRange.startY; i_61_ < tileRange.height + tileRange.startY; i_61_++) {
				List list = (cells[i_60_][i_61_].pickEntities((i_50_ + i_57_ * (cells[i_60_][i_61_].chunkX * 64 - i_58_) / 64), (i_51_ + i_53_ - (i_57_ * (cells[i_60_][i_61_].chunkY * 64 - i_59_ + 64) / 64)), i_57_, i_54_, i_55_, (short) 1000));
				if (!list.isEmpty())
					linkedlist.addAll(list);
			}
		}
		return linkedlist;
	}

	/**
	 * Turns the view rectangle into cell indices. With originX 3200, i 100 and i_63_ 300: regions
	 * 51..54, so width 4 and startX 1.
	 */
	TileRange computeRange(int i, int i_62_, int i_63_, int i_64_, int i_65_) {
		TileRange tileRange = new TileRange(this);
		int i_66_ = originX + i;
		int i_67_ = i_62_ + originY;
		int i_68_ = originX + i_63_;
		int i_69_ = originY + i_64_;
		int i_70_ = i_66_ / 64;
		int i_71_ = i_67_ / 64;
		int i_72_ = i_68_ / 64;
		int i_73_ = i_69_ / 64;
		tileRange.width = i_72_ - i_70_ + 1;
		tileRange.height = i_73_ - i_71_ + 1;
		tileRange.startX = i_70_ - pathData.getMinX((byte) 82);
		tileRange.startY = i_71_ - pathData.getMinY(-2005966894);
		// clip the range to the loaded cell grid
		if (tileRange.startX < 0) {
			tileRange.width += tileRange.startX;
			tileRange.startX = 0;
		}
		if (tileRange.startX > cells.length - tileRange.width)
			tileRange.width = cells.length - tileRange.startX;
		if (tileRange.startY < 0) {
			tileRange.height += tileRange.startY;
			tileRange.startY = 0;
		}
		if (tileRange.startY > cells[0].length - tileRange.height)
			tileRange.height = cells[0].length - tileRange.startY;
		// A view wider than the grid is capped to the grid size.
		tileRange.width = Math.min(tileRange.width, cells.length);
		tileRange.height = Math.min(tileRange.height, cells[0].length);
		return tileRange;
	}

	public boolean isLoaded(byte i) {
		return loaded;
	}

	/**
	 * The index is rebuilt on every call, so each call walks all cells.
	 */
	public HashMap getObjectsByKey(byte i) {
		rebuildIndex(1202471512);
		return objectsByKey;
	}

	/**
	 * Only entities with a size are indexed, grouped by definition id; the map is reused and
	 * cleared, not replaced.
	 */
	void rebuildIndex(int i) {
		if (null == objectsByKey)
			objectsByKey = new HashMap();
		objectsByKey.clear();
		for (int i_74_ = 0; i_74_ < cells.length; i_74_++) {
			for (int i_75_ = 0; i_75_ < cells[i_74_].length; i_75_++) {
				Iterator iterator = cells[i_74_][i_75_].getAllEntities((byte) -27).iterator();
				while (iterator.hasNext()) {
					AreaShape areaShape = (AreaShape) iterator.next();
					if (areaShape.hasSize((short) 14735)) {
						int i_76_ = areaShape.getDefinitionId(1290826914);
						if (!objectsByKey.containsKey(i_76_)) {
							LinkedList linkedlist = new LinkedList();
							linkedlist.add(areaShape);
							objectsByKey.put(i_76_, linkedlist);
						} else
							((List) objectsByKey.get(i_76_)).add(areaShape);
					}
				}
			}
		}
	}

	// clamps the ratio to [1, 8] and snaps values close to a whole number
	float scaleFor(int i, int i_77_, int i_78_) {
		float f = (float) i / (float) i_77_;
		if (f > 8.0F)
			f = 8.0F;
		else if (f < 1.0F)
			f = 1.0F;
		else {
			int i_79_ = Math.round(f);
			if (Math.abs((float) i_79_ - f) < 0.05F)
				f = (float) i_79_;
		}
		return f;
	}

	public void load(IndexedArchive archive, String string, boolean bool, byte i) {
		// A second call while loading is ignored.
		if (this.loading)
			return;
		loaded = false;
		this.loading = true;
		System.nanoTime();
		int mapFile = archive.getFileIdByName(archive.getGroupIdByName(Compression.MAP.groupName, (byte) -74), string, 1877128991);
		PacketBuffer mapBuffer = new PacketBuffer(archive.getFileByName(Compression.MAP.groupName, string, -1843868053));
		PacketBuffer matrixBuffer = new PacketBuffer(archive.getFileByName(Compression.MATRIX.groupName, string, -1843868053));
		System.nanoTime();
		System.nanoTime();
		pathData = new SceneState();
		// A scene that fails to decode leaves loaded false and the grid untouched.
		try {
			pathData.decodeScene(mapBuffer, matrixBuffer, mapFile, bool, -2083183142);
		} catch (IllegalStateException illegalstateexception) {
			this.loading = false;
			return;
		}
		pathData.processRegions(-2077245200);
		pathData.processObjects((byte) -90);
		pathData.initParts(37);
		// Origin and pixel size are in world tiles: min region 50 gives originX 3200, and 3
		// regions wide gives 192.
		originX = pathData.getMinX((byte) 85) * 64;
		originY = pathData.getMinY(-342819264) * 64;
		pixelWidth = (pathData.getMaxX((byte) 83) - pathData.getMinX((byte) 92) + 1) * 64;
		pixelHeight = (pathData.getMaxY(2133966751) - pathData.getMinY(-1914504686) + 1) * 64;
		int i_80_ = (pathData.getMaxX((byte) 42) - pathData.getMinX((byte) 90) + 1);
		int i_81_ = (pathData.getMaxY(1767148814) - pathData.getMinY(218782279) + 1);
		System.nanoTime();
		System.nanoTime();
		ChunkRenderer.defaultBudget.clear();
		cells = new ChunkRenderer[i_80_][i_81_];
		// Cells are indexed relative to the min region, so regions outside the computed bounds
		// would index out of range.
		Iterator iterator = pathData.npcKeys.iterator();
		while (iterator.hasNext()) {
			RegionData regionData = (RegionData) iterator.next();
			int i_82_ = regionData.regionX;
			int i_83_ = regionData.regionY;
			int i_84_ = i_82_ - pathData.getMinX((byte) 44);
			int i_85_ = i_83_ - pathData.getMinY(-1635280071);
			cells[i_84_][i_85_] = new ChunkRenderer(i_82_, i_83_, pathData.getOrientation((byte) -53), tileDefs);
			cells[i_84_][i_85_].reset(regionData, pathData.spawns, 1558977159);
		}
		// cells without region data still get a renderer
		for (int i_86_ = 0; i_86_ < i_80_; i_86_++) {
			for (int i_87_ = 0; i_87_ < i_81_; i_87_++) {
				if (cells[i_86_][i_87_] == null) {
					cells[i_86_][i_87_] = new ChunkRenderer(pathData.getMinX((byte) 23) + i_86_, pathData.getMinY(-1142352445) + i_87_, pathData.getOrientation((byte) 88), tileDefs);
					cells[i_86_][i_87_].setLayers(pathData.locKeys, pathData.spawns, (byte) -39);
				}
			}
		}
		System.nanoTime();
		System.nanoTime();
		// The overlay file is optional; without it mapData keeps its previous value.
		if (archive.hasFileByName(Compression.OVERLAY.groupName, string, (short) -24761)) {
			mapData = Registry.createSprite(archive.getFileByName(Compression.OVERLAY.groupName, string, -1843868053), (byte) 0);
		}
		System.nanoTime();
		// Archive caches are dropped once everything needed has been decoded.
		archive.clearGroups((byte) -122);
		archive.clearAllFiles(2146017536);
		// Set only after every cell is filled, so render and query code never sees null cells.
		loaded = true;
		this.loading = false;
	}

	public int currentScale = 0;

	HashMap cellGroups = new HashMap();

	public TileMap(ScaledSprite[] tileSets, HashMap tileDefs, IndexedArchive objectLoader, IndexedArchive loader) {
		this.tileSets = tileSets;
		this.tileDefs = tileDefs;
		this.objectLoader = objectLoader;
		this.loader = loader;
	}
}
