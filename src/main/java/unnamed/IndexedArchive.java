/*
 * Holds the decoded index of a grouped archive, together with the packed groups and the per-file
 * payloads read through it. decodeIndex must run first: it fills the per-group tables, which are
 * indexed by group id rather than by list position, and it sizes each group's file slots.
 * decodeGroup needs the packed group in groupObjects; it unpacks that group into the slots in
 * fileObjects. loadGroup and prefetch have empty bodies here. The public readers check bounds,
 * call loadGroup and decodeGroup on demand, and return null or false while data is absent.
 */
package unnamed;

public abstract class IndexedArchive {

	/**
	 * Group ids in index order. They can be sparse, so every other per-group array is indexed by
	 * id and sized to the largest id plus one.
	 */
	int[] groupIds;

	int[] groupChecksums;

	int[] groupHashes;

	IntHashTable groupHashTable;

	/**
	 * The number of groups listed in the index, which equals groupIds.length. It can be smaller
	 * than the length of the per-group arrays.
	 */
	int groupCount;

	int[][] fileIds;

	int[] groupVersions;

	IntHashTable[] fileHashTables;

	/**
	 * Per group id, the packed group data; the slot is null until the group is present.
	 * decodeGroup empties it after unpacking when clearGroupOnLoad is set.
	 */
	Object[] groupObjects;

	/**
	 * Per group id, an array of slots indexed by file id and sized to the largest file id plus
	 * one. Each filled slot holds a byte array or the holder returned by wrapFileData.
	 */
	Object[][] fileObjects;

	/**
	 * Per group id, the number of files the index lists. This is not the number of slots.
	 */
	int[] fileCounts;

	/**
	 * CRC-32 of the raw, still compressed bytes passed to decodeIndex.
	 */
	public int archiveChecksum;

	/**
	 * When set, decodeGroup drops the packed group after unpacking it, so decoding that group
	 * again needs another load.
	 */
	boolean clearGroupOnLoad;

	/**
	 * When set, loadFile empties a file's slot after reading it, and decodeGroup stores plain
	 * arrays instead of calling wrapFileData.
	 */
	boolean clearFileOnRead;

	static int counter;

	/**
	 * Per group id, the file name hashes indexed by file id. Present only when the index carries
	 * names.
	 */
	int[][] fileHashes;

	IndexedArchive(boolean clearGroupOnLoad, boolean clearFileOnRead) {
		this.clearGroupOnLoad = clearGroupOnLoad;
		this.clearFileOnRead = clearFileOnRead;
	}

	static ScratchBuffer scratchBuffer = new ScratchBuffer();

	static {
		counter = 0;
	}

