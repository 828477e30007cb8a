package unnamed;

public class ArchiveLoader {

	static FrameSet loadArchiveGroup(IndexedArchive archive, int group, int unused) {
		// Returns null while the group's bytes are not available.
		byte[] bytes = archive.getSoleFileBytes(group, -1014667890);
		return bytes == null ? null : new FrameSet(bytes);
	}

	static final void pushLongStack(long value) {
		// Stores at the old count of picked tags, then leaves the count one higher.
		int index = ++MiscUtil.entityCount - 1;
		MiscUtil.tags[index] = value;
	}
}
