/*
 * Decodes a record from a byte stream of opcode-tagged fields into public fields, and also hosts
 * two unrelated static helpers: a Base64 encoder over Base64Table.standardAlphabet and a factory
 * for the full StatType list. decodeAll reads opcodes until a zero byte and hands each one to
 * decodeOpcode, which reads that field's payload. Opcodes 5 and 6 fill count and keys together
 * with labels or values. A static EntryCache of capacity 64 is created when the class loads.
 */
package unnamed;

public class ComponentInfo extends Linkable {
	public String label;
	public char letterB;
	public char letterA;
	public static String defaultPrefix;
	public String[] labels;
	public int[] keys;
	public int rank;
	public int count;
	static EntryCache cache;
	public int[] values;

	/**
	 * Stops at the first zero opcode. An opcode that decodeOpcode does not handle consumes no
	 * payload, so the byte after it is read as the next opcode.
	 */
	void decodeAll(PacketBuffer arg, int dummy1) {
		while (true) {
			int opcode = arg.readUByte((byte) -45);
			if (opcode == 0)
				break;
			decodeOpcode(arg, opcode, (short) 8918);
		}
	}

	/**
	 * Opcodes 5 and 6 each replace count and keys. Opcode 5 pairs every key with a C string in
	 * labels, and opcode 6 pairs it with an int in values. If both appear, count and keys follow
	 * the later one, while the other array keeps its earlier length.
	 */
	void decodeOpcode(PacketBuffer arg, int opcode, short dummy2) {
		if (opcode == 1)
			this.letterA = (char) arg.readUByte((byte) -79);
		else if (2 == opcode)
			this.letterB = (char) arg.readUByte((byte) -120);
		else if (3 == opcode)
			this.label = arg.readCString(262864078);
		else if (4 == opcode)
			this.rank = arg.readInt((byte) -37);
		else if (5 == opcode) {
			// count is an unsigned short, so these arrays hold 0 to 65535 entries; zero leaves
			// them empty.
			this.count = arg.readUShort((byte) 10);
			this.keys = new int[this.count];
			this.labels = new String[this.count];
			for (int i = 0; i < this.count; i++) {
				this.keys[i] = arg.readInt((byte) -98);
				this.labels[i] = arg.readCString(262864078);
			}
		} else if (6 == opcode) {
			this.count = arg.readUShort((byte) -60);
			this.keys = new int[this.count];
			this.values = new int[this.count];
			for (int i = 0; i < this.count; i++) {
				this.keys[i] = arg.readInt((byte) -42);
				this.values[i] = arg.readInt((byte) -87);
			}
		}
	}

	public int getCount(int dummy1) {
		return this.count;
	}

	/**
	 * label starts as Strings.nullText and count as zero, so getCount returns 0 until opcode 5 or
	 * 6 is decoded.
	 */
	ComponentInfo() {
		this.label = Strings.nullText;
		this.count = 0;
	}

	/**
	 * Each 3-byte group becomes four indices into Base64Table.standardAlphabet, and a final group
	 * of one or two bytes is padded with "==" or "=". Example: the single byte 0xFF gives indices
	 * 63 (0xFF >>> 2) and 48 ((0xFF & 0x3) << 4), followed by "==". An empty array yields an empty
	 * string.
	 */
	public static String encodeBase64(byte[] array, int dummy1) {
		int length = array.length;
		int index = 0;
		StringBuilder stringbuilder = new StringBuilder();
		for (/**/; index < 0 + length; index += 3) {
			int first = array[index] & 0xff;
			stringbuilder.append(Base64Table.standardAlphabet[first >>> 2]);
			// index < length - 1 means a second byte exists in this group; index < length - 2
			// means a third one does.
			if (index < length - 1) {
				int second = array[index + 1] & 0xff;
				stringbuilder.append(Base64Table.standardAlphabet[((first & 0x3) << 4) | second >>> 4]);
				if (index < length - 2) {
					int third = array[2 + index] & 0xff;
					stringbuilder.append(Base64Table.standardAlphabet[((second & 0xf) << 2) | third >>> 6])
							.append(Base64Table.standardAlphabet[third & 0x3f]);
				} else
					stringbuilder.append(Base64Table.standardAlphabet[((second & 0xf) << 2)]).append("=");
			} else
				stringbuilder.append(Base64Table.standardAlphabet[(first & 0x3) << 4]).append("==");
		}
		return stringbuilder.toString();
	}