	/**
	 * Reads, in this order: a format byte from 5 to 7, an int when the format is 6 or more, a
	 * names flag, and the group count. It then reads tables, each covering all groups in index
	 * order: group id deltas, optional name hashes, versions, checksums, file counts, file id
	 * deltas, and optional file name hashes. Format 7 reads counts and ids as big smarts; earlier
	 * formats read them as unsigned shorts.
	 */
	void decodeIndex(byte[] data, int unused) {
		// The checksum covers the data before decompression.
		archiveChecksum = BlurRenderer.crc32(data, data.length, -791901458);
		PacketBuffer buffer = new PacketBuffer(Compression.decompress(data, -807913373));
		int format = buffer.readUByte((byte) -75);
		if (format >= 5 && format <= 7) {
			if (format >= 6) {
				// The value is read only to move past it; it is not kept.
				buffer.readInt((byte) 5);
			}

			int hasNames = buffer.readUByte((byte) -91);
			if (format >= 7) {
				groupCount = buffer.readBigSmart(-1751248407);
			} else {
				groupCount = buffer.readUShort((byte) 104);
			}

			int lastGroupId = 0;
			int maxGroupId = -1;
			groupIds = new int[groupCount];
			// group ids are stored as deltas from the previous id
			if (format >= 7) {
				int groupId;
				for (int i = 0; i < groupCount; lastGroupId = groupId) {
					// Example: deltas 0, 3 and 2 give ids 0, 3 and 5 with maxGroupId 5, so each
					// per-group array gets six slots.
					groupIds[i] = groupId = lastGroupId + buffer.readBigSmart(1393306186);
					if (groupIds[i] > maxGroupId) {
						maxGroupId = groupIds[i];
					}

					++i;
				}
			} else {
				int groupId;
				for (int i = 0; i < groupCount; lastGroupId = groupId) {
					groupIds[i] = groupId = lastGroupId + buffer.readUShort((byte) 35);
					if (groupIds[i] > maxGroupId) {
						maxGroupId = groupIds[i];
					}

					++i;
				}
			}

			// Sizing by the largest id leaves empty slots for ids that are not listed. With zero
			// groups, maxGroupId stays -1 and every array has length 0.
			groupVersions = new int[maxGroupId + 1];
			groupChecksums = new int[maxGroupId + 1];
			fileCounts = new int[maxGroupId + 1];
			fileIds = new int[maxGroupId + 1][];
			groupObjects = new Object[maxGroupId + 1];
			fileObjects = new Object[maxGroupId + 1][];
			if (0 != hasNames) {
				groupHashes = new int[maxGroupId + 1];

				for (int i = 0; i < groupCount; ++i) {
					// Each table is read in index order but stored at groupIds[i], so the order of
					// these loops must match the stored layout.
					groupHashes[groupIds[i]] = buffer.readInt((byte) -52);
				}

				groupHashTable = new IntHashTable(groupHashes);
			}

			int i;
			for (i = 0; i < groupCount; ++i) {
				groupVersions[groupIds[i]] = buffer.readInt((byte) -72);
			}

			for (i = 0; i < groupCount; ++i) {
				groupChecksums[groupIds[i]] = buffer.readInt((byte) -48);
			}

			for (i = 0; i < groupCount; ++i) {
				fileCounts[groupIds[i]] = buffer.readUShort((byte) -13);
			}

			int groupIndex;
			int current;
			int total;
			if (format >= 7) {
				for (int index = 0; index < groupCount; ++index) {
					int groupId = groupIds[index];
					int count = fileCounts[groupId];
					int lastFileId = 0;
					int maxFileId = -1;
					fileIds[groupId] = new int[count];

					for (int j = 0; j < count; ++j) {
						// File ids are deltas as well, and the running total restarts at 0 for
						// each group.
						fileIds[groupId][j] = lastFileId += buffer.readBigSmart(-1367963320);
						if (fileIds[groupId][j] > maxFileId) {
							maxFileId = fileIds[groupId][j];
						}
					}

					// A group with no files gets an empty slot array, because maxFileId stays -1.
					fileObjects[groupId] = new Object[maxFileId + 1];
				}
			} else {
				for (groupIndex = 0; groupIndex < groupCount; ++groupIndex) {
					int groupId = groupIds[groupIndex];
					int count = fileCounts[groupId];
					total = 0;
					current = -1;
					fileIds[groupId] = new int[count];

					for (int j = 0; j < count; ++j) {
						fileIds[groupId][j] = total += buffer.readUShort((byte) 48);
						if (fileIds[groupId][j] > current) {
							current = fileIds[groupId][j];
						}
					}

					fileObjects[groupId] = new Object[current + 1];
				}
			}

			if (0 != hasNames) {
				fileHashes = new int[maxGroupId + 1][];
				fileHashTables = new IntHashTable[maxGroupId + 1];

				for (groupIndex = 0; groupIndex < groupCount; ++groupIndex) {
					current = groupIds[groupIndex];
					total = fileCounts[current];
					// Sized to the slot array so that each hash can be stored at its file id.
					fileHashes[current] = new int[fileObjects[current].length];

					for (int j = 0; j < total; ++j) {
						fileHashes[current][fileIds[current][j]] = buffer.readInt((byte) -28);
					}

					fileHashTables[current] = new IntHashTable(fileHashes[current]);
				}
			}

		} else {
			// Any format outside 5 to 7 is rejected with an empty message.
			throw new RuntimeException("");
		}
	}

	/**
	 * Empty here. prefetchByName calls it only after a group name resolves to a non-negative id.
	 */
	void prefetch(int group, byte unused) {
	}

	/**
	 * Returns the file's bytes through FileIndexLoader.toBytes. Returns null when the group or
	 * file is out of range or has no slot array, or when the group still cannot be decoded after
	 * one loadGroup attempt. Null or all-zero keys mean no decryption.
	 */
	public byte[] loadFile(int group, int file, int[] xteaKeys, int unused) {
		if (group >= 0 && group < fileObjects.length && null != fileObjects[group] && file >= 0 && file < fileObjects[group].length) {
			// decodeGroup is tried first because the packed group may already be held. Only if
			// that fails is loadGroup called, and decoding is retried once.
			if (fileObjects[group][file] == null && !decodeGroup(group, xteaKeys, (byte) 83)) {
				loadGroup(group, (byte) 1);
				if (!decodeGroup(group, xteaKeys, (byte) 10)) {
					return null;
				}
			}

			byte[] bytes = FileIndexLoader.toBytes(fileObjects[group][file], false, 2083897545);
			if (clearFileOnRead) {
				fileObjects[group][file] = null;
			}

			return bytes;
		} else {
			return null;
		}
	}

