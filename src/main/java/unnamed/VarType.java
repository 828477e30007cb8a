/*
 * Ties three Java classes (Integer, Long, String) to a type id, a width and a ValueCodec, so
 * values can be read through a VarType or written by their runtime class. findByType scans the
 * values list for an exact class match and codecFor turns a miss into IllegalArgumentException.
 * The file also builds image tags and runs a breadth-first pathfinder over a 128x128 window,
 * writing a direction code and step count for each visited tile into PathBuffers arrays.
 */
package unnamed;

public class VarType implements ValueSelector {

	public static final VarType INTEGER;
	public static final VarType LONG;
	public static final VarType STRING;
	final ValueCodec codec;
	public final int typeId;
	public final Class javaType;
	public final int width;

	static {
		// Arguments are typeId, width, class, codec; LONG has id 2 and width 1 while STRING has id
		// 1 and width 2.
		INTEGER = new VarType(0, 0, Integer.class, new IntegerCodec());
		LONG = new VarType(2, 1, Long.class, new LongCodec());
		STRING = new VarType(1, 2, String.class, new StringCodec());
	}

	VarType(int typeId, int width, Class javaType, ValueCodec valueCodec) {
		this.typeId = typeId;
		this.width = width;
		this.javaType = javaType;
		this.codec = valueCodec;
	}

	public static VarType findByType(Class type, byte unused) {
		VarType[] types = values((short) 155);
		for (int i = 0; i < types.length; ++i) {
			VarType candidate = types[i];
			// Matching is by class identity, so int.class or a subclass finds nothing and null is
			// returned.
			if (type == candidate.javaType) {
				return candidate;
			}
		}
		return null;
	}

	public Object readValue(PacketBuffer buffer, int unused) {
		return this.codec.read(buffer, 1911852841);
	}

	public static void writeValue(Object value, PacketBuffer buffer, int unused) {
		// A null value throws NullPointerException at getClass; an unsupported class throws
		// IllegalArgumentException from codecFor.
		codecFor(value.getClass(), (byte) -2).write(value, buffer, -1165050397);
	}

	@Override
	public int getValue(byte unused) {
		return this.width;
	}

	public static VarType[] values(short unused) {
		// Builds a new array on each call, so every findByType scan allocates.
		return new VarType[] { INTEGER, LONG, STRING };
	}

	static ValueCodec codecFor(Class type, byte unused) {
		VarType varType = findByType(type, (byte) 54);
		if (varType == null) {
			throw new IllegalArgumentException();
		} else {
			return varType.codec;
		}
	}

	static String imgTag(int id, byte unused) {
		return "<img=" + id + ">";
	}

