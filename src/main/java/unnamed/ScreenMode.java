/*
 * Defines four ScreenMode constants, each pairing an id with a flags byte that getValue returns.
 * It also holds static helpers that reset the session counter, set the sprite and model archives,
 * close regions and clear a pending widget, open random.dat, and scale a packed value.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ScreenMode implements ValueSelector {
	final int id;
	final byte flags;
	static final ScreenMode FULL;
	@Override
	public int getValue(byte unused) {
		return this.flags;
	}
	static final ScreenMode HALF;
	static void resetSession(int unused) {
		client.sessionCounter = 0;
		client.sessionActive = false;
	}
	static final ScreenMode SPLIT;
	public static void setStreams(IndexedArchive spriteArchive, IndexedArchive modelArchive, int unused) {
		SpotDefinition.spriteLoader = spriteArchive;
		SpotDefinition.modelLoader = modelArchive;
	}
	static {
		// getValue returns flags, not id, so the values run NONE 0, SPLIT 1, FULL 2, HALF 3 while
		// the ids are 2, 3, 0, 1.
		NONE = new ScreenMode(2, (byte) 0);
		SPLIT = new ScreenMode(3, (byte) 1);
		FULL = new ScreenMode(0, (byte) 2);
		HALF = new ScreenMode(1,(byte) 3);
	}
	ScreenMode(int id, byte flags) {
		this.id = id;
		this.flags = flags;
	}
	static void resetWorldState(int unused) {
		PoolNode packet = PacketFactory.create(MessageType.type26, client.packetWriter.cipher,(byte) 52);
		client.packetWriter.queuePacket(packet,(short) 9233);
		ScriptStack.batchMode = true;
		for (RegionLoader region = (RegionLoader) client.regionLoaders.first(); region != null; region = (RegionLoader) client.regionLoaders.next()) {
			// Closes every region whose tileX is 0 or 3 while batchMode is set; batchMode is
			// cleared again after the pending widget is handled.
			if (0 == region.tileX || 3 == region.tileX) {
				CodecRegistry.closeRegion(region,true,(byte) 87);
			}
		}
		if (null != client.pendingWidget) {
			Ui.invalidate(client.pendingWidget,(byte) 87);
			client.pendingWidget = null;
		}
		ScriptStack.batchMode = false;
	}
	public static void openRandomDat(int unused) {
		try {
			File file = new File(SortComparator.label, "random.dat");
			// Tries each directory name under each prefix in ModelBounds.labels and takes the
			// first random.dat found.
			if (!file.exists()) {
				search:
				for (int i = 0; i < MusicPatchIndex.directoryNames.length; i++) {
					for (int j = 0; j < ModelBounds.labels.length; j++) {
						File file2 = new File(ModelBounds.labels[j] + MusicPatchIndex.directoryNames[i] + File.separatorChar + "random.dat");
						if (file2.exists()) {
							ShapeLookup.randomDat = new BufferedRandomAccess(new FileStorage(file2,"rw",25L),24, 0);
							break search;
						}
					}
				}
			} else {
				ShapeLookup.randomDat = new BufferedRandomAccess(new FileStorage(file,"rw",25L),24, 0);
			}
			// When no copy was found, opening the file in rw mode creates it, and writing back one
			// byte gives it content before it is wrapped. Any IOException is swallowed, leaving
			// randomDat as it was.
			if (null == ShapeLookup.randomDat) {
				RandomAccessFile file3 = new RandomAccessFile(file,"rw");
				int read = file3.read();
				file3.seek(0L);
				file3.write(read);
				file3.seek(0L);
				file3.close();
				ShapeLookup.randomDat = new BufferedRandomAccess(new FileStorage(file,"rw",25L), 24, 0);
			}
		} catch (IOException e) {}
	}
	static final ScreenMode NONE;
	// Scales the low 7 bits of the value, clamped to 2..126, and keeps the bits above them
	static final int scaleValue(int value,int scale,int unused) {
		if (value == -2) {
			return 12345678;
		} else if (value == -1) {
			if (scale < 2) {
				scale = 2;
			} else if (scale > 126) {
				scale = 126;
			}
			return scale;
		} else {
			// With value 0x1C0 and scale 64: the low bits 64 scale to 64 * 64 / 128 = 32, and
			// adding the kept 0x180 returns 0x1A0. The 0xff80 mask drops any bits above 15.
			int a = (value & 127) * scale / 128;
			if (a < 2) {
				a = 2;
			} else if (a > 126) {
				a = 126;
			}
			return a + (value & 0xff80);
		}
	}
}
