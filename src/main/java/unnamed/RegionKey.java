/*
 * Identifies a block of map data by regionX, regionY, chunkX and chunkZ and decodes it from a
 * PacketBuffer in two steps. readHeader reads the identifying fields with plane, origin, local
 * position and group and file ids. decodeTiles later reads a body, checks that it names the same
 * region and chunk, and decodes only that chunk's 8 by 8 tiles. equals and hashCode use the same
 * four identity fields, so decoded keys can sit in a HashSet. executeScriptCommand is a separate
 * static handler for widget script opcodes.
 */
package unnamed;

public class RegionKey extends ArchiveHeader {
	int localY;
	int localX;
	int chunkX;
	int chunkZ;
	int getChunkZ(int unused) {
		return this.chunkZ;
	}
	@Override
	public boolean equals(Object object) {
		if (!(object instanceof RegionKey)) {
			return false;
		}
		RegionKey key = (RegionKey) object;
		if (regionX != key.regionX || regionY != key.regionY) {
			return false;
		}
		if (chunkX != key.chunkX || chunkZ != key.chunkZ) {
			return false;
		}
		return true;
	}
	@Override
	public int hashCode() {
		// Packs each field into its own byte: regionX 3, regionY 4, chunkX 5, chunkZ 6 give
		// 0x06050403. Larger values overlap the next byte, which only adds collisions, since
		// equals still compares the full values.
		return regionX | (regionY << 8) | (chunkX << 16) | (chunkZ << 24);
	}
	int getLocalX(int unused) {
		return localX;
	}
	int getLocalY(int unused) {
		return this.localY;
	}
	int getChunkX(int unused) {
		return this.chunkX;
	}
	/**
	 * Fields must be read in stream order. localX comes before localY.
	 */
	void readHeader(PacketBuffer buffer,byte unused) {
		int type = buffer.readUByte((byte) -110);
		// IllegalStateException here is caught by SceneState.decodeScene, which then drops this
		// entry.
		if (type != SortHelper.ONE.id) {
			throw new IllegalStateException("");
		}
		this.minPlane = buffer.readUByte((byte) -33);
		this.planeCount = buffer.readUByte((byte) -42);
		originX = buffer.readUShort((byte) 60);
		originY = buffer.readUShort((byte) -50);
		this.localX = buffer.readUByte((byte) -88);
		this.localY = buffer.readUByte((byte) -78);
		regionX = buffer.readUShort((byte) -10);
		regionY = buffer.readUShort((byte) 43);
		this.chunkX = buffer.readUByte((byte) -39);
		this.chunkZ = buffer.readUByte((byte) -112);
		this.groupId = buffer.readNullableSmart(390261088);
		this.fileId = buffer.readNullableSmart(1058061475);
	}
	@Override
	void decodeTiles(PacketBuffer buffer,int unused) {
		// planeCount comes from a header byte and is capped at 4 before it sizes the arrays;
		// underlays always has one plane.
		this.planeCount = Math.min(this.planeCount, 4);
		this.underlays = new short[1][64][64];
		this.overlays = new short[this.planeCount][64][64];
		this.shapes = new byte[this.planeCount][64][64];
		this.rotations = new byte[this.planeCount][64][64];
		this.cells = new TileCell[this.planeCount][64][64][];
		// The body repeats the type check and the four identity bytes; both mismatches throw
		// IllegalStateException.
		int type = buffer.readUByte((byte) -53);
		if (ShapeFlag.ONE_FLAG.value != type) {
			throw new IllegalStateException("");
		}
		int readRegionX = buffer.readUByte((byte) -34);
		int readRegionY = buffer.readUByte((byte) -119);
		int readChunkX = buffer.readUByte((byte) -10);
		int readChunkZ = buffer.readUByte((byte) -93);
		// The body must belong to the same region and chunk as the header
		if (this.regionX == readRegionX && this.regionY == readRegionY && this.chunkX == readChunkX && readChunkZ == this.chunkZ) {
			// Only the 64 tiles of this chunk are decoded, with y varying fastest: chunkX 2 covers
			// tile x 16 to 23.
			for (int x = 0; x < 8; x++) {
				for (int y = 0; y < 8; y++) {
					this.decodeTile(this.chunkX * 8 + x,y + this.chunkZ * 8, buffer,-1934263112);
				}
			}
			return;
		}
		throw new IllegalStateException("");
	}
	RegionKey() {
	}
	/**
	 * Opcodes from 2000 up pop a widget id from the int stack and are folded down by 1000; lower
	 * opcodes use one of two preset widgets chosen by useFirst. So 2003 runs the 1003 branch on
	 * the looked-up widget. Returns 1 when handled and 2 for any other opcode.
	 */
	static int executeScriptCommand(int opcode,Context context,boolean useFirst,byte unused) {
		Widget widget;
		int id = -1;
		if (opcode >= 2000) {
			opcode -= 1000;
			id = ScriptStack.intStack[--FileSystem.intStackSize];
			widget = DefinitionProvider.getWidget(id,-2007461971);
		} else {
			widget = useFirst ? RadixParser.stringCache : SceneLoader.activeLoader;
		}
		if (1000 == opcode) {
			// Drops four values at once and reads them from the lowest, so the first value pushed
			// lands in xPos.
			FileSystem.intStackSize -= 4;
			widget.xPos = ScriptStack.intStack[FileSystem.intStackSize];
			widget.yPos = ScriptStack.intStack[1 + FileSystem.intStackSize];
			widget.wrapWidth = ScriptStack.intStack[2 + FileSystem.intStackSize];
			widget.mediaIndex = ScriptStack.intStack[3 + FileSystem.intStackSize];
			Ui.invalidate(widget,(byte) 88);
			SceneLocations.clientInstance.relayout(widget,1256466144);
			// Children are laid out again only for widgets found by id whose type is 0; id >> 16
			// selects the widget group.
			if (-1 != id && 0 == widget.type) {
				ComponentEntry.layoutChildren(Components.widgetGroups[id >> 16],widget,false,2110372352);
			}
			return 1;
		} else if (opcode == 1001) {
			FileSystem.intStackSize -= 4;
			widget.gridCols = ScriptStack.intStack[FileSystem.intStackSize];
			widget.gridRows = ScriptStack.intStack[FileSystem.intStackSize + 1];
			widget.countA = ScriptStack.intStack[2 + FileSystem.intStackSize];
			widget.countB = ScriptStack.intStack[3 + FileSystem.intStackSize];
			Ui.invalidate(widget,(byte) 40);
			SceneLocations.clientInstance.relayout(widget,1366861291);
			if (id != -1 && widget.type == 0) {
				ComponentEntry.layoutChildren(Components.widgetGroups[id >> 16],widget,false,2124225791);
			}
			return 1;
		} else if (1003 == opcode) {
			boolean value = ScriptStack.intStack[--FileSystem.intStackSize] == 1;
			// Invalidates only when the value changes.
			if (value != widget.clipped) {
				widget.clipped = value;
				Ui.invalidate(widget,(byte) 55);
			}
			return 1;
		} else if (opcode == 1005) {
			widget.noClickThrough = ScriptStack.intStack[--FileSystem.intStackSize] == 1;
			return 1;
		} else if (1006 == opcode) {
			widget.noScrollThrough = ScriptStack.intStack[--FileSystem.intStackSize] == 1;
			return 1;
		} else if (1100 == opcode) {
			// Ours: pops the widget's text.
			widget.textA = ScriptStack.stringStack[--ScriptStack.stringStackSize];
			Ui.invalidate(widget,(byte) 0);
			return 1;
		} else if (1101 == opcode) {
			// Ours: pops n, then the n + 1 ints under it (a script id and its arguments): the
			// widget's key listener, run with each key press.
			int count = ScriptStack.intStack[--FileSystem.intStackSize];
			FileSystem.intStackSize -= count + 1;
			widget.argsG = new Object[count + 1];
			for (int i = 0; i <= count; i++) {
				widget.argsG[i] = ScriptStack.intStack[FileSystem.intStackSize + i];
			}
			return 1;
		} else if (1102 == opcode) {
			// Ours: pops an op (0-10) and a key code (KeyTable): a press of the key does the
			// widget's op, as WidgetEventNode runs the ops of keys.
			FileSystem.intStackSize -= 2;
			int op = ScriptStack.intStack[FileSystem.intStackSize];
			if (widget.opIds == null) {
				widget.opIds = new int[11][];
				widget.opFlags = new byte[11][];
				widget.opDelay = new int[11];
			}
			widget.opIds[op] = new int[] {ScriptStack.intStack[FileSystem.intStackSize + 1]};
			widget.opFlags[op] = new byte[1];
			widget.hasOpMode = true;
			return 1;
		} else {
			return 2;
		}
	}
}