	/**
	 * Builds a new array on every call, holding the 115 constants TYPE_0 through TYPE_114 in that
	 * order, so a caller can change it without affecting other callers.
	 */
	public static StatType[] getAllValues(int dummy0) {
		return new StatType[] { StatType.TYPE_0, StatType.TYPE_1, StatType.TYPE_2, StatType.TYPE_3,
				StatType.TYPE_4, StatType.TYPE_5, StatType.TYPE_6, StatType.TYPE_7, StatType.TYPE_8,
				StatType.TYPE_9, StatType.TYPE_10, StatType.TYPE_11, StatType.TYPE_12, StatType.TYPE_13,
				StatType.TYPE_14, StatType.TYPE_15, StatType.TYPE_16, StatType.TYPE_17, StatType.TYPE_18,
				StatType.TYPE_19, StatType.TYPE_20, StatType.TYPE_21, StatType.TYPE_22, StatType.TYPE_23,
				StatType.TYPE_24, StatType.TYPE_25, StatType.TYPE_26, StatType.TYPE_27, StatType.TYPE_28,
				StatType.TYPE_29, StatType.TYPE_30, StatType.TYPE_31, StatType.TYPE_32, StatType.TYPE_33,
				StatType.TYPE_34, StatType.TYPE_35, StatType.TYPE_36, StatType.TYPE_37, StatType.TYPE_38,
				StatType.TYPE_39, StatType.TYPE_40, StatType.TYPE_41, StatType.TYPE_42, StatType.TYPE_43,
				StatType.TYPE_44, StatType.TYPE_45, StatType.TYPE_46, StatType.TYPE_47, StatType.TYPE_48,
				StatType.TYPE_49, StatType.TYPE_50, StatType.TYPE_51, StatType.TYPE_52, StatType.TYPE_53,
				StatType.TYPE_54, StatType.TYPE_55, StatType.TYPE_56, StatType.TYPE_57, StatType.TYPE_58,
				StatType.TYPE_59, StatType.TYPE_60, StatType.TYPE_61, StatType.TYPE_62, StatType.TYPE_63,
				StatType.TYPE_64, StatType.TYPE_65, StatType.TYPE_66, StatType.TYPE_67, StatType.TYPE_68,
				StatType.TYPE_69, StatType.TYPE_70, StatType.TYPE_71, StatType.TYPE_72, StatType.TYPE_73,
				StatType.TYPE_74, StatType.TYPE_75, StatType.TYPE_76, StatType.TYPE_77, StatType.TYPE_78,
				StatType.TYPE_79, StatType.TYPE_80, StatType.TYPE_81, StatType.TYPE_82, StatType.TYPE_83,
				StatType.TYPE_84, StatType.TYPE_85, StatType.TYPE_86, StatType.TYPE_87, StatType.TYPE_88,
				StatType.TYPE_89, StatType.TYPE_90, StatType.TYPE_91, StatType.TYPE_92, StatType.TYPE_93,
				StatType.TYPE_94, StatType.TYPE_95, StatType.TYPE_96, StatType.TYPE_97, StatType.TYPE_98,
				StatType.TYPE_99, StatType.TYPE_100, StatType.TYPE_101, StatType.TYPE_102, StatType.TYPE_103,
				StatType.TYPE_104, StatType.TYPE_105, StatType.TYPE_106, StatType.TYPE_107, StatType.TYPE_108,
				StatType.TYPE_109, StatType.TYPE_110, StatType.TYPE_111, StatType.TYPE_112, StatType.TYPE_113,
				StatType.TYPE_114 };
	}

	static {
		cache = new EntryCache(64);
	}
}
