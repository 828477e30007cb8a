/*
 * pollLoad acts only while ClientGlobals.frameTick is 1. Once sharedCache's gain is spent or it
 * stops playing, the cache is rewound and cleared, and frameTick moves to 2 if LoadQueue.next is
 * queued, or 0 if not. Otherwise the gain is lowered by clickCount each call.
 */
package unnamed;

public final class ResourceLoader2 {

	int bufferHead;

	int bufferEnd;

	int uploadCount;

	int gapSize;

	int markIndex;

	int queueLength;

	int valueCount;

	int retryCount;

	int fileOffset;

	int blockSize;

	int jobCount;

	int xPos;

	int index;

	int offsetY;

	int nodeCount;

	int keyCount;

	int accumulator;

	int stateFlags;

	/**
	 * Drops the low 17 bits and returns the next 32 bits as an int.
	 */
	public static int upperBits(long value) {
		value >>>= 17;
		return (int) (value & 0xFFFFFFFFL);
	}

	public static void pollLoad(byte ignored) {
		try {
			if (1 != ClientGlobals.frameTick) {
				return;
			}

			int available = ShapeFlag.sharedCache.getGain(-278818537);
			if (available <= 0 || !ShapeFlag.sharedCache.isPlaying((byte) 32)) {
				ShapeFlag.sharedCache.rewind((byte) 20);
				ShapeFlag.sharedCache.disposePatches((short) 16022);
				// A pending queue entry leaves frameTick at 2 for the next stage.
				if (null != LoadQueue.next) {
					ClientGlobals.frameTick = 2;
				} else {
					ClientGlobals.frameTick = 0;
				}

				ClientGlobals.activeCanvas = null;
				ByteArrayFactory.buffer = null;
				return;
			}

			// The gain falls by clickCount but never below 0. For example, gain 5 with clickCount
			// 8 becomes 0.
			int delta = available - ClientGlobals.clickCount;
			if (delta < 0) {
				delta = 0;
			}

			ShapeFlag.sharedCache.setGain(delta, (byte) 9);
		} catch (Exception e) {
			e.printStackTrace();
			ShapeFlag.sharedCache.rewind((byte) 20);
			ClientGlobals.frameTick = 0;
			ClientGlobals.activeCanvas = null;
			ByteArrayFactory.buffer = null;
			LoadQueue.next = null;
		}
	}

	ResourceLoader2() {
	}
}