	/**
	 * Needs an index decoded with names, because groupHashTable is only built then. Lower-casing
	 * the name makes the lookup case-insensitive.
	 */
	public int getGroupProgressByName(String name, byte unused) {
		String lowerName = name.toLowerCase();
		return getGroupProgress(groupHashTable.lookup(ShapeLookup.hashName(lowerName, (byte) -38), (byte) 31), 266817);
	}

	/**
	 * Calls loadGroup at most once, and only when the packed group is missing.
	 */
	public boolean isGroupReady(int group, int unused) {
		if (null != groupObjects[group]) {
			return true;
		} else {
			loadGroup(group, (byte) 1);
			return null != groupObjects[group];
		}
	}

	/**
	 * Does not stop at the first missing group, so a single call requests every absent group.
	 * Returns true only if all groups are present afterwards.
	 */
	public boolean areAllGroupsReady(int unused) {
		boolean ready = true;

		for (int i = 0; i < groupIds.length; ++i) {
			int groupId = groupIds[i];
			if (null == groupObjects[groupId]) {
				loadGroup(groupId, (byte) 1);
				if (null == groupObjects[groupId]) {
					ready = false;
				}
			}
		}

		return ready;
	}

	/**
	 * Reports only 0 or 100, depending on whether the packed group is present.
	 */
	int getGroupProgress(int group, int unused) {
		return null != groupObjects[group] ? 100 : 0;
	}

	/**
	 * With exactly one group, id is a file id within group 0. Otherwise id must be a group with
	 * exactly one slot, or a RuntimeException is thrown.
	 */
	public byte[] getSoleFileBytes(int id, int unused) {
		if (fileObjects.length == 1) {
			return getFileBytes(0, id, (byte) 1);
		} else if (fileObjects[id].length == 1) {
			return getFileBytes(id, 0, (byte) 1);
		} else {
			throw new RuntimeException();
		}
	}

	/**
	 * Works like loadFile without decryption, except that it never empties the slot, whatever
	 * clearFileOnRead says.
	 */
	public byte[] getFileData(int group, int file, int unused) {
		if (group >= 0 && group < fileObjects.length && null != fileObjects[group] && file >= 0 && file < fileObjects[group].length) {
			if (fileObjects[group][file] == null && !decodeGroup(group, null, (byte) 51)) {
				loadGroup(group, (byte) 1);
				if (!decodeGroup(group, null, (byte) 112)) {
					return null;
				}
			}

			return FileIndexLoader.toBytes(fileObjects[group][file], false, 2083897545);
		} else {
			return null;
		}
	}

	/**
	 * Same id rules as getSoleFileBytes, but reads through getFileData, so the slot is kept.
	 */
	public byte[] getSoleFileData(int id, byte unused) {
		if (fileObjects.length == 1) {
			return getFileData(0, id, -477947898);
		} else if (fileObjects[id].length == 1) {
			return getFileData(id, 0, -1499392487);
		} else {
			throw new RuntimeException();
		}
	}

	/**
	 * Every reader calls this when groupObjects lacks the group, and then checks groupObjects
	 * again.
	 */
	void loadGroup(int group, byte unused) {
	}

	/**
	 * Returns null for an out-of-range group; otherwise returns the stored array itself.
	 */
	public int[] getFileIds(int group, int unused) {
		return group >= 0 && group < fileIds.length ? fileIds[group] : null;
	}

	public void clearGroups(byte unused) {
		for (int i = 0; i < groupObjects.length; ++i) {
			groupObjects[i] = null;
		}

	}

	/**
	 * Returns the largest group id plus one, which is larger than groupCount when ids are sparse.
	 */
	public int getGroupCount(int unused) {
		return fileObjects.length;
	}

	public void clearGroupFiles(int group, byte unused) {
		for (int i = 0; i < fileObjects[group].length; ++i) {
			fileObjects[group][i] = null;
		}

	}

