/*
 * Builds an entry from buffer fields: title, name, flags, a timestamp, and two ints that become
 * the start and end values of its EntrySettings. The settings also get mode 2, the given kind and
 * id, and zero offsets. resetArrays separately reallocates shared tile grids with four levels.
 */
package unnamed;

public class NamedEntry {

	String name;

	public final long timestamp;

	public final int flags;

	String title;

	public final EntrySettings settings;

	/**
	 * The read order is fixed: two C strings, an unsigned short, a long, then two ints. Title is
	 * read before name.
	 */
	NamedEntry(PacketBuffer buffer, byte kind, int id) {
		title = buffer.readCString(262864078);
		name = buffer.readCString(262864078);
		flags = buffer.readUShort((byte) 20);
		timestamp = buffer.readLong((byte) -123);
		int startValue = buffer.readInt((byte) -65);
		int endValue = buffer.readInt((byte) -91);
		this.settings = new EntrySettings();
		this.settings.setMode(2, (byte) -125);
		this.settings.setKind(kind, 312309253);
		this.settings.startValue = startValue;
		this.settings.endValue = endValue;
		this.settings.startOffset = 0;
		this.settings.endOffset = 0;
		this.settings.id = id;
	}

	/**
	 * Replaces the per-level grids with new 104 by 104 arrays, except the height and settings
	 * grids, which are 105 per side. It also allocates 104-entry rows. Earlier contents are
	 * discarded, not copied.
	 */
	static void resetArrays(int unused) {
		ClientLoader.initialMark = 99;
		ClientLoader.tileOverlays = new short[4][104][104];
		TileUnderlays.underlays = new short[4][104][104];
		ClientLoader.tileAttributes = new byte[4][104][104];
		HitmarkSprites.tileShapes = new byte[4][104][104];
		ClientLoader.tileHeights = new int[4][105][105];
		ComponentCanvas.tileSettings = new byte[4][105][105];
		ClientLoader.tileData = new int[105][105];
		ClientLoader.scratchTypes = new int[104];
		AudioConfig.blendedHues = new int[104];
		ClientLoader.pendingIndices = new int[104];
		Npc.blendedSaturations = new int[104];
		BlendBuffers.blendCounts = new int[104];
	}

	public String getName(byte unused) {
		return name;
	}

	public String getTitle(int unused) {
		return title;
	}
}
