/*
 * Builds three 64-character alphabets once, at class load. They share A–Z, a–z and 0–9 in slots
 * 0–61 and differ only in slots 62 and 63. A 128-entry reverse table maps a character code back to
 * its 6-bit value.
 */
package unnamed;

public class Base64Table {

	static char[] standardAlphabet = new char[64];
	static int[] decodeTable;
	static char[] urlSafeAlphabet;
	static char[] urlAlphabet;

	static {
		// Standard alphabet
		int i = 0;
		for (; i < 26; i++) {
			standardAlphabet[i] = (char) ('A' + i);
		}
		for (; i < 52; i++) {
			standardAlphabet[i] = (char) ('a' + (i - 26));
		}
		for (; i < 62; i++) {
			standardAlphabet[i] = (char) ('0' + (i - 52));
		}
		standardAlphabet[62] = '+';
		standardAlphabet[63] = '/';

		// Alphabet with '*' and '-' for 62/63
		urlAlphabet = new char[64];
		i = 0;
		for (; i < 26; i++) {
			urlAlphabet[i] = (char) ('A' + i);
		}
		for (; i < 52; i++) {
			urlAlphabet[i] = (char) ('a' + (i - 26));
		}
		for (; i < 62; i++) {
			urlAlphabet[i] = (char) ('0' + (i - 52));
		}
		urlAlphabet[62] = '*';
		urlAlphabet[63] = '-';

		// URL-safe alphabet
		urlSafeAlphabet = new char[64];
		i = 0;
		for (; i < 26; i++) {
			urlSafeAlphabet[i] = (char) ('A' + i);
		}
		for (; i < 52; i++) {
			urlSafeAlphabet[i] = (char) ('a' + (i - 26));
		}
		for (; i < 62; i++) {
			urlSafeAlphabet[i] = (char) ('0' + (i - 52));
		}
		urlSafeAlphabet[62] = '-';
		urlSafeAlphabet[63] = '_';




		// Sized for 7-bit character codes, so callers must check that a character is below 128
		// before indexing. Entries left at -1 mark characters with no value: decodeTable['c'] is
		// 28, but decodeTable['='] stays -1.
		decodeTable = new int[128];

		// all invalid chars initialized to -1 (invalid symbol)
		for (i = 0; i < decodeTable.length; i++) {
			decodeTable[i] = -1;
		}

		// A–Z: 0–25
		for (i = 'A'; i <= 'Z'; i++) {
			decodeTable[i] = i - 'A';
		}

		// a–z: 26–51
		for (i = 'a'; i <= 'z'; i++) {
			decodeTable[i] = (i - 'a') + 26;
		}

		// 0–9: 52–61
		for (i = '0'; i <= '9'; i++) {
			decodeTable[i] = (i - '0') + 52;
		}

		// Standard '+' and '/'
		decodeTable['+'] = 62;
		decodeTable['/'] = 63;

		// '*' and '-' of urlAlphabet for 62/63
		decodeTable['*'] = 62;
		decodeTable['-'] = 63;

	}

}
