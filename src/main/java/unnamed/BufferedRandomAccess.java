/*
 * Buffers random access to a FileStorage with one read window and one pending write window, each
 * keyed by a file offset. Reads copy from the windows and fall back to the file, and writes
 * collect in the write window until a gap or overflow forces a flush. Whenever bytes reach the
 * file, any part of the read window that overlaps them is patched, so the cached bytes match what
 * was written. filePosition tracks where the underlying file cursor sits, so a seek is skipped
 * when it already matches; after an IOException it is set to -1 so the next access seeks again.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

public class BufferedRandomAccess {

	/**
	 * Logical cursor used by read and write; seek only moves this, without touching the file.
	 */
	long position;

	/**
	 * Length of the underlying file, raised as flushed or direct writes go past its end.
	 */
	long fileLength;

	byte[] writeBuffer;
	byte[] readBuffer;

	int readLength;
	int writeLength = 0;

	/**
	 * -1 means the read window holds nothing yet; together with readLength it marks the cached
	 * range [readStart, readStart + readLength).
	 */
	long readStart = -1L;
	/**
	 * -1 means no write is pending; otherwise the pending bytes cover [writeStart, writeStart +
	 * writeLength).
	 */
	long writeStart = -1L;

	FileStorage file;

	long filePosition;

	/**
	 * Logical length, which already counts bytes still sitting in the write buffer, so it can
	 * exceed fileLength.
	 */
	long totalLength;

	public BufferedRandomAccess(FileStorage file, int readBufferSize,
			int writeBufferSize) throws IOException {
		this.file = file;
		this.totalLength = this.fileLength = file.length(-2126185444);
		this.readBuffer = new byte[readBufferSize];
		this.writeBuffer = new byte[writeBufferSize];
		this.position = 0L;
	}

	public long length(byte garbage) {
		return this.totalLength;
	}

	public void readFully(byte[] input, byte garbage) throws IOException {
		read(input, 0, input.length, 259660321);
	}

	/**
	 * Reloads the read window starting at position, looping because one file read may return fewer
	 * bytes than asked; it stops early at end of file, so readLength can end below the buffer
	 * size.
	 */
	void fillReadBuffer(int garbage) throws IOException {
		this.readLength = 0;
		if (this.filePosition != this.position) {
			this.file.seek(this.position);
			this.filePosition = this.position;
		}

		this.readStart = this.position;

		while (this.readLength < this.readBuffer.length) {
			int delta = this.readBuffer.length - this.readLength;
			if (delta > 200000000)
				delta = 200000000;
			int bytes = this.file.read(this.readBuffer, this.readLength, delta,
					1181782400);
			if (bytes == -1)
				break;
			this.filePosition += bytes;
			this.readLength += bytes;
		}
	}

	/**
	 * Writes the pending window at writeStart, then copies the part it shares with the read window
	 * into readBuffer. For example, readStart 100 and readLength 50 with writeStart 120 and
	 * writeLength 40 give lo 120 and hi 150, so 30 bytes go from writeBuffer[0] to readBuffer[20].
	 */
	void flushWriteBuffer(int garbage) throws IOException {
		if (this.writeStart != -1L) {
			if (this.writeStart != this.filePosition) {
				this.file.seek(this.writeStart);
				this.filePosition = this.writeStart;
			}
			this.file
					.write(this.writeBuffer, 0, this.writeLength, -1805233665);
			this.filePosition += this.writeLength;
			if (this.filePosition > this.fileLength)
				this.fileLength = this.filePosition;
			long lo = -1L;
			long hi = -1L;
			if (this.writeStart >= this.readStart
					&& this.writeStart < this.readStart + this.readLength)
				lo = this.writeStart;
			else if (this.readStart >= this.writeStart
					&& this.readStart < this.writeStart + this.writeLength)
				lo = this.readStart;
			if (this.writeStart + this.writeLength > this.readStart
					&& this.writeStart + this.writeLength <= this.readStart
							+ this.readLength)
				hi = this.writeStart + this.writeLength;
			else if (this.readStart + this.readLength > this.writeStart
					&& this.readStart + this.readLength <= this.writeStart
							+ this.writeLength)
				hi = this.readStart + this.readLength;
			if (lo > -1L && hi > lo)
				System.arraycopy(this.writeBuffer,
						(int) (lo - this.writeStart),
						this.readBuffer, (int) (lo - this.readStart),
						(int) (hi - lo));
			// Marking the window empty lets the next write start a new one at its own position.
			this.writeStart = -1L;
			this.writeLength = 0;
		}
	}

	/**
	 * Fills length bytes from position or throws EOFException. It tries the write window alone,
	 * then the read window, then a direct read or a refill, and finally overlays pending writes.
	 */
	public void read(byte buffer[], int offset, int length, int garbage)
			throws IOException {
		try {
			if (offset + length > buffer.length) {
				throw new ArrayIndexOutOfBoundsException(offset + length
						- buffer.length);
			}
			// Fast path: the whole request lies inside the pending write bytes, which are newer
			// than anything in the file.
			if (-1L != this.writeStart
					&& this.position >= this.writeStart
					&& this.position + length <= this.writeStart
							+ this.writeLength) {
				System.arraycopy(this.writeBuffer,
						(int) (this.position - this.writeStart), buffer, offset,
						length);
				this.position += length;
				return;
			}

			long lastPosition = this.position;
			int lastOffset = offset;
			int lastLength = length;
			if (this.position >= this.readStart
					&& this.position < this.readStart + this.readLength) {
				int read = (int) (this.readLength - (this.position - this.readStart));
				if (read > length)
					read = length;
				System.arraycopy(this.readBuffer,
						(int) (this.position - this.readStart), buffer, offset,
						read);
				this.position += read;
				offset += read;
				length -= read;
			}
			// Requests bigger than the read buffer bypass it and read straight into the caller's
			// array.
			if (length > this.readBuffer.length) {
				this.file.seek(this.position);
				this.filePosition = this.position;
				while (length > 0) {
					int read = this.file.read(buffer, offset, length,
							1181782400);
					if (read == -1)
						break;
					this.filePosition += read;
					this.position += read;
					offset += read;
					length -= read;
				}
			} else if (length > 0) {
				fillReadBuffer(-1961664067);
				int read = length;
				if (read > this.readLength)
					read = this.readLength;
				System.arraycopy(this.readBuffer, 0, buffer, offset, read);
				offset += read;
				length -= read;
				this.position += read;
			}
			// Pending writes may lie past what the file returned. The gap before writeStart is
			// zero-filled, then the pending bytes are laid over the requested range. Example: the
			// file is 10 bytes long and a 5-byte write is pending at 20; reading 17 bytes at 8
			// gets 2 from the file, zeros for 10..19, then the 5 pending bytes, and length ends at
			// 0.
			if (-1L != this.writeStart) {
				if (this.writeStart > this.position && length > 0) {
					int n = (int) (this.writeStart - this.position) + offset;
					if (n > length + offset)
						n = length + offset;
					while (offset < n) {
						buffer[(offset++)] = 0;
						length--;
						this.position += 1L;
					}
				}
				long lo = -1L;
				long hi = -1L;
				if (this.writeStart >= lastPosition
						&& this.writeStart < lastPosition + lastLength)
					lo = this.writeStart;
				else if (lastPosition >= this.writeStart
						&& lastPosition < this.writeStart + this.writeLength)
					lo = lastPosition;
				if (this.writeStart + this.writeLength > lastPosition
						&& this.writeStart + this.writeLength <= lastPosition
								+ lastLength)
					hi = this.writeStart + this.writeLength;
				else if (lastPosition + lastLength > this.writeStart
						&& lastPosition + lastLength <= this.writeStart
								+ this.writeLength)
					hi = lastPosition + lastLength;
				if (lo > -1L && hi > lo) {
					System.arraycopy(this.writeBuffer,
							(int) (lo - this.writeStart), buffer,
							lastOffset + (int) (lo - lastPosition),
							(int) (hi - lo));
					// Bytes taken from the write window that lie past the file data count toward
					// the request and move position past them.
					if (hi > this.position) {
						length = (int) (length - (hi - this.position));
						this.position = hi;
					}
				}
			}
		} catch (IOException ex) {
			this.filePosition = -1L;
			throw ex;
		}
		if (length > 0)
			throw new EOFException();
	}

	/**
	 * Writes any pending bytes and then closes the underlying file.
	 */
	public void flush(int garbage) throws IOException {
		flushWriteBuffer(723816740);
		this.file.close(889698120);
	}

	/**
	 * Only negative offsets are rejected; positions past the end are allowed, and reading there
	 * later gives zeros up to pending writes or EOFException.
	 */
	public void seek(long n) throws IOException {
		if (n < 0L) {
			throw new IOException("");
		}
		this.position = n;
	}

	/**
	 * Buffers data at position, flushing first if the write window is not contiguous with it, for
	 * example when it starts past the window's end.
	 */
	public void write(byte data[], int offset, int length, int garbage)
			throws IOException {
		try {
			if (length + this.position > this.totalLength) {
				this.totalLength = this.position + length;
			}
			if (this.writeStart != -1L
					&& (this.position < this.writeStart || this.position > this.writeStart
							+ this.writeLength)) {
				flushWriteBuffer(-154148211);
			}
			// The write overflows the buffer's capacity: the remaining room is filled and flushed.
			// For example, with a 100-byte buffer, writeStart 0, position 90 and length 30, 10
			// bytes are buffered and flushed, and the other 20 start a new window at 100.
			if (this.writeStart != -1L
					&& this.position + length > this.writeStart
							+ this.writeBuffer.length) {
				int n = (int) (this.writeBuffer.length - (this.position - this.writeStart));
				System.arraycopy(data, offset, this.writeBuffer,
						(int) (this.position - this.writeStart), n);
				this.position += n;
				offset += n;
				length -= n;
				this.writeLength = this.writeBuffer.length;
				flushWriteBuffer(834930288);
			}
			// Data still larger than the whole buffer is written directly, and the overlapping
			// part of the read window is patched the same way as in flushWriteBuffer.
			if (length > this.writeBuffer.length) {
				if (this.position != this.filePosition) {
					this.file.seek(this.position);
					this.filePosition = this.position;
				}
				this.file.write(data, offset, length, -1805233665);
				this.filePosition += length;
				if (this.filePosition > this.fileLength)
					this.fileLength = this.filePosition;
				long lo = -1L;
				long hi = -1L;
				if (this.position >= this.readStart
						&& this.position < this.readStart + this.readLength)
					lo = this.position;
				else if (this.readStart >= this.position
						&& this.readStart < this.position + length)
					lo = this.readStart;
				if (length + this.position > this.readStart
						&& length + this.position <= this.readStart
								+ this.readLength)
					hi = length + this.position;
				else if (this.readStart + this.readLength > this.position
						&& this.readStart + this.readLength <= this.position
								+ length)
					hi = this.readStart + this.readLength;
				if (lo > -1L && hi > lo)
					System.arraycopy(data, (int) (lo + offset - this.position),
							this.readBuffer, (int) (lo - this.readStart),
							(int) (hi - lo));
				this.position += length;
				return;
			}
			if (length <= 0)
				return;
			if (-1L == this.writeStart) {
				this.writeStart = this.position;

			}
			System.arraycopy(data, offset, this.writeBuffer,
					(int) (this.position - this.writeStart), length);
			this.position += length;
			// Writing back over earlier bytes in the window does not shrink writeLength; it grows
			// only when the window's end moves forward.
			if (this.position - this.writeStart > this.writeLength) {
				this.writeLength = (int) (this.position - this.writeStart);

			}
		} catch (IOException ex) {
			this.filePosition = -1L;
			throw ex;
		}
	}

}
