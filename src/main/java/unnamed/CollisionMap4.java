/*
 * Stores 4096 ints as a 64-by-64 grid and maps MiscUtil.tags entries through
 * BitTables.extractPlane.
 */
package unnamed;

public final class CollisionMap4 {

	final int[] flags;

	CollisionMap4() {
		flags = new int[4096];
	}

	CollisionMap4(int[] flags) {
		this.flags = flags;
	}

	// 64x64 grid stored row by row
	final int flagAt(int x, int y, int unused) {
		// For example, x 3, y 2 reads index 131.
		return this.flags[y * 64 + x];
	}

	public static int getNameOf(int index, byte unused) {
		return BitTables.extractPlane(MiscUtil.tags[index]);
	}

}
