/*
 * Holds a table of keyed params decoded from an opcode stream and answers int and String lookups
 * against it with caller-supplied defaults. readParams reads opcodes until 0; only 249 is handled,
 * and it fills paramTable through SpotAnimation.readOpList.
 */
package unnamed;

public class ParamDefinition extends Linkable {

	NodeTable paramTable;
	static int[] cachedIds;
	static EntryCache paramCache = new EntryCache(64);
	static Canvas2 sharedCache;
	public static IndexedArchive dataStream;
	public static int[] indexCache;

	void readOpcode(PacketBuffer buffer, int opcode, byte dummy) {
		if (opcode == 249) {
			paramTable = SpotAnimation.readOpList(buffer, paramTable, 1106629085);
		}

	}

	public int getIntParam(int key, int defaultValue, byte dummy) {
		return ComponentSorter.getParamInt(paramTable, key, defaultValue, -61410283);
	}

	public String getStringParam(int key, String defaultValue, int dummy) {
		NodeTable table = paramTable;
		if (table == null) {
			return defaultValue;
		} else {
			ParamValue value = (ParamValue) table.find(key);
			// A stored value that is not a String throws ClassCastException here.
			return value == null ? defaultValue : (String) value.value;
		}
	}

	/**
	 * Writes 1, 2 or 3 bytes per char and returns the count written; for example 233 becomes 195
	 * then 169. Each surrogate half is written as its own 3-byte form, so the array needs room for
	 * up to three times the length.
	 */
	public static int encodeUtf8(byte[] bytes, int offset, CharSequence sequence, int dummy) {
		int sequenceLength = sequence.length();
		int byteIndex = offset;

		for (int charIndex = 0; charIndex < sequenceLength; ++charIndex) {
			char currentChar = sequence.charAt(charIndex);
			if (currentChar <= 127) {
				bytes[byteIndex++] = (byte) currentChar;
			} else if (currentChar <= 2047) {
				bytes[byteIndex++] = (byte) (192 | currentChar >> 6);
				bytes[byteIndex++] = (byte) (128 | currentChar & 63);
			} else {
				bytes[byteIndex++] = (byte) (224 | currentChar >> 12);
				bytes[byteIndex++] = (byte) (128 | currentChar >> 6 & 63);
				bytes[byteIndex++] = (byte) (128 | currentChar & 63);
			}
		}

		return byteIndex - offset;
	}

	ParamDefinition() {
	}

	void hook(int dummy) {
	}

	/**
	 * An interrupt ends the sleep early and is otherwise ignored.
	 */
	static final void sleep(long delay) {
		try {
			Thread.sleep(delay);
		} catch (InterruptedException ex) {
			;
		}

	}

	void readParams(PacketBuffer buffer, short dummy) {
		while (true) {
			int opcode = buffer.readUByte((byte) -71);
			if (opcode == 0) {
				return;
			}

			this.readOpcode(buffer, opcode, (byte) -42);
		}
	}
}
