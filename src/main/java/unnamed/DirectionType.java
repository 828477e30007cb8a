/*
 * Constant instances, each holding an ordinal, a value returned through ValueSelector.getValue and
 * a group read by getGroup. The static block gives every constant an ordinal equal to its value,
 * using 0 to 16 once each. Groups repeat across constants, for example WALL and EAST share 1, and
 * NONE alone has group -1.
 */
package unnamed;

public class DirectionType implements ValueSelector {

	@Override
	public int getValue(byte dummy) {
		return value;
	}

	final int ordinal;
	final int value;

	int getGroup(int dummy) {
		return this.group;
	}

	/**
	 * The name argument and the last int are not stored; only ordinal, value and group are kept.
	 */
	DirectionType(int ordinal, int value, String name, int group, int dummy) {
		this.ordinal = ordinal;
		this.value = value;
		this.group = group;
	}

	static final DirectionType FLOOR;
	static final DirectionType WALL;
	static final DirectionType DOOR;
	static final DirectionType STAIRS;
	static final DirectionType RAMP;
	static final DirectionType BRIDGE;
	static final DirectionType CORNER;
	static final DirectionType EDGE;
	static final DirectionType BLOCK;
	final int group;

	static final DirectionType NORTH;
	static final DirectionType EAST;
	static final DirectionType SOUTH;
	static final DirectionType WEST;
	static final DirectionType NORTH_EAST;
	static final DirectionType NORTH_WEST;
	static final DirectionType DEFAULT;
	static final DirectionType NONE;
	
	
	
	static {
		FLOOR = new DirectionType(6, 6, (String) null, 5, 1);
		WALL = new DirectionType(2, 2, (String) null, 1, 2);
		DOOR = new DirectionType(13, 13, (String) null, 3, 7);
		STAIRS = new DirectionType(4, 4, (String) null, 3, 1);
		RAMP = new DirectionType(5, 5, (String) null, 4, 1);
		BRIDGE = new DirectionType(3, 3, (String) null, 2, 2);
		CORNER = new DirectionType(7, 7, (String) null, 6, 3);
		EDGE = new DirectionType(8, 8, (String) null, 7, 3);
		BLOCK = new DirectionType(9, 9, (String) null, 8, 3);
		NORTH = new DirectionType(10, 10, (String) null, 0, 7);
		EAST = new DirectionType(11, 11, (String) null, 1, 7);
		SOUTH = new DirectionType(12, 12, (String) null, 2, 7);
		WEST = new DirectionType(14, 14, (String) null, 4, 7);
		NORTH_EAST = new DirectionType(15, 15, (String) null, 5, 7);
		NORTH_WEST = new DirectionType(16, 16, (String) null, 0, 5);
		NONE = new DirectionType(0, 0, (String) null, -1, -1);
		DEFAULT = new DirectionType(1, 1, (String) null, 0, 2);
	}
}
