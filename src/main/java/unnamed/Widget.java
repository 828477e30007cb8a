/*
 * Describes one interface component, filled from a byte stream by readLegacy or readNew, and hands
 * out the sprites, shapes, fonts and models it draws through static caches shared by every
 * instance. Loaders such as getBundle, getBundleAt, getRegion, getClipped and getModel look in a
 * keyed cache first, load from an archive on a miss, and set the shared loadFailed flag when that
 * load yields null, so a caller reads the flag right after the call. Type 11 components carry a
 * Dialogue: loadDialogue creates it and the value maps, updateDialogue polls its state and builds
 * child components once the state reaches 2, and the dialogue accessors answer only while that
 * state holds. applyAnimator pushes pending text and clip settings into an attached animator.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;

public class Widget extends Node {

	public Object[] scriptArgs;
	public int[] slotY;
	public int opacity;
	public int fontType;
	/**
	 * Static source for kind 1 models in getModel.
	 */
	static IndexedArchive modelArchive;
	public int[][] optionIds;
	public Object[] args7;
	public int[] slotItemIds;
	/**
	 * Clip rasterizers keyed by clipId, filled by getClipped.
	 */
	static EntryCache clippedCache = new EntryCache(20);
	/**
	 * Row-span shapes keyed by the same packed long layout that getBundle uses.
	 */
	static EntryCache regionCache = new EntryCache(8);
	/**
	 * LazyHolder objects keyed by cacheKey string; both buildChildren and loadHolder put into it,
	 * so a holder registered by one widget is found by any other with the same key.
	 */
	static TextDocument holderCache = new TextDocument(10, Mode.ZERO);
	/**
	 * Effect-applied bundles keyed by cacheKey with each effect setting appended, filled by
	 * getCachedBundle.
	 */
	static TextDocument textCache = new TextDocument(10, Mode.ZERO);
	/**
	 * Reset to false at the start of each loader and set true only when an archive load returns
	 * null; being static, the next loader call on any widget overwrites it.
	 */
	public static boolean loadFailed = false;
	public boolean newFormat = false;
	public String nameText;
	public int parentUid;
	public int[] soundIds;
	public int menuType;
	public int clickMask;
	public int countA;
	public int valueB;
	public int countB;
	public int xPos;
	public int yPos;
	public int gridCols;
	public Object[] argsB;
	public int hoverX;
	public int hoverY;
	public int scrollPos;
	public Object[] args4;
	public boolean flipped;
	public int zoomLevel;
	public int fullId;
	/**
	 * Static source for sprites and clip rasterizers used by getBundle, getBundleAt and
	 * getClipped.
	 */
	static IndexedArchive archive;
	public int boundsX;
	public int flagA;
	public int maxCount;
	public int modelId;
	public Object[] argsC;
	public Object[] args12;
	public int headerWidth;
	public boolean altFlag;
	public int gridRows;
	public int lastIdx;
	public int spinSpeed;
	public int fillMode;
	public boolean wrapText;
	public int primaryId;
	public Object[] args14;
	public String cacheKey;
	public Object[] args10;
	public int[] slotItemCounts;
	public int borderType;
	public int tabIndex;
	public boolean shadowed;
	public Object[] args6;
	public int modelKindA;
	public int[] hitboxes;
	int modelKindB;
	public Alignment alignment;
	public int wrapWidth;
	public int attachId;
	public int textOffsetA;
	/**
	 * Holds both raw slot sprites keyed by bare id from getBundleAt and effect-applied sprites
	 * keyed by the packed long from getBundle.
	 */
	static EntryCache bundleCache = new EntryCache(200);
	public int scrollMax;
	public boolean clipped;
	public int dragMode;
	public int spriteId;
	/**
	 * Last state copied from the dialogue; stays -1 until updateDialogue records one, and 2 is the
	 * only value isReady accepts.
	 */
	int loginState;
	public int dimA;
	public boolean looping;
	public boolean hasOutline;
	public int borderWidth;
	public int clipId;
	public String textA;
	public int modelIdA;
	public int actionTypeA;
	public int actionTypeB;
	public int flagC;
	public boolean drawText;
	public int shadowColor;
	public boolean mouseOver;
	public int[] slotX;
	public Object[] argsD;
	public int[] slotIds;
	public String[] slotNames;
	Dialogue dialogue;
	public int stepCount;
	HashMap intMap;
	HashMap stringMap;
	ModelIndex modelIndex;
	/**
	 * readLegacy builds this bit by bit from separate options, while readNew reads it whole as one
	 * int.
	 */
	public int flags;
	public boolean enabled;
	public byte[][] rawTables;
	public byte[][] rawTablesB;
	public int colorIndex;
	public int[] offsetTable;
	public boolean listReady;
	public String[] actions;
	public Widget parent;
	public int childIndex;
	public int[] dataTable;
	public boolean alwaysOn;
	public String hoverText;
	public Object[] args5;
	/**
	 * Only the upper 16 bits matter: the readers add them to a 16-bit index to form fullId.
	 */
	public int idBase = -1;
	public Object[] args2;
	public Object[] args13;
	public int actionIndex;
	public Object[] args15;
	public int secondaryId;
	int modelIdB;
	public Object[] args3;
	public int version;
	public Object[] args17;
	public String textB;
	public int fontCode;
	public int tintColor;
	public int[] dynamicIds;
	public Object[] args8;
	public String tipText;
	public Object[] args9;
	public Object[] argsE;
	public Object[] argsF;
	public Object[] args18;
	public Object[] argsG;
	public Object[] argsH;
	public Object[] argsI;
	public int extraCount;
	public Object[] argsJ;
	public int scale;
	public int limit;
	public Object[] argsK;
	public Object[] argsL;
	public Object[] argsM;
	public Object[] argsN;
	public Object[] argsO;
	public int tickCount;
	public int animSpeed;
	public Object[] argsP;
	/**
	 * Lit base models keyed by kind, id and an optional extra key from getModel.
	 */
	static EntryCache modelCache = new EntryCache(50);
	public int[] optionKeys;
	public int[] optionValues;
	public int targetId;
	public int subType;
	public String title;
	public int type;
	public Object[] args1;
	public int sizeA;
	public int sizeB;
	public int sizeC;
	public Widget[] children;
	public boolean hasChildren;
	public Object[] args11;
	public int cursorStyle;
	public int colorA;
	public int mediaIndex;
	public Object[] args16;
	public int nestLevel;
	public int nestIndex;
	public int[] pathA;
	public boolean isDynamic;
	public boolean clipPaint;
	public boolean drawBorder;
	public boolean cutout;
	public int frame;
	public int frameCycle;
	public boolean hasDragStart;
	public boolean hasHoldAction;
	public boolean hasOpMode;
	public int hasDropTarget;
	public int[][] opIds;
	public byte[][] opFlags;
	public int[] opDelay;
	public int[] opExpiry;
	public int[] opBase;
	public int itemId = -1;
	public int itemQuantity;
	public int itemQuantityMode;
	public Object extraFlag;
	public boolean sourceGroup2;
	public int requirement;
	public boolean noClickThrough;
	public boolean noScrollThrough;
	public boolean fixedSize;
	public int offsetX;
	public int offsetY;
	public int paddingX;
	public int paddingY;
	public int textureId;
	public int[] clickTimes;
	public int transparencyBottom;
	public int fillColor;

	/**
	 * Reads a byte count, then for each entry a tag byte: 0 reads an int and boxes it, 1 reads a
	 * string, and any other tag leaves that slot null and reads nothing more for it. A count of 0
	 * returns null and leaves listReady unchanged; any non-empty list sets listReady, which makes
	 * isInteractive true.
	 */
	Object[] readArgs(PacketBuffer buf, int unused) {
		int count = buf.readUByte((byte) -26);
		if (0 == count) {
			return null;
		}
		Object[] values = new Object[count];
		for (int j = 0; j < count; j++) {
			int kind = buf.readUByte((byte) -65);
			if (kind == 0) {
				values[j] = new Integer(buf.readInt((byte) -55));
			} else if (1 == kind) {
				values[j] = buf.readCString(262864078);
			}
		}
		listReady = true;
		return values;
	}

	/**
	 * Reads a fixed header, then blocks chosen by type and menuType in a fixed order; the buffer
	 * has no field tags, so each read must stay in this order or every later field shifts.
	 */
	void readLegacy(PacketBuffer buf, int unused) {
		newFormat = false;
		type = buf.readUByte((byte) -125);
		menuType = buf.readUByte((byte) -66);
		version = buf.readUShort((byte) -67);
		xPos = buf.readShort(596046446);
		yPos = buf.readShort(596046446);
		gridCols = buf.readUShort((byte) 78);
		gridRows = buf.readUShort((byte) -30);
		subType = buf.readUByte((byte) -22);
		fullId = buf.readUShort((byte) -45);
		// 65535 means none and becomes -1; otherwise the read value joins idBase's upper half,
		// e.g. idBase 0x00120005 and value 7 give 0x00120007.
		if (fullId == 65535) {
			fullId = -1;
		} else {
			fullId = (idBase & ~0xffff) + fullId;
		}
		targetId = buf.readUShort((byte) -33);
		if (65535 == targetId) {
			targetId = -1;
		}
		// A count of 0 leaves optionKeys and optionValues as they were, null on a fresh Widget.
		int count = buf.readUByte((byte) -1);
		if (count > 0) {
			optionKeys = new int[count];
			optionValues = new int[count];
			for (int j = 0; j < count; j++) {
				optionKeys[j] = buf.readUByte((byte) -60);
				optionValues[j] = buf.readUShort((byte) 5);
			}
		}
		int count2 = buf.readUByte((byte) -120);
		if (count2 > 0) {
			// Each inner list carries its own 16-bit length, and an entry of 65535 becomes -1.
			optionIds = new int[count2][];
			for (int j = 0; j < count2; j++) {
				int len = buf.readUShort((byte) -13);
				optionIds[j] = new int[len];
				for (int k = 0; k < len; k++) {
					optionIds[j][k] = buf.readUShort((byte) -62);
					if (65535 == optionIds[j][k]) {
						optionIds[j][k] = -1;
					}
				}
			}
		}
		if (type == 0) {
			maxCount = buf.readUShort((byte) 21);
			clipped = buf.readUByte((byte) -3) == 1;
		}
		if (type == 1) {
			// Type 1 carries two values that are read and dropped so the fields after them stay
			// aligned.
			buf.readUShort((byte) -20);
			buf.readUByte((byte) -13);
		}
		if (type == 2) {
			// Slot arrays hold one entry per grid cell, e.g. 7 columns by 4 rows gives 28.
			slotItemIds = new int[gridRows * gridCols];
			slotItemCounts = new int[gridCols * gridRows];
			if (1 == buf.readUByte((byte) -4)) {
				flags |= 0x10000000;
			}
			if (1 == buf.readUByte((byte) -79)) {
				flags |= 0x40000000;
			}
			if (1 == buf.readUByte((byte) -85)) {
				flags |= 0x80000000;
			}
			if (buf.readUByte((byte) -44) == 1) {
				flags |= 0x20000000;
			}
			limit = buf.readUByte((byte) -87);
			scrollMax = buf.readUByte((byte) -94);
			// Twenty fixed entries, each led by a presence byte; absent ones get slotId -1 and
			// keep position 0,0.
			slotX = new int[20];
			slotY = new int[20];
			slotIds = new int[20];
			for (int j = 0; j < 20; j++) {
				if (1 == buf.readUByte((byte) -45)) {
					slotX[j] = buf.readShort(596046446);
					slotY[j] = buf.readShort(596046446);
					slotIds[j] = buf.readInt((byte) -80);
				} else {
					slotIds[j] = -1;
				}
			}
			slotNames = new String[5];
			for (int j = 0; j < 5; j++) {
				String s = buf.readCString(262864078);
				if (s.length() > 0) {
					slotNames[j] = s;
					// Shift binds looser than +, so this is 1 << (23 + j): the five names map to
					// bits 23 through 27, set only for non-empty names.
					flags |= 1 << 23 + j;
				}
			}
		}
		if (type == 3) {
			altFlag = buf.readUByte((byte) -121) == 1;
		}
		if (4 == type || type == 1) {
			actionTypeB = buf.readUByte((byte) -85);
			animSpeed = buf.readUByte((byte) -48);
			actionTypeA = buf.readUByte((byte) -37);
			clipId = buf.readUShort((byte) 42);
			if (65535 == clipId) {
				clipId = -1;
			}
			drawText = buf.readUByte((byte) -28) == 1;
		}
		if (4 == type) {
			textA = buf.readCString(262864078);
			textB = buf.readCString(262864078);
		}
		if (type == 1 || type == 3 || 4 == type) {
			this.modelId = buf.readInt((byte) -6);
		}
		if (3 == type || type == 4) {
			colorA = buf.readInt((byte) -106);
			valueB = buf.readInt((byte) -56);
			flagC = buf.readInt((byte) -103);
		}
		if (type == 5) {
			primaryId = buf.readInt((byte) -104);
			secondaryId = buf.readInt((byte) -121);
		}
		if (6 == type) {
			modelKindA = 1;
			modelIdA = buf.readUShort((byte) -16);
			if (modelIdA == 65535) {
				modelIdA = -1;
			}
			modelKindB = 1;
			modelIdB = buf.readUShort((byte) -75);
			if (65535 == modelIdB) {
				modelIdB = -1;
			}
			colorIndex = buf.readUShort((byte) -14);
			if (65535 == colorIndex) {
				colorIndex = -1;
			}
			attachId = buf.readUShort((byte) -5);
			if (65535 == attachId) {
				attachId = -1;
			}
			opacity = buf.readUShort((byte) 2);
			shadowColor = buf.readUShort((byte) 75);
			spriteId = buf.readUShort((byte) -61);
		}
		if (type == 7) {
			slotItemIds = new int[gridCols * gridRows];
			slotItemCounts = new int[gridCols * gridRows];
			actionTypeB = buf.readUByte((byte) -100);
			clipId = buf.readUShort((byte) -57);
			if (clipId == 65535) {
				clipId = -1;
			}
			drawText = buf.readUByte((byte) -33) == 1;
			this.modelId = buf.readInt((byte) -4);
			// Type 7 reads limit and scrollMax as signed 16-bit values, whereas type 2 reads them
			// as unsigned bytes.
			limit = buf.readShort(596046446);
			scrollMax = buf.readShort(596046446);
			if (buf.readUByte((byte) -58) == 1) {
				flags |= 0x40000000;
			}
			slotNames = new String[5];
			for (int j = 0; j < 5; j++) {
				String s = buf.readCString(262864078);
				if (s.length() > 0) {
					slotNames[j] = s;
					flags |= 1 << 23 + j;
				}
			}
		}
		if (8 == type) {
			textA = buf.readCString(262864078);
		}
		if (menuType == 2 || type == 2) {
			hoverText = buf.readCString(262864078);
			tipText = buf.readCString(262864078);
			// Only the low six bits survive and move to bits 11 to 16; e.g. 0x45 keeps 0x05 and
			// adds 0x2800 to flags.
			int mask = buf.readUShort((byte) -34) & 0x3f;
			flags |= mask << 11;
		}
		if (menuType == 1 || 4 == menuType || (5 == menuType || menuType == 6)) {
			title = buf.readCString(262864078);
			// An empty title takes a preset string chosen by menuType, with 4 and 5 sharing one.
			if (title.length() == 0) {
				if (menuType == 1) {
					title = Strings.defaultTitle;
				}
				if (4 == menuType) {
					title = Strings.selectTitle;
				}
				if (5 == menuType) {
					title = Strings.selectTitle;
				}
				if (menuType == 6) {
					title = Strings.resumeTitle;
				}
			}
		}
		// menuType 1, 4 and 5 set bit 22; menuType 6 sets bit 0 instead.
		if (menuType == 1 || menuType == 4 || menuType == 5) {
			flags |= 0x400000;
		}
		if (menuType == 6) {
			flags |= 1;
		}
	}

	/**
	 * Changes bundle in place in a fixed order: reset for shadowed, flush for cutout, the border
	 * steps, then tint. borderType 1 calls setAlpha(1) and setColor(1); borderType 2 calls
	 * setAlpha(2), setColor(1) and then setColor(16777215), so the later color call follows the
	 * earlier one.
	 */
	void applyEffects(Bundle bundle, int unused) {
		if (shadowed) {
			bundle.reset();
		}
		if (cutout) {
			bundle.flush();
		}
		if (borderType > 0) {
			bundle.setAlpha(borderType);
		}
		if (borderType >= 1) {
			bundle.setColor(1);
		}
		if (borderType >= 2) {
			bundle.setColor(16777215);
		}
		if (0 != tintColor) {
			bundle.setBorder(tintColor);
		}
	}

	/**
	 * Reads a byte count and that many 32-bit ints; a count of 0 returns null rather than an empty
	 * array.
	 */
	int[] readIntArray(PacketBuffer buf, int unused) {
		int count = buf.readUByte((byte) -25);
		if (count == 0) {
			return null;
		}
		int[] result = new int[count];
		for (int j = 0; j < count; j++) {
			result[j] = buf.readInt((byte) -106);
		}
		return result;
	}

	/**
	 * z chooses secondaryId over primaryId. A widget with a cacheKey tries the holder path first
	 * and falls back to the numeric id only when that yields null.
	 */
	public Bundle getBundle(boolean z, ResourceSource source, int unused) {
		loadFailed = false;
		if (null != cacheKey) {
			Bundle cached = getCachedBundle(source, -740634830);
			if (cached != null) {
				return cached;
			}
		}
		int id;
		if (z) {
			id = this.secondaryId;
		} else {
			id = primaryId;
		}
		if (-1 == id) {
			return null;
		}
		// cache key packs the sprite id with every effect that changes the pixels
		long key = ((long) borderType << 36) + id + ((shadowed ? 1L : 0L) << 38) + ((cutout ? 1L : 0L) << 39)
				+ ((long) tintColor << 40);
		// With id 5, borderType 2 and only shadowed set, the key is 5 + 2·2^36 + 2^38 =
		// 412316860421; effects are applied before caching, so a hit already carries them.
		Bundle bundle = (Bundle) bundleCache.get(key);
		if (null != bundle) {
			return bundle;
		}
		// On a null load nothing is cached, so the next call tries the archive again.
		Bundle loaded = KeyframeTrack.loadRecord(archive, id, 0, -16711936);
		if (loaded == null) {
			loadFailed = true;
			return null;
		}
		applyEffects(loaded, -1471654768);
		bundleCache.put(loaded, key);
		return loaded;
	}

	/**
	 * Without effects the holder's bundle comes back untouched. With effects the key appends each
	 * setting to cacheKey, e.g. "x", shadowed, no cutout, borderType 1, tint 0 gives "x1010";
	 * effects go onto the result of copy(), and that is what gets cached. A null from loadHolder
	 * caches nothing and returns null.
	 */
	Bundle getCachedBundle(ResourceSource source, int unused) {
		if (!needsCache(1265431805)) {
			return loadHolder(source, -2105744514);
		}
		String key = cacheKey + (shadowed ? 1 : 0) + (cutout ? 1 : 0) + borderType + tintColor;
		Bundle bundle = (Bundle) textCache.get(key, -2107039582);
		if (null == bundle) {
			Bundle built = loadHolder(source, -2057010633);
			if (null != built) {
				bundle = built.copy();
				applyEffects(bundle, 1405518148);
				textCache.put(key, bundle, -1261111130);
			}
		}
		return bundle;
	}

	/**
	 * True when any effect field differs from its default, which tells getCachedBundle to keep a
	 * separate effect-applied entry.
	 */
	boolean needsCache(int unused) {
		return shadowed || cutout || (borderType != 0 || 0 != tintColor);
	}

	/**
	 * Only type 11 widgets store values; other types ignore the call. The maps are created on
	 * first use.
	 */
	public void putStringValue(String key, int value, int unused) {
		if (11 != type) {
			return;
		}
		if (stringMap == null) {
			initMaps(-1258441328);
		}
		stringMap.put(key, value);
	}

	/**
	 * An index outside slotIds returns null and leaves loadFailed false, as does a slot holding
	 * -1; hits and loads use the bare id as the bundleCache key.
	 */
	public Bundle getBundleAt(int index, int unused) {
		loadFailed = false;
		if (index >= 0 && index < slotIds.length) {
			int id = slotIds[index];
			if (-1 == id) {
				return null;
			}
			Bundle cached = (Bundle) bundleCache.get(id);
			if (cached != null) {
				return cached;
			}
			Bundle loaded = KeyframeTrack.loadRecord(archive, id, 0, -16711936);
			if (null != loaded) {
				bundleCache.put(loaded, id);
			} else {
				loadFailed = true;
			}
			return loaded;
		}
		return null;
	}

	/**
	 * Without a secondary id z is ignored. key1 comes from the chosen id and -1 yields null; the
	 * long key adds the same effect bits as getBundle. A miss fetches the sprite through getBundle
	 * with a null source, so loadHolder returns null and only a bundle already in textCache or the
	 * numeric sprite can serve.
	 */
	public Region getRegion(boolean z, int unused) {
		if (-1 == secondaryId) {
			z = false;
		}
		int key1 = z
				? -1847696179 * (secondaryId * 1116219397)
				: primaryId * 1205072853 * 659533181;
		if (key1 == -1) {
			return null;
		}
		long key = ((cutout ? 1L : 0L) << 39) + (((shadowed ? 1L : 0L) << 38) + (((long) borderType << 36) + key1))
				+ ((long) tintColor << 40);
		Region cached = (Region) regionCache.get(key);
		if (null != cached) {
			return cached;
		}
		Bundle bundle = getBundle(z, null, 2054629206);
		if (null == bundle) {
			return null;
		}
		Bundle copy = bundle.copy();
		int[] starts = new int[copy.height];
		int[] spans = new int[copy.height];
		// per row: span between the first and last zero pixel
		for (int j = 0; j < copy.height; j++) {
			// A row with no zero pixel keeps start 0 and end width, so its span covers the whole
			// row; e.g. row [7,0,0,7,7] gives start 1, end 3, span 2. The backward scan stops at
			// start, so it never passes the first match.
			int start = 0;
			int end = copy.width;
			for (int k = 0; k < copy.width; k++) {
				if (copy.pixels[k + copy.width * j] == 0) {
					start = k;
					break;
				}
			}
			for (int k = copy.width - 1; k >= start; k--) {
				if (0 == copy.pixels[k + copy.width * j]) {
					end = k + 1;
					break;
				}
			}
			starts[j] = start;
			spans[j] = end - start;
		}
		Region region = new Region(copy.width, copy.height, spans, starts, key1);
		regionCache.put(region, key);
		return region;
	}

	/**
	 * Grows actions to exactly index + 1 entries, copying the old ones, so gaps below index stay
	 * null; a negative index throws.
	 */
	public void setAction(int index, String text, short unused) {
		if (actions == null || actions.length <= index) {
			String[] grown = new String[index + 1];
			if (actions != null) {
				for (int j = 0; j < actions.length; j++) {
					grown[j] = actions[j];
				}
			}
			actions = grown;
		}
		actions[index] = text;
	}

	public Animator getAnimator(int unused) {
		return null != modelIndex ? modelIndex.animator : null;
	}

	/**
	 * Id fields start at -1 for none, opacity at 100, scale, zoomLevel and fillMode at 1, and
	 * borderWidth at 2.
	 */
	public Widget() {
		parentUid = -1;
		menuType = 0;
		version = 0;
		wrapWidth = 0;
		mediaIndex = 0;
		countA = 0;
		countB = 0;
		xPos = 0;
		yPos = 0;
		gridCols = 0;
		gridRows = 0;
		hoverX = 0;
		hoverY = 0;
		scrollPos = 0;
		stepCount = 0;
		scale = 1;
		zoomLevel = 1;
		fullId = -1;
		clipped = false;
		headerWidth = 0;
		boundsX = 0;
		flagA = 0;
		maxCount = 0;
		modelId = 0;
		colorA = 0;
		valueB = 0;
		flagC = 0;
		altFlag = false;
		alignment = Alignment.DEFAULT;
		subType = 0;
		spinSpeed = 0;
		fillMode = 1;
		wrapText = false;
		primaryId = -1;
		secondaryId = -1;
		fontType = 0;
		flipped = false;
		borderType = 0;
		tintColor = 0;
		modelKindA = 1;
		modelIdA = -1;
		modelKindB = 1;
		modelIdB = -1;
		colorIndex = -1;
		attachId = -1;
		textOffsetA = 0;
		cursorStyle = 0;
		shadowColor = 0;
		spriteId = 0;
		dragMode = 0;
		opacity = 100;
		extraCount = 0;
		dimA = 0;
		looping = false;
		hasOutline = false;
		borderWidth = 2;
		clipId = -1;
		textA = "";
		textB = "";
		actionTypeA = 0;
		actionTypeB = 0;
		animSpeed = 0;
		drawText = false;
		limit = 0;
		scrollMax = 0;
		loginState = -1;
		flags = 0;
		enabled = false;
		nameText = "";
		parent = null;
		childIndex = 0;
		tabIndex = 0;
		alwaysOn = false;
		hoverText = "";
		listReady = false;
		targetId = -1;
		tipText = "";
		title = Strings.defaultTitle;
		clickMask = -1;
		sizeA = 0;
		sizeB = 0;
		sizeC = 0;
		hasChildren = false;
		mouseOver = false;
		lastIdx = -1;
		fontCode = 0;
		tickCount = 0;
		actionIndex = 0;
		nestLevel = -1;
		nestIndex = -1;
		isDynamic = false;
		clipPaint = false;
		drawBorder = false;
	}

	public void putIntValue(int key, int value, int unused) {
		if (type != 11) {
			return;
		}
		if (null == intMap) {
			initMaps(462510153);
		}
		intMap.put(key, value);
	}

	/**
	 * Answers only for type 11 with a dialogue whose recorded state is 2; otherwise null.
	 */
	public String getDialogueText(String key, byte unused) {
		if (11 == type && null != dialogue && isReady(-292016290)) {
			return dialogue.getText(key, 1849655025);
		}
		return null;
	}

	public boolean isReady(int unused) {
		return 2 == loginState;
	}

	/**
	 * Same checks as getDialogueText, with -1 standing for no answer.
	 */
	public int getDialogueInt(String key, byte unused) {
		if (type == 11 && null != dialogue && isReady(-492962392)) {
			return dialogue.getInt(key, -1951981064);
		}
		return -1;
	}

	/**
	 * Reports 1 or 0 rather than a boolean, and 0 when stringMap was never created.
	 */
	public int hasValues(byte unused) {
		return stringMap != null && stringMap.size() > 0 ? 1 : 0;
	}

	/**
	 * Looks up the dialogue's current key in stringMap; a null key, a missing key, an empty map or
	 * a non-dialogue widget all give -1.
	 */
	public int getStoredValue(byte unused) {
		if (11 == type && dialogue != null && (null != stringMap && !stringMap.isEmpty())) {
			String key = dialogue.getKey((byte) 0);
			if (null != key && stringMap.containsKey(dialogue.getKey((byte) 0))) {
				return (Integer) stringMap.get(key);
			}
			return -1;
		}
		return -1;
	}

	/**
	 * The placeholder uses %S, which upper-cases the name, so an entry named "name" matches
	 * "%NAME%". The pattern goes to replaceAll as a regex; string values pass through
	 * quoteReplacement so $ and \ in them come out literally, while int values are plain digits.
	 */
	public String formatDialogue(byte unused) {
		if (type == 11 && dialogue != null) {
			String text = dialogue.getKey((byte) 0);
			for (DialogueEntry entry : (ArrayList<DialogueEntry>) dialogue.getEntries(1542942466)) {
				String pattern = String.format("%%%S%%", entry.getName(-1768788528));
				if (entry.getType((byte) 16) == 0) {
					text = text.replaceAll(pattern, Integer.toString(entry.getIntValue(-736426895)));
				} else {
					text = text.replaceAll(pattern, Matcher.quoteReplacement(entry.getStringValue(380048809)));
				}
			}
			return text;
		}
		return null;
	}

	/**
	 * Collects, in list order, the int values of entries whose name is not "user_id" into three
	 * slots. A fourth such entry or a non-int one returns null; fewer than three leave trailing
	 * zeros.
	 */
	public int[] getUserIds(byte unused) {
		if (11 == type && dialogue != null) {
			int[] ids = new int[3];
			int index = 0;
			for (DialogueEntry entry : (ArrayList<DialogueEntry>) dialogue.getEntries(1975048972)) {
				if (!entry.getName(-1583992267).equals("user_id")) {
					if (entry.getType((byte) 38) == 0) {
						if (index >= 3) {
							return null;
						}
						ids[index++] = entry.getIntValue(-736426895);
					} else {
						return null;
					}
				}
			}
			return ids;
		}
		return null;
	}

	/**
	 * The first byte is read and dropped before the type. Type 9 reads gridRows as signed; the
	 * other types read it unsigned.
	 */
	void readNew(PacketBuffer buf, int unused) {
		buf.readUByte((byte) 0);
		newFormat = true;
		type = buf.readUByte((byte) -66);
		version = buf.readUShort((byte) -94);
		xPos = buf.readShort(596046446);
		yPos = buf.readShort(596046446);
		gridCols = buf.readUShort((byte) 99);
		if (type == 9) {
			gridRows = buf.readShort(596046446);
		} else {
			gridRows = buf.readUShort((byte) 91);
		}
		countA = buf.readByte(-33423258);
		countB = buf.readByte(1319950593);
		wrapWidth = buf.readByte(-1803553375);
		mediaIndex = buf.readByte(-483784279);
		fullId = buf.readUShort((byte) 82);
		if (fullId == 65535) {
			fullId = -1;
		} else {
			fullId = (idBase & ~0xffff) + fullId;
		}
		clipped = buf.readUByte((byte) -95) == 1;
		if (0 == type) {
			flagA = buf.readUShort((byte) -47);
			maxCount = buf.readUShort((byte) 61);
			isDynamic = buf.readUByte((byte) -121) == 1;
		}
		if (5 == type) {
			primaryId = buf.readInt((byte) -27);
			fontType = buf.readUShort((byte) -48);
			flipped = buf.readUByte((byte) -3) == 1;
			subType = buf.readUByte((byte) -84);
			borderType = buf.readUByte((byte) -114);
			tintColor = buf.readInt((byte) -68);
			shadowed = buf.readUByte((byte) -93) == 1;
			cutout = buf.readUByte((byte) -98) == 1;
		}
		if (type == 6) {
			modelKindA = 1;
			modelIdA = buf.readUShort((byte) 18);
			if (65535 == modelIdA) {
				modelIdA = -1;
			}
			textOffsetA = buf.readShort(596046446);
			cursorStyle = buf.readShort(596046446);
			shadowColor = buf.readUShort((byte) 21);
			spriteId = buf.readUShort((byte) -70);
			dragMode = buf.readUShort((byte) -3);
			opacity = buf.readUShort((byte) -88);
			colorIndex = buf.readUShort((byte) 9);
			if (65535 == colorIndex) {
				colorIndex = -1;
			}
			looping = buf.readUByte((byte) -72) == 1;
			buf.readUShort((byte) -22);
			// countA and countB each gate one extra 16-bit field; only the countA one is kept.
			if (0 != countA) {
				extraCount = buf.readUShort((byte) -33);
			}
			if (countB != 0) {
				buf.readUShort((byte) -33);
			}
		}
		if (type == 4) {
			clipId = buf.readUShort((byte) 0);
			if (clipId == 65535) {
				clipId = -1;
			}
			textA = buf.readCString(262864078);
			actionTypeA = buf.readUByte((byte) -49);
			actionTypeB = buf.readUByte((byte) -21);
			animSpeed = buf.readUByte((byte) -110);
			drawText = buf.readUByte((byte) -114) == 1;
			this.modelId = buf.readInt((byte) -45);
		}
		if (3 == type) {
			this.modelId = buf.readInt((byte) -110);
			altFlag = buf.readUByte((byte) -102) == 1;
			subType = buf.readUByte((byte) -55);
		}
		if (9 == type) {
			fillMode = buf.readUByte((byte) -43);
			this.modelId = buf.readInt((byte) -2);
			wrapText = buf.readUByte((byte) -84) == 1;
		}
		// Every type then shares a tail read in exactly this order: flags, name, actions, eighteen
		// argument lists and three int arrays.
		flags = buf.readInt((byte) 0);
		nameText = buf.readCString(262864078);
		int count = buf.readUByte((byte) -112);
		if (count > 0) {
			actions = new String[count];
			for (int j = 0; j < count; j++) {
				actions[j] = buf.readCString(262864078);
			}
		}
		childIndex = buf.readUByte((byte) -20);
		tabIndex = buf.readUByte((byte) -27);
		alwaysOn = buf.readUByte((byte) -113) == 1;
		hoverText = buf.readCString(262864078);
		args1 = readArgs(buf, 818571215);
		args2 = readArgs(buf, 1791424877);
		args3 = readArgs(buf, 1779352391);
		args4 = readArgs(buf, 1961386635);
		args5 = readArgs(buf, 737482798);
		args6 = readArgs(buf, 1866616383);
		args7 = readArgs(buf, 791419670);
		args8 = readArgs(buf, 2075797317);
		args9 = readArgs(buf, 1714292377);
		args10 = readArgs(buf, 1564134422);
		args11 = readArgs(buf, 762007049);
		args12 = readArgs(buf, 1597314316);
		args13 = readArgs(buf, 372548309);
		args14 = readArgs(buf, 1343157943);
		args15 = readArgs(buf, 635864135);
		args16 = readArgs(buf, 1303340929);
		args17 = readArgs(buf, 1126274590);
		args18 = readArgs(buf, 900651429);
		dynamicIds = readIntArray(buf, -2028965752);
		hitboxes = readIntArray(buf, -2013674905);
		soundIds = readIntArray(buf, -1948295353);
	}

	/**
	 * Runs when the dialogue state reaches 2. Type 5 children from the entries come first and type
	 * 4 children from the links continue the same index. Each type 5 child's cacheKey is
	 * registered in holderCache with a holder around the entry value, so loadHolder later finds it
	 * instead of building one from a source. A link key missing from intMap gives null, and
	 * unboxing it into clipId throws NullPointerException, so those values must be stored
	 * beforehand.
	 */
	void buildChildren(int unused) {
		isDynamic = true;
		ArrayList entries = dialogue.getChildren((byte) 24);
		ArrayList links = dialogue.getLinks((byte) 22);
		children = new Widget[entries.size() + links.size()];
		int index = 0;
		for (ChildEntry entry : (ArrayList<ChildEntry>) entries) {
			Widget child = LocObject.create(5, this, index, 0, 0, 0, 0, entry.index, (byte) 84);
			child.cacheKey = entry.value.getTag(65026205);
			LazyHolder holder = new LazyHolder(entry.value);
			holderCache.put(child.cacheKey, holder, -1936546868);
			children[index++] = child;
		}
		for (ComponentEntry link : (ArrayList<ComponentEntry>) links) {
			Widget child = LocObject.create(4, this, index, 0, 0, 0, 0, link.index, (byte) 42);
			child.textA = link.text;
			child.clipId = (Integer) intMap.get(link.key);
			child.actionTypeB = link.count;
			child.animSpeed = link.span;
			children[index++] = child;
		}
	}

	public ModelIndex getModelIndex(int unused) {
		return modelIndex;
	}

	/**
	 * Needs both cacheKey and source; on a miss it creates and registers a holder, so later calls
	 * for the same key share it.
	 */
	Bundle loadHolder(ResourceSource source, int unused) {
		if (cacheKey != null && source != null) {
			LazyHolder holder = (LazyHolder) holderCache.get(cacheKey, 9375385);
			if (holder == null) {
				holder = new LazyHolder(cacheKey, source);
				holderCache.put(cacheKey, holder, -2031935128);
			}
			return holder.get(-1221653843);
		}
		return null;
	}

	public Texture getTexture(int unused) {
		return modelIndex != null ? modelIndex.texture : null;
	}

	/**
	 * Swaps ids and counts together so each slot's pair stays matched; both indices must lie
	 * inside the slot arrays.
	 */
	public void swapSlots(int a, int b, byte unused) {
		int tmpId = slotItemIds[b];
		slotItemIds[b] = slotItemIds[a];
		slotItemIds[a] = tmpId;
		int tmpCount = slotItemCounts[b];
		slotItemCounts[b] = slotItemCounts[a];
		slotItemCounts[a] = tmpCount;
	}

	/**
	 * Replaces both maps together, discarding any values already stored.
	 */
	void initMaps(int unused) {
		intMap = new HashMap();
		stringMap = new HashMap();
	}

	public boolean isDialogueKind(int unused) {
		return type == 11 || 12 == type;
	}

	/**
	 * z picks the B kind and id. Kind 6 takes its id from sceneDef and needs one, kind 0 gives no
	 * model, and kind 1 with id -1 gives none. Key example: kind 1, id 300 gives 300 + 65536 =
	 * 65836, and an extra cache key adds bits from 20 upward.
	 */
	public Model getModel(ObjectDefinition def, int scale, boolean z, PlayerLook look, SceneObjectDef sceneDef,
			ModelCacheKey cacheKey, int unused) {
		loadFailed = false;
		int kind;
		int id;
		if (z) {
			kind = this.modelKindB;
			id = this.modelIdB;
		} else {
			kind = modelKindA;
			id = modelIdA;
		}
		if (kind == 6) {
			if (sceneDef == null) {
				return null;
			}
			id = sceneDef.modelKey;
		}
		if (0 == kind) {
			return null;
		}
		if (1 == kind && id == -1) {
			return null;
		}
		long key = id + (kind << 16);
		if (cacheKey != null) {
			key |= cacheKey.key << 20;
		}
		Model model = (Model) modelCache.get(key);
		if (model == null) {
			ModelData data = null;
			int w = 64;
			int h = 768;
			switch (kind) {
			case 1:
				data = ModelData.load(modelArchive, id, 0);
				break;
			case 2:
				data = DefinitionLoader.load(id, (byte) 40).getModel(null, 1744013797);
				break;
			case 3:
				data = look != null ? look.buildModel((byte) 83) : null;
				break;
			case 4:
				ComponentDef comp = SceneObjectDef.loadSceneDef(id, -664337463);
				data = comp.buildModel(10, (byte) 41);
				w += comp.offsetX;
				h += comp.offsetY;
				break;
			case 6:
				data = DefinitionLoader.load(id, (byte) 45).getModel(cacheKey, 1891958639);
				break;
			}
			// A kind without a case leaves data null and is reported as a failed load. Kind 4
			// shifts the lighting values by the component's offsets before light.
			if (null == data) {
				loadFailed = true;
				return null;
			}
			model = data.light(w, h, -50, -10, -50);
			modelCache.put(model, key);
		}
		// Only the lit base model is cached; combining with def happens after every lookup, so the
		// combined result is built anew each call.
		if (def != null) {
			model = def.buildCombinedModel(model, scale, 128420513);
		}
		return model;
	}

	public boolean applyAnimator(int unused) {
		Animator animator = getAnimator(1740857274);
		if (animator == null) {
			return false;
		}
		boolean changed = false;
		// When idle with a clip set, all four steps apply; with no clip loaded, nothing is
		// applied. When busy, only the pending texts go out.
		if (!animator.isBusy(-555561187) && clipId != -1) {
			int x1 = animator.getBoundsX(-523888491);
			int y1 = animator.getBoundsY(1152787453);
			int w = animator.getWidth((byte) -36);
			int h = animator.getHeight(1904955935);
			ClippedRasterizer clip = getClipped(371911380);
			if (clip != null) {
				// The non-short-circuit | makes all four calls run even after one reports a
				// change.
				changed = changed | animator.applyClip(clip, (short) -408) | applyText(animator, 381752900)
						| animator.applyRect(x1, y1, 1288674527) | animator.applyOffset(w, h, (byte) -17);
			}
		} else if (animator.isBusy(-555561187)) {
			changed |= applyText(animator, -751863635);
		}
		// finish runs on every path that found an animator.
		animator.finish(1350430597);
		return changed;
	}

	public void initCharTable(int unused) {
		modelIndex = new ModelIndex();
		for (int j = 1; j <= 12; j++) {
			modelIndex.texture.put(j, 0, 1368624225);
		}
		for (char c = '\0'; c < ' '; c++) {
			modelIndex.texture.putChar(c, 0, 473191776);
		}
		modelIndex.texture.putChar('\u0080', 0, 561984836);
		modelIndex.texture.put(82, 2, 1368624225);
		modelIndex.texture.put(81, 2, 1368624225);
		modelIndex.texture.put(86, 2, 1368624225);
	}

	public ClippedRasterizer getClipped(int unused) {
		loadFailed = false;
		if (clipId == -1) {
			return null;
		}
		ClippedRasterizer clip = (ClippedRasterizer) clippedCache.get(clipId);
		if (null != clip) {
			return clip;
		}
		ClippedRasterizer loaded = Checksums.loadClipped(archive, PoolNode.owner, clipId, 0, 1891121533);
		if (null != loaded) {
			clippedCache.put(loaded, clipId);
		} else {
			loadFailed = true;
		}
		return loaded;
	}

	/**
	 * Loads the dialogue, then acts only when its state changed. A state of 100 or more returns
	 * true without building; entering state 2 builds the children and returns true, so they are
	 * built once per arrival at that state.
	 */
	public boolean updateDialogue(ResourceSource source, byte unused) {
		if (type == 11 && null != dialogue) {
			dialogue.load(source, (short) 19356);
			if (dialogue.getState(-917073960) != loginState) {
				loginState = dialogue.getState(-934226674);
				if (loginState >= 100) {
					return true;
				}
				if (2 == loginState) {
					buildChildren(1620784087);
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Does nothing unless the widget is type 11 and userId is not -1. Each literal "%userid%" is
	 * replaced before init, a failed init leaves dialogue null, and maps are created only when
	 * missing, so stored values survive a reload.
	 */
	public void loadDialogue(String text, ResourceSource source, long userId) {
		if (11 == type && -1L != userId) {
			String resolved = text.replaceAll("%userid%", Long.toString(userId));
			dialogue = new Dialogue();
			if (!dialogue.init(resolved, source, -1909822883)) {
				dialogue = null;
				return;
			}
			if (intMap == null || null == stringMap) {
				initMaps(296640153);
			}
			return;
		}
	}

	/**
	 * Each text is pushed once and then cleared, so later calls skip it until new text is set; |=
	 * keeps both pushes running.
	 */
	boolean applyText(Animator animator, int unused) {
		boolean changed = false;
		if (null != textA && !textA.isEmpty()) {
			changed |= animator.setText(HttpLoader.decodeTags(textA, -182594335), 1086312663);
			textA = "";
		}
		if (null != textB && !textB.isEmpty()) {
			changed |= animator.setTextB(HttpLoader.decodeTags(textB, -899223687), -966702085);
			textB = "";
		}
		return changed;
	}

	public NameSearch getNameSearch(byte unused) {
		return null != modelIndex ? modelIndex.search : null;
	}

	/**
	 * Legacy-format widgets always qualify; new-format ones need type 0, 11 or 12, a non-empty
	 * argument list, or version 1338.
	 */
	public boolean isInteractive(byte unused) {
		return (!newFormat || 0 == type || type == 11 || listReady || version == 1338 || type == 12);
	}

	/**
	 * Only signed non-negative values take the manual path with a leading '+'; others go to
	 * Integer.toString. For 255 in radix 16: digits becomes 3, the loop fills 'f' at index 2 then
	 * 'f' at index 1, giving "+ff". Digits 10 and up map to lowercase letters through 87 + digit.
	 */
	static String toRadix(int value, int radix, boolean signed, byte unused) {
		if (radix < 2 || radix > 36) {
			throw new IllegalArgumentException("" + radix);
		}
		if (signed && value >= 0) {
			int digits = 2;
			int rest = value / radix;
			for (; rest != 0; rest /= radix) {
				digits++;
			}
			char[] chars = new char[digits];
			chars[0] = '+';
			for (int k = digits - 1; k > 0; k--) {
				int before = value;
				value /= radix;
				int digit = before - value * radix;
				if (digit >= 10) {
					chars[k] = (char) (87 + digit);
				} else {
					chars[k] = (char) (digit + 48);
				}
			}
			return new String(chars);
		}
		return Integer.toString(value, radix);
	}

	/**
	 * Acts only in select mode: the selected child's args4, when present, is queued as a callback
	 * with the widget as source. Selection index and mode are cleared and invalidate is called
	 * even when no widget was found.
	 */
	static void handleSelect(int unused) {
		if (!client.selectMode) {
			return;
		}
		Widget widget = ButtonKind.getWidgetChild(SpellState.spellWidgetId, client.spellChildIndex, -1318941452);
		if (widget != null && null != widget.args4) {
			CallbackTask request = new CallbackTask();
			request.source = widget;
			request.args = widget.args4;
			EventQueue2.enqueue(request, (byte) 31);
		}
		client.selectedIndex = -1;
		client.selectMode = false;
		Ui.invalidate(widget, (byte) 115);
	}
}
