/*
 * Decodes a definition from a PacketBuffer as opcode-prefixed fields ending at opcode 0; only
 * opcode 1 is handled, filling intArrays with per-slot type-id lists and, for flagged slots,
 * arrayParams with values decoded through CodecRegistry. Also holds a shared 64-entry EntryCache
 * and a form-style URL encoder.
 */
package unnamed;

public class ParamDefinition2 extends Linkable {

	public Object[][] arrayParams;
	public static EntryCache CACHE;
	static IndexedArchive lookupTable;
	public int[][] intArrays;

	void readAll(PacketBuffer buffer, byte unused) {
		while (true) {
			int code = buffer.readUByte((byte) -5);
			if (code == 0) {
				return;
			}
			this.readField(buffer, code, (byte) 1);
		}
	}

	void skip(int unused) {
	}

	ParamDefinition2() {
	}

	static {
		CACHE = new EntryCache(64);
	}

	public static String urlEncode(CharSequence text, int unused) {
		int length = text.length();
		StringBuilder builder = new StringBuilder(length);
		for (int i = 0; i < length; ++i) {
			char c = text.charAt(i);
			// Letters, digits, '.', '-', '*' (42) and '_' pass through unchanged, and a space
			// becomes '+'.
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || (c == '.') || (c == '-') || ((42 == c) || c == '_')) {
				builder.append(c);
			} else if (c == ' ') {
				builder.append('+');
			} else {
				byte encoded = TextEncoding.charToByte(c, 25865183);
				builder.append('%');
				// Each byte becomes two uppercase hex digits: 48 + nibble gives '0' to '9' and 55
				// + nibble gives 'A' to 'F' for 10 to 15.
				int nibble = encoded >> 4 & 15;
				if (nibble >= 10) {
					builder.append((char) (55 + nibble));
				} else {
					builder.append((char) (48 + nibble));
				}
				nibble = encoded & 15;
				if (nibble >= 10) {
					builder.append((char) (55 + nibble));
				} else {
					builder.append((char) (48 + nibble));
				}
			}
		}
		return builder.toString();
	}

	void readField(PacketBuffer buffer, int opcode, byte unused) {
		if (1 == opcode) {
			int count = buffer.readUByte((byte) -110);
			if (null == this.intArrays) {
				// Allocated only on the first opcode-1 field, so a later count does not resize it.
				this.intArrays = new int[count][];
			}
			for (int header = buffer.readUByte((byte) -95); 255 != header; header = buffer.readUByte((byte) -56)) {
				// Low 7 bits pick the slot and the top bit says a value table follows; a header of
				// 255 ends the list.
				int index = header & 127;
				boolean hasParams = (header & 128) != 0;
				int size = buffer.readUByte((byte) -4);
				int[] typeIds = new int[size];
				for (int i = 0; i < typeIds.length; ++i) {
					typeIds[i] = buffer.readSmartUnsigned(-1762101651);
				}
				this.intArrays[index] = typeIds;
				if (hasParams) {
					if (this.arrayParams == null) {
						this.arrayParams = new Object[this.intArrays.length][];
					}
					int rows = buffer.readSmartUnsigned(-376616122);
					// Values are stored row-major: with 3 types, row 1 column 2 lands at index 5.
					Object[] values = new Object[rows * typeIds.length];
					for (int row = 0; row < rows; ++row) {
						for (int column = 0; column < typeIds.length; ++column) {
							values[column + row * typeIds.length] = CodecRegistry.forId(typeIds[column], 2146633162).readValue(buffer, -667358219);
						}
					}
					this.arrayParams[index] = values;
				}
			}
		}
	}

	public static int getHighBits(int value, short unused) {
		return value >>> 4 & Masks.BYTE_MASK;
	}

}
