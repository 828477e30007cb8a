/*
 * Builds a table of instruction sets for one group of a primary archive, indexed by file id. The
 * first two bytes of each file name a parameter group, which is loaded from a secondary archive.
 * During construction a local queue holds the groups already loaded, so files that share a key
 * reuse one group object. A static helper returns raw bytes from a byte array, optionally copied,
 * or from a byte stream.
 */
package unnamed;

public class FileIndexLoader extends Linkable {

	public static int[] indexIds;

	public boolean isEntryReady(int index, int t) {
		return entries[index].hasSpecialEntry;
	}

	/**
	 * Null gives null, and any type other than byte[] or ByteStream throws
	 * IllegalArgumentException.
	 */
	public static byte[] toBytes(Object value, boolean copy, int t) {
		if (null == value) {
			return null;
		}
		if (value instanceof byte[]) {
			byte[] bytes = (byte[]) value;
			if (copy) {
				return PageCache.copyBytes(bytes, -1587631557);
			}
			return bytes;
		}
		if (value instanceof ByteStream) {
			return ((ByteStream) value).encodeBytes((byte) -108);
		}
		throw new IllegalArgumentException();
	}

	public FileIndexLoader(IndexedArchive primary, IndexedArchive secondary, int group, boolean swapped) {
		EntityQueue queue = new EntityQueue();
		this.entries = new InstructionSet[primary.getFileCount(group, (byte) -96)];
		int[] fileIds = primary.getFileIds(group, -2122430582);
		
		for (int fileIndex = 0; fileIndex < fileIds.length; fileIndex++) {
			byte[] data = primary.getFileBytes(group, fileIds[fileIndex], (byte) 1);
			ParamGroup paramGroup = null;
			// Big-endian unsigned 16-bit key, so bytes 0x01 and 0x2C give 256 + 44 = 300; a file
			// with fewer than two bytes throws here.
			int key = (data[0] & 0xff) << 8 | data[1] & 0xff;
			// Linear search of the groups loaded so far; the queue lives only for this
			// constructor, so nothing is shared between loaders.
			ParamGroup node = (ParamGroup) queue.nextFromHead();
			
			for (; null != node; node = (ParamGroup) queue.nextFromCursor()) {
				if (node.groupId == key) {
					paramGroup = node;
					break;
				}
			}
			
			if (null == paramGroup) {
				byte[] groupData;
				// swapped decides which of the two position arguments gets the key, while the
				// other one is 0.
				if (swapped) {
					groupData = secondary.getFileData(0, key, 1178871473);
				} else {
					groupData = secondary.getFileData(key, 0, 860852001);
				}
				paramGroup = new ParamGroup(key, groupData);
				queue.addLast(paramGroup);
			}
			
			// Slots are indexed by file id, not by loop position, so every id must be below the
			// file count that sized the array; slots for ids not listed stay null.
			this.entries[fileIds[fileIndex]] = new InstructionSet(data, paramGroup);
		}
	}

	static ScaledSprite fileCache;
	static ResourceLoader3 loader;
	static int loadCounter;
	InstructionSet[] entries;
}
