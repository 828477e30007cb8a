/*
 * Decodes an opcode stream from a PacketBuffer into a version number and tables of typed values.
 * readEntries reads opcodes until it hits 0, and readSection handles each one. Opcode 3 fills
 * numbered sections: each section lists column type ids and then its values row by row, each
 * decoded by the codec that CodecRegistry returns for that column's type.
 */
package unnamed;

public class MetadataReader extends Linkable {
	public int version = -1;

	int[][] sectionIndexes;
	Object[][] sectionValues;

	void readEntries(PacketBuffer buffer, int garbage) {
		for (;;) {
			int opcode = buffer.readUByte((byte) -21);
			if (0 == opcode)
				return;
			readSection(buffer, opcode, (byte) -14);
		}
	}

	void reset(int garbage) {
		
	}
	
	void readSection(PacketBuffer buffer, int opcode, byte garbage) {
		if (3 == opcode) {
			int num;
			// The section tables are allocated only on the first opcode 3; later ones still read
			// the count but keep the existing arrays.
			for (num = buffer.readUByte((byte) -75); null == sectionValues;) {
				sectionValues = new Object[num][];
				sectionIndexes = new int[num][];
			}
			for (int section = buffer.readUByte((byte) -10); section != 255; section = buffer
					.readUByte((byte) -51)) {
				int valueCount = buffer.readUByte((byte) -20);
				int[] values = new int[valueCount];
				for (int j = 0; j < valueCount; j++)
					values[j] = buffer.readSmartUnsigned(-1339079235);
				Object[][] os = sectionValues;
				int target = section;
				int rowCount = buffer.readSmartUnsigned(352521207);
				// Values are stored row-major, so with 2 columns and 3 rows there are 6 objects,
				// and row 1, column 0 is at index 2.
				Object[] objects = new Object[values.length * rowCount];
				for (int row = 0; row < rowCount; row++) {
					for (int column = 0; column < values.length; column++) {
						objects[row * values.length + column] = CodecRegistry
								.codecFor(values[column], 2121581850).read(
										buffer, -667358219);
					}
				}
				os[target] = objects;
				sectionIndexes[section] = values;
			}
		} else if (4 == opcode)
			version = buffer.readVarInt((byte) 97);
	}

	public Object[] getValues(int index, int garbage) {
		// Returns null until a section table exists, and null for any section that was never
		// filled.
		return sectionValues == null ? null : sectionValues[index];
	}

	static IndexedArchive defaultStore;

	static EntryCache cache = new EntryCache(64);

	MetadataReader() {
	}
}