	// Breadth-first search over a 128x128 grid centred on the start tile.
	static final boolean findPath(int startX, int startY, AbstractWidget strategy, CollisionMap collisionMap, int unused) {
		int currentX = startX;
		int currentY = startY;
		// The start tile sits at local (64, 64), so subtracting graphBase maps world coordinates
		// into the 0 to 127 window.
		int localY = 64;
		int localX = 64;
		int graphBaseX = startX - localX;
		int graphBaseY = startY - localY;
		// Only tiles whose tileHeights entry is 0 are visited, so these arrays must be cleared
		// beforehand; 99 marks the start as visited and tileFlags holds step counts, 0 here.
		PathBuffers.tileHeights[localX][localY] = 99;
		PathBuffers.tileFlags[localX][localY] = 0;
		int queueEnd = 0;
		int queueStart = 0;
		// sortKeys and sortValues form a ring queue of x and y, wrapping with & 4095 for 4096
		// slots.
		PathBuffers.sortKeys[queueEnd] = startX;
		PathBuffers.sortValues[queueEnd++] = startY;
		boolean found = false;
		int[][] flags = collisionMap.flags;
		while (queueEnd != queueStart) {
			currentX = PathBuffers.sortKeys[queueStart];
			currentY = PathBuffers.sortValues[queueStart];
			queueStart = queueStart + 1 & 4095;
			int graphX = currentX - graphBaseX;
			int graphY = currentY - graphBaseY;
			// flags is indexed from the collision map's own base, which can differ from graphBase.
			int flagX = currentX - collisionMap.baseX;
			int flagY = currentY - collisionMap.baseY;
			// The strategy decides whether this tile ends the search; on success its coordinates
			// go to loadCount and cursor.
			boolean reached = strategy.onInteract(1, currentX, currentY, collisionMap, 373289746);
			if (reached) {
				PathBuffers.loadCount = currentX;
				PathBuffers.cursor = currentY;
				found = true;
				break;
			}
			// Each neighbour gets one more step than the current tile, so the start's neighbours
			// get 1.
			int nextDistance = PathBuffers.tileFlags[graphX][graphY] + 1;
			// A straight move is blocked when the destination's flags share any bit with that
			// move's mask; the code stored is 2 for x-1, 8 for x+1, 1 for y-1 and 4 for y+1.
			if (graphX > 0 && PathBuffers.tileHeights[graphX - 1][graphY] == 0 && (flags[flagX - 1][flagY] & 19136776) == 0) {
				PathBuffers.sortKeys[queueEnd] = currentX - 1;
				PathBuffers.sortValues[queueEnd] = currentY;
				queueEnd = queueEnd + 1 & 4095;
				PathBuffers.tileHeights[graphX - 1][graphY] = 2;
				PathBuffers.tileFlags[graphX - 1][graphY] = nextDistance;
			}
			if (graphX < 127 && PathBuffers.tileHeights[graphX + 1][graphY] == 0 && (flags[flagX + 1][flagY] & 19136896) == 0) {
				PathBuffers.sortKeys[queueEnd] = currentX + 1;
				PathBuffers.sortValues[queueEnd] = currentY;
				queueEnd = queueEnd + 1 & 4095;
				PathBuffers.tileHeights[graphX + 1][graphY] = 8;
				PathBuffers.tileFlags[graphX + 1][graphY] = nextDistance;
			}
			if (graphY > 0 && PathBuffers.tileHeights[graphX][graphY - 1] == 0 && (flags[flagX][flagY - 1] & 19136770) == 0) {
				PathBuffers.sortKeys[queueEnd] = currentX;
				PathBuffers.sortValues[queueEnd] = currentY - 1;
				queueEnd = queueEnd + 1 & 4095;
				PathBuffers.tileHeights[graphX][graphY - 1] = 1;
				PathBuffers.tileFlags[graphX][graphY - 1] = nextDistance;
			}
			if (graphY < 127 && PathBuffers.tileHeights[graphX][graphY + 1] == 0 && (flags[flagX][flagY + 1] & 19136800) == 0) {
				PathBuffers.sortKeys[queueEnd] = currentX;
				PathBuffers.sortValues[queueEnd] = currentY + 1;
				queueEnd = queueEnd + 1 & 4095;
				PathBuffers.tileHeights[graphX][graphY + 1] = 4;
				PathBuffers.tileFlags[graphX][graphY + 1] = nextDistance;
			}
			// Diagonals also need both adjacent straight tiles passable under their straight
			// masks, so corners are never cut; each code combines the straight ones, as 3 is 2 |
			// 1.
			if (graphX > 0 && graphY > 0 && PathBuffers.tileHeights[graphX - 1][graphY - 1] == 0 && (flags[flagX - 1][flagY - 1] & 19136782) == 0 && (flags[flagX - 1][flagY] & 19136776) == 0 && (flags[flagX][flagY - 1] & 19136770) == 0) {
				PathBuffers.sortKeys[queueEnd] = currentX - 1;
				PathBuffers.sortValues[queueEnd] = currentY - 1;
				queueEnd = queueEnd + 1 & 4095;
				PathBuffers.tileHeights[graphX - 1][graphY - 1] = 3;
				PathBuffers.tileFlags[graphX - 1][graphY - 1] = nextDistance;
			}
			if (graphX < 127 && graphY > 0 && PathBuffers.tileHeights[graphX + 1][graphY - 1] == 0 && (flags[flagX + 1][flagY - 1] & 19136899) == 0 && (flags[flagX + 1][flagY] & 19136896) == 0 && (flags[flagX][flagY - 1] & 19136770) == 0) {
				PathBuffers.sortKeys[queueEnd] = currentX + 1;
				PathBuffers.sortValues[queueEnd] = currentY - 1;
				queueEnd = queueEnd + 1 & 4095;
				PathBuffers.tileHeights[graphX + 1][graphY - 1] = 9;
				PathBuffers.tileFlags[graphX + 1][graphY - 1] = nextDistance;
			}
			if (graphX > 0 && graphY < 127 && PathBuffers.tileHeights[graphX - 1][graphY + 1] == 0 && (flags[flagX - 1][flagY + 1] & 19136824) == 0 && (flags[flagX - 1][flagY] & 19136776) == 0 && (flags[flagX][flagY + 1] & 19136800) == 0) {
				PathBuffers.sortKeys[queueEnd] = currentX - 1;
				PathBuffers.sortValues[queueEnd] = currentY + 1;
				queueEnd = queueEnd + 1 & 4095;
				PathBuffers.tileHeights[graphX - 1][graphY + 1] = 6;
				PathBuffers.tileFlags[graphX - 1][graphY + 1] = nextDistance;
			}
			if (graphX < 127 && graphY < 127 && PathBuffers.tileHeights[graphX + 1][graphY + 1] == 0 && (flags[flagX + 1][flagY + 1] & 19136992) == 0 && (flags[flagX + 1][flagY] & 19136896) == 0 && (flags[flagX][flagY + 1] & 19136800) == 0) {
				PathBuffers.sortKeys[queueEnd] = currentX + 1;
				PathBuffers.sortValues[queueEnd] = currentY + 1;
				queueEnd = queueEnd + 1 & 4095;
				PathBuffers.tileHeights[graphX + 1][graphY + 1] = 12;
				PathBuffers.tileFlags[graphX + 1][graphY + 1] = nextDistance;
			}
		}
		// If the queue empties without a match, the last dequeued tile is still written out and
		// false is returned.
		PathBuffers.loadCount = currentX;
		PathBuffers.cursor = currentY;
		return found;
	}
}
