/*
 * Proof-of-work check: data plus the nonce in lowercase hex is hashed with SHA-256, and the nonce
 * passes if the digest starts with at least difficulty zero bits. One MessageDigest instance is
 * reset and reused for every hash.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ProofOfWork implements Hasher {
	final MessageDigest digest = createDigest();

	boolean meetsDifficulty(int difficulty, String data, long nonce) {
		return countLeadingZeroBits(computeHash(data, nonce)) >= difficulty;
	}

	byte[] computeHash(String data, long nonce) {
		StringBuilder builder = new StringBuilder();
		builder.append(data).append(Long.toHexString(nonce));
		digest.reset();
		try {
			digest.update(builder.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException wtf) {
			wtf.printStackTrace();
		}
		return digest.digest();
	}

	/**
	 * Counts leading zeros of one byte after masking it to 0..255; 0x1F gives 3, and any negative
	 * byte gives 0.
	 */
	static int leadingZeroBits(byte b) {
		int n = 0;
		if (0 == b)
			n = 8;
		else {
			int shift = b & 255;
			while (0 == (shift & 128)) {
				n++;
				shift = shift << 1;
			}
		}
		return n;
	}

	MessageDigest createDigest() {
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException ns) {
			ns.printStackTrace();
		}
		return digest;
	}

	/**
	 * Adds whole zero bytes and stops at the first non-zero byte, so 0x00 then 0x1F gives 8 + 3 =
	 * 11.
	 */
	static int countLeadingZeroBits(final byte[] input) {
		int n = 0;
		for (byte b : input) {
			int z = leadingZeroBits(b);
			n += z;
			if (z != 8)
				break;
		}
		return n;
	}

	ProofOfWork(Settings settings) {
	}
}
