/*
 * Decodes a named zone from a buffer into header fields and a list of MapPart pieces, then lets
 * each piece widen the zone's bounds. Bounds are kept in 64-tile region units. Lookups ask the
 * pieces in list order and take the first match. The zone also has a script handler for opcodes
 * 1800 to 1802, which reads a widget and pushes results onto the shared script stacks.
 */
package unnamed;

import java.util.LinkedList;

public class MapZone {

	String name;
	static ResourceLoader3 sharedLoader;
	int level = -1;
	PackedPosition position = null;
	/**
	 * Bounds start inverted so the first applyBounds call sets them. A zone with no parts keeps
	 * minX above maxX, so containsTile rejects every tile.
	 */
	int minX = Integer.MAX_VALUE;
	int maxX = 0;
	int minY = Integer.MAX_VALUE;
	int maxY = 0;
	int orientation = -1;
	boolean solid = false;
	LinkedList parts;
	String modelName;
	int index = -1;
	static ResourceListener sharedSprites;
	static BlockStore sharedTextures;

	/**
	 * Fields are read in a fixed wire order: two strings, a packed position, orientation, one byte
	 * that is skipped, the solid flag, the level and then the part count. The part count is an
	 * unsigned byte, so at most 255 parts are read.
	 */
	public void decode(PacketBuffer buffer, int index, byte unused) {

		this.index = index;
		this.name = buffer.readCString(262864078);
		this.modelName = buffer.readCString(262864078);
		this.position = new PackedPosition(buffer.readInt((byte) -40));
		this.orientation = buffer.readInt((byte) -97);
		buffer.readUByte((byte) -103);
		this.solid = 1 == buffer.readUByte((byte) -118);
		this.level = buffer.readUByte((byte) -94);
		int partCount = buffer.readUByte((byte) -17);
		this.parts = new LinkedList<MapPart>();

		for(int i = 0; i < partCount; ++i) {
			this.parts.add(this.readPart(buffer, -1065259744));
		}

		// Runs after every part has been read, because the bounds are only widened from the parts
		// that are already in the list.
		this.initParts(1766044231);

	}

	/**
	 * Reads a type byte and maps it through ArrayUtil.findById to a ScreenMode. The mode's id then
	 * chooses the concrete part, and that part reads its own fields. An id outside 0..3 throws
	 * IllegalStateException.
	 */
	MapPart readPart(PacketBuffer buffer, int unused) {

		int typeId = buffer.readUByte((byte) -20);
		ScreenMode type = (ScreenMode) ArrayUtil.findById(new ScreenMode[] {ScreenMode.HALF, ScreenMode.FULL, ScreenMode.NONE, ScreenMode.SPLIT}, typeId, -64869887);
		Object unusedRef = null;
		MapPart part;

		switch(type.id) {
			case 0:
				part = new SoundFxIndex();
				break;
			case 1:
				part = new TileObject();
				break;
			case 2:
				part = new RectObject();
				break;
			case 3:
				part = new SortableTile();
				break;
			default:
				throw new IllegalStateException("");
		}

		//this read() call appears to be polymorphic
		part.read(buffer, 1737950913);

		return part;

	}

	/**
	 * Unlike containsTile, this skips the zone bounds check and returns the first part's
	 * translation, or null if no part claims the tile.
	 */
	public PackedPosition findPosition(int x, int y, byte unused) {

		for (MapPart part : (LinkedList<MapPart>) this.parts) {
			if (part.containsTile(x, y, (short) -11823)) {
				return part.getPosition(x, y, 1584933614);
			}
		}

		return null;
	}

	void initParts(int unused) {

		for (MapPart part : (LinkedList<MapPart>) this.parts) {
			part.applyBounds(this, (byte) 86);
		}

	}

	public int getIndex(int unused) {
		return this.index;
	}

	/**
	 * First does a cheap region-level check against the zone bounds and only then asks each part;
	 * e.g. tile 130 falls in region 2.
	 */
	public boolean containsTile(int x, int y, int unused) {
		int regionX = x / 64;
		int regionY = y / 64;
		if (regionX >= this.minX && regionX <= this.maxX) {
			if (regionY >= this.minY && regionY <= this.maxY) {
				for (MapPart part : (LinkedList<MapPart>) this.parts) {
					if (part.containsTile(x, y, (short) -6799)) {
						return true;
					}
				}
				return false;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public String getName(int unused) {
		return this.name;
	}
	public MapZone() {}//explicitly declare empty constructor

	public PackedPosition copyPosition(int unused) {
		return new PackedPosition(this.position);
	}

	public int getLevel(int unused) {
		return this.level;
	}

	public int getMaxX(byte unused) {
		return this.maxX;
	}

	public int getMinY(int unused) {
		return this.minY;
	}

	public int getMaxY(int unused) {
		return this.maxY;
	}

	public int getX(int unused) {
		return this.position.x;
	}

	int getOrientation(byte unused) {
		return this.orientation;
	}

	public int getY(byte unused) {
		return this.position.y;
	}

	public int getMinX(byte unused) {
		return this.minX;
	}

	/**
	 * Returns the translation from the first part whose local range holds the plane and point, or
	 * null when none does.
	 */
	public int[] getLocalCoords(int plane, int x, int y, int unused) {

		for(MapPart part : (LinkedList<MapPart>) this.parts) {
			if (part.containsLocal(plane, x, y, 504440693)) {
				return part.getLocalTiles(plane, x, y, (byte) -52);
			}
		}

		return null;
	}

	public boolean isSolid(int unused) {
		return this.solid;
	}

	public String getModelName(byte unused) {
		return this.modelName;
	}

	public boolean hasPart(int plane, int x, int y, byte unused) {

		for(MapPart part : (LinkedList<MapPart>) this.parts) {
			if (part.containsLocal(plane, x, y, 986597458)) {
				return true;
			}
		}

		return false;
	}
	public int getPlane(byte unused) {
		return this.position.plane;
	}

	/**
	 * Returns 1 when the opcode was handled and 2 otherwise. The useAlternate flag picks which
	 * static widget is read.
	 */
	static int runScriptOp(int opcode, Context context, boolean useAlternate, int unused) {
		Widget widget = useAlternate ? RadixParser.stringCache : SceneLoader.activeLoader;
		if (opcode == 1800) {
			ScriptStack.intStack[++FileSystem.intStackSize - 1] = Config.getWidgetConfig(widget, (byte) 12);
			return 1;
		} else if (1801 == opcode) {
			// The script passes a one-based action index. If there are no actions, the index is
			// past the end or the slot is empty, an empty string is pushed instead.
			int actionIndex = ScriptStack.intStack[--FileSystem.intStackSize];
			--actionIndex;
			if(null != widget.actions && actionIndex < widget.actions.length && widget.actions[actionIndex] != null) {
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = widget.actions[actionIndex];
			} else {
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
			}

			return 1;
		} else if (1802 == opcode) {
			if (widget.nameText == null) {
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
			} else {
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = widget.nameText;
			}

			return 1;
		} else {
			return 2;
		}
	}

}
