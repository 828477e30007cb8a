/*
 * A rectangular zone piece that links a range of local regions on one or more planes to a range of
 * world regions. Bounds are stored in 64-tile region units. Coordinates are moved by a fixed
 * offset in each direction. read must run before any query, because it fills every field.
 */
package unnamed;

public class RectObject implements MapPart {

	//rectangular map part mapping a local tile area onto a world area

	int inputPlane;
	/**
	 * Count of planes covered, starting at inputPlane, so plane 2 with width 3 spans planes 2..4.
	 */
	int width;
	int minWorldX;
	int maxWorldX;
	int minWorldY;
	int maxWorldY;
	int minLocalX;
	int maxLocalX;
	int minLocalY;
	int maxLocalY;

	/**
	 * Widens the zone's region bounds to include this rectangle; only this piece's world range
	 * affects the zone.
	 */
	@Override
	public void applyBounds(MapZone zone, byte unused) {

		if(zone.minX > this.minWorldX) {
			zone.minX = this.minWorldX;
		}

		if(zone.maxX < this.maxWorldX) {
			zone.maxX = this.maxWorldX;
		}

		if(zone.minY > this.minWorldY) {
			zone.minY = this.minWorldY;
		}

		if(zone.maxY < this.maxWorldY) {
			zone.maxY = this.maxWorldY;
		}

	}

	/**
	 * Checks the plane range first and then the region of x and y (x >> 6) against the inclusive
	 * local bounds.
	 */
	@Override
	public boolean containsLocal(int plane, int x, int y, int unused) {

		if(plane >= this.inputPlane && plane < this.width + this.inputPlane) {
			return x >> 6 < this.minLocalX || x >> 6 > this.maxLocalX ? false : y >> 6 >= this.minLocalY && y >> 6 <= this.maxLocalY;
		} else {
			return false;
		}
	}

	@Override
	public boolean containsTile(int x, int y, short unused) {
		return x >> 6 >= this.minWorldX && x >> 6 <= this.maxWorldX ? y >> 6 >= this.minWorldY && y >> 6 <= this.maxWorldY : false;
	}

	/**
	 * Moves a local point into the world range by shifting it by the region offset. For example,
	 * minLocalX 50, minWorldX 40 and x 3210 give 2560 - 3200 + 3210 = 2570.
	 */
	@Override
	public int[] getLocalTiles(int plane, int x, int y, byte unused) {

		if(!this.containsLocal(plane, x, y, 1861452568)) {
			return null;
		}
		int[] coords = new int[2];
		coords[0] = this.minWorldX * 64 - this.minLocalX * 64 + x;
		coords[1] = y + (this.minWorldY * 64 - this.minLocalY * 64);
		return coords;
	}

	/**
	 * Inverse of getLocalTiles. The result always uses inputPlane, even when width covers more
	 * planes.
	 */
	@Override
	public PackedPosition getPosition(int x, int y, int unused) {

		if(!this.containsTile(x, y, (short) 7854)) {
			return null;
		}
		int localX = x + (this.minLocalX * 64 - this.minWorldX * 64);
		int localY = this.minLocalY * 64 - this.minWorldY * 64 + y;
		return new PackedPosition(this.inputPlane, localX, localY);

	}

	/**
	 * Fields are read as two unsigned bytes and then eight unsigned shorts. The shorts come in
	 * local min, local max, world min and world max order.
	 */
	@Override
	public void read(PacketBuffer buffer, int unused) {

		this.inputPlane = buffer.readUByte((byte) -10);
		this.width = buffer.readUByte((byte) -71);
		this.minLocalX = buffer.readUShort((byte) 24);
		this.minLocalY = buffer.readUShort((byte) -13);
		this.maxLocalX = buffer.readUShort((byte) -40);
		this.maxLocalY = buffer.readUShort((byte) -13);
		this.minWorldX = buffer.readUShort((byte) -51);
		this.minWorldY = buffer.readUShort((byte) 73);
		this.maxWorldX = buffer.readUShort((byte) 44);
		this.maxWorldY = buffer.readUShort((byte) -49);
		this.initFlags((byte) 1);
	}

	void initFlags(byte unused) {}

	RectObject() {}

	/**
	 * The widget id is popped before the opcode is checked, so it is consumed even when 2 is
	 * returned for an unhandled opcode.
	 */
	static int runClientScript(int opcode, Context context, boolean flag, int unused) {

		Widget widget = DefinitionProvider.getWidget(ScriptStack.intStack[--FileSystem.intStackSize], 267791426);

		if (2800 == opcode) {
			ScriptStack.intStack[++FileSystem.intStackSize - 1] = Config.getWidgetConfig(widget, (byte) 116);
			return 1;
		} else if (2801 == opcode) {
			int actionIndex = ScriptStack.intStack[--FileSystem.intStackSize];
			--actionIndex;
			if(null != widget.actions && actionIndex < widget.actions.length && widget.actions[actionIndex] != null) {
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = widget.actions[actionIndex];
			} else {
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
			}
			return 1;
		} else if(opcode == 2802) {
			if(widget.nameText == null) {
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
			} else {
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = widget.nameText;
			}
			return 1;
		} else {
			return 2;
		}

	}

	/**
	 * Tests bit 30 of the value.
	 */
	public static boolean isFlagSet(int value, int unused) {
		return (value >> 30 & 1) != 0;
	}

}