	/**
	 * Returns false if the packed group is absent. Returns true at once if every listed file slot
	 * is already filled. Otherwise it decrypts if needed, decompresses, and splits the data into
	 * file slots.
	 */
	boolean decodeGroup(int group, int[] xteaKeys, byte unused) {
		if (null == groupObjects[group]) {
			return false;
		} else {
			int fileCount = fileCounts[group];
			int[] groupFileIds = fileIds[group];
			Object[] files = fileObjects[group];
			boolean allLoaded = true;

			for (int i = 0; i < fileCount; ++i) {
				if (files[groupFileIds[i]] == null) {
					allLoaded = false;
					break;
				}
			}

			if (allLoaded) {
				return true;
			} else {
				byte[] packed;
				// Keys count only if at least one of the four words is nonzero. Decryption then
				// runs from byte 5 to the end of the buffer, leaving the first five bytes as they
				// are.
				if (null != xteaKeys && (0 != xteaKeys[0] || 0 != xteaKeys[1] || 0 != xteaKeys[2] || 0 != xteaKeys[3])) {
					packed = FileIndexLoader.toBytes(groupObjects[group], true, 2083897545);
					PacketBuffer keyBuffer = new PacketBuffer(packed);
					keyBuffer.decryptXteaRange(xteaKeys, 5, keyBuffer.buf.length, -243016668);
				} else {
					packed = FileIndexLoader.toBytes(groupObjects[group], false, 2083897545);
				}

				byte[] data = Compression.decompress(packed, 51312247);
				// The packed group is dropped only after decompression has succeeded.
				if (clearGroupOnLoad) {
					groupObjects[group] = null;
				}

				int position;
				if (fileCount > 1) {
					// the last byte holds the chunk count; the chunk size table sits just before it
					position = data.length;
					--position;
					int chunkCount = data[position] & 255;
					// The trailer holds chunkCount rows of fileCount 4-byte ints. Example: 3 files
					// in 2 chunks give a 24-byte table that starts 25 bytes from the end.
					position -= chunkCount * fileCount * 4;
					PacketBuffer buffer = new PacketBuffer(data);
					int[] sizes = new int[fileCount];
					buffer.pos = position;

					int offset;
					// First pass over the table. Within a chunk each int is a delta from the
					// previous file's piece size, so the running sum is this file's piece size.
					// Adding these up across chunks gives each file's total size.
					for (int chunk = 0; chunk < chunkCount; ++chunk) {
						int chunkSize = 0;

						for (int file = 0; file < fileCount; ++file) {
							chunkSize += buffer.readInt((byte) -47);
							sizes[file] += chunkSize;
						}
					}

					byte[][] fileData = new byte[fileCount][];

					for (offset = 0; offset < fileCount; ++offset) {
						fileData[offset] = new byte[sizes[offset]];
						// sizes is reset so it can serve as each file's write offset in the second
						// pass.
						sizes[offset] = 0;
					}

					// Second pass over the same table. The data is laid out chunk by chunk, each
					// chunk holding file 0's piece, then file 1's, and so on, starting at offset
					// 0.
					buffer.pos = position;
					offset = 0;

					int index;
					int chunkSize;
					for (index = 0; index < chunkCount; ++index) {
						chunkSize = 0;

						for (int file = 0; file < fileCount; ++file) {
							chunkSize += buffer.readInt((byte) -121);
							System.arraycopy(data, offset, fileData[file], sizes[file], chunkSize);
							sizes[file] += chunkSize;
							offset += chunkSize;
						}
					}

					for (index = 0; index < fileCount; ++index) {
						if (!clearFileOnRead) {
							files[groupFileIds[index]] = wrapFileData(fileData[index], -232832714);
						} else {
							files[groupFileIds[index]] = fileData[index];
						}
					}

					return true;
				} else {
					// A single file receives the whole decompressed data; no size trailer is read.
					if (!clearFileOnRead) {
						files[groupFileIds[0]] = wrapFileData(data, -2088179958);
					} else {
						files[groupFileIds[0]] = data;
					}

					return true;
				}
			}
		}
	}

	// files longer than 136 bytes are kept in a holder object, shorter ones as plain arrays
	private static Object wrapFileData(byte[] bytes, int key) {
		if (bytes == null) {
			return null;
		} else if (bytes.length > 136) {
			ByteStream holder = new DirectBufferStream();
			holder.write(bytes, key);
			return holder;
		} else {
			return bytes;
		}
	}

