/*
 * Wraps RandomAccessFile with a size cap and a tracked cursor that seek, read and write keep up to
 * date. A file already larger than the cap is deleted before it is opened. Closing is idempotent
 * because the handle is set to null, and a sync requested at close ignores SyncFailedException.
 */
package unnamed;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.SyncFailedException;

public final class FileStorage {
	final long maxLength;

	RandomAccessFile file;
	long position;
	
	final void seek(long position) throws IOException {
		file.seek(position);
		this.position = position;
	}

	public final void write(byte[] data, int offset, int length, int garbage)
			throws IOException {
		// A write that would pass maxLength writes one byte at maxLength and then throws
		// EOFException instead of writing data.
		if (position + length > maxLength) {
			file.seek(maxLength);
			file.write(1);
			throw new EOFException();
		}
		file.write(data, offset, length);
		position += length;
	}

	public final void close(int garbage) throws IOException {
		closeWithSync(false, (byte) -81);
	}

	public final void closeWithSync(boolean flush, byte garbage)
			throws IOException {
		if (file != null) {
			if (flush) {
				try {
					file.getFD().sync();
				} catch (SyncFailedException syncfailedexception) {
				}
			}
			file.close();
			file = null;
		}
	}

	public final int read(byte[] buffer, int offset, int length, int garbage)
			throws IOException {
		int count = file.read(buffer, offset, length);
		if (count > 0)
			position += count;
		return count;
	}

	public FileStorage(File file, String mode, long fileMax) throws IOException {
		// -1 means no cap.
		if (-1L == fileMax) {
			fileMax = Long.MAX_VALUE;
		}
		if (file.length() > fileMax) {
			file.delete();

		}
		this.file = new RandomAccessFile(file, mode);
		this.maxLength = fileMax;
		position = 0L;
		// In a writable mode, a non-empty file has its first byte written back unchanged; every
		// mode ends seeked to 0.
		int b = this.file.read();
		if (-1 != b && !mode.equals("r")) {
			this.file.seek(0L);
			this.file.write(b);
		}
		this.file.seek(0L);
	}

	public final long length(int garbage) throws IOException {
		return file.length();
	}

	protected void finalize() throws Throwable {
		if (null != file) {
			System.out.println("");
			close(1956576895);
		}
	}

	/**
	 * Rounds up to a power of two by copying the highest set bit of value - 1 into all lower bits:
	 * 100 gives 99, then 127, then 128, while 64 stays 64.
	 */
	public static int nextPowerOfTwo(int value, int garbage) {
		value--;
		int bits = value;
		bits |= bits >>> 1;
		bits |= bits >>> 2;
		bits |= bits >>> 4;
		bits |= bits >>> 8;
		bits |= bits >>> 16;
		return 1 + bits;
	}
}