	/**
	 * Returns the lookup result unchanged. hasFileByName and prefetchByName treat a negative
	 * result as not found.
	 */
	public int getGroupIdByName(String name, byte unused) {
		String lowerName = name.toLowerCase();
		return groupHashTable.lookup(ShapeLookup.hashName(lowerName, (byte) -14), (byte) 31);
	}

	/**
	 * Both names are lower-cased before hashing, and the group's own file hash table resolves the
	 * file name.
	 */
	public byte[] getFileByName(String groupName, String fileName, int unused) {
		String lowerGroup = groupName.toLowerCase();
		String lowerFile = fileName.toLowerCase();
		int group = groupHashTable.lookup(ShapeLookup.hashName(lowerGroup, (byte) -57), (byte) 31);
		return getFileBytes(group, fileHashTables[group].lookup(ShapeLookup.hashName(lowerFile, (byte) -115), (byte) 31), (byte) 1);
	}

	/**
	 * Uses the same two lookups as getFileByName, then isFileLoaded, which may call loadGroup.
	 */
	public boolean isFileLoadedByName(String groupName, String fileName, int unused) {
		String lowerGroup = groupName.toLowerCase();
		String lowerFile = fileName.toLowerCase();
		int group = groupHashTable.lookup(ShapeLookup.hashName(lowerGroup, (byte) -88), (byte) 31);
		return isFileLoaded(group, fileHashTables[group].lookup(ShapeLookup.hashName(lowerFile, (byte) -61), (byte) 31), (byte) 1);
	}

	public int getFileIdByName(int group, String fileName, int unused) {
		String lowerFile = fileName.toLowerCase();
		return fileHashTables[group].lookup(ShapeLookup.hashName(lowerFile, (byte) -115), (byte) 31);
	}

	/**
	 * Returns the slot count, the largest file id plus one, not fileCounts[group].
	 */
	public int getFileCount(int group, byte unused) {
		return fileObjects[group].length;
	}

	/**
	 * Same id rules as getSoleFileBytes.
	 */
	public boolean isSoleFileReady(int id, int unused) {
		if (1 == fileObjects.length) {
			return isFileLoaded(0, id, (byte) 1);
		} else if (fileObjects[id].length == 1) {
			return isFileLoaded(id, 0, (byte) 1);
		} else {
			throw new RuntimeException();
		}
	}

	/**
	 * Checks only that both names resolve to non-negative ids; nothing is loaded or decoded.
	 */
	public boolean hasFileByName(String groupName, String fileName, short unused) {
		String lowerGroup = groupName.toLowerCase();
		String lowerFile = fileName.toLowerCase();
		int group = groupHashTable.lookup(ShapeLookup.hashName(lowerGroup, (byte) -48), (byte) 31);
		if (group < 0) {
			return false;
		} else if (fileHashTables[group].lookup(ShapeLookup.hashName(lowerFile, (byte) -115), (byte) 31) < 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * A held packed group counts as loaded even before it is decoded. If neither the slot nor the
	 * group is present, loadGroup is tried once.
	 */
	public boolean isFileLoaded(int group, int file, byte unused) {
		if (group >= 0 && group < fileObjects.length && null != fileObjects[group] && file >= 0 && file < fileObjects[group].length) {
			if (null != fileObjects[group][file]) {
				return true;
			} else if (groupObjects[group] != null) {
				return true;
			} else {
				loadGroup(group, (byte) 1);
				return null != groupObjects[group];
			}
		} else {
			return false;
		}
	}

	public boolean isGroupReadyByName(String name, int unused) {
		String lowerName = name.toLowerCase();
		return isGroupReady(groupHashTable.lookup(ShapeLookup.hashName(lowerName, (byte) -33), (byte) 31), 1251168431);
	}

	/**
	 * Calls loadFile without keys, so clearFileOnRead still applies.
	 */
	public byte[] getFileBytes(int group, int file, byte unused) {
		return loadFile(group, file, null, 810907384);
	}

	/**
	 * Skips null slot arrays, which belong to ids the index does not list.
	 */
	public void clearAllFiles(int unused) {
		for (int i = 0; i < fileObjects.length; ++i) {
			if (null != fileObjects[i]) {
				for (int j = 0; j < fileObjects[i].length; ++j) {
					fileObjects[i][j] = null;
				}
			}
		}

	}

	public void prefetchByName(String name, int unused) {
		String lowerName = name.toLowerCase();
		int group = groupHashTable.lookup(ShapeLookup.hashName(lowerName, (byte) -57), (byte) 31);
		if (group >= 0) {
			prefetch(group, (byte) -25);
		}
	}
}
