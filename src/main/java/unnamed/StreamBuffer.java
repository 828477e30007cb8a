/*
 * Decouples a blocking InputStream from callers that poll for bytes. The thread started by the
 * constructor copies data into a circular array at writePos, while read, readInto, available and
 * checkAvailable consume or inspect from readPos without waiting. readPos == writePos means empty,
 * and one slot is always left unused so a full buffer never looks empty. Indices and error are
 * shared under this object's monitor; readers call notifyAll to wake a writer waiting for space. A
 * failure or end of stream is stored in error and rethrown by readers once too few bytes remain.
 * shutdown plants an error to stop the thread.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

// Ring buffer that a daemon thread fills from an input stream.
public class StreamBuffer implements Runnable {

    InputStream source;
    byte[] buffer;
    /**
     * Next index to consume; only read and readInto advance it.
     */
    int readPos = 0;
    /**
     * Next index to fill; only the background thread advances it, after each source.read.
     */
    int writePos = 0;
    int capacity;
    /**
     * First failure seen, or the marker set by shutdown; once it is non-null the writer loop
     * returns.
     */
    IOException error;
    Thread thread;

    @Override
    public void run() {
        while (true) {
            int writeAvailable;
            synchronized (this) {
                while (true) {
                    if (this.error != null) {
                        return;
                    }
                    // With readPos at 0, writing through the last slot would wrap writePos to 0
                    // and make a full buffer look empty, so one byte is held back.
                    if (0 == this.readPos) {
                        writeAvailable = this.capacity - this.writePos - 1;
                    } else if (this.readPos <= this.writePos) {
                        writeAvailable = this.capacity - this.writePos;
                    } else {
                        // writePos is behind readPos here, so filling stops one short of readPos.
                        writeAvailable = this.readPos - this.writePos - 1;
                    }
                    if (writeAvailable > 0) {
                        break;
                    }
                    try {
                        // Woken by notifyAll from readers after they free space, or from shutdown.
                        this.wait();
                    } catch (InterruptedException ex) {
                    }
                }
            }
            try {
                final int bytesAvailable = this.source.read(this.buffer, this.writePos, writeAvailable);
                // End of stream becomes an EOFException, so it takes the same error path as a read
                // failure.
                if (bytesAvailable == -1) {
                    throw new EOFException();
                }
                synchronized (this) {
                    this.writePos = (this.writePos + bytesAvailable) % this.capacity;
                }
            } catch (IOException error) {
                synchronized (this) {
                    this.error = error;
                }
                return;
            }
        }
    }

    /**
     * Non-blocking test for whether bytesRequired bytes are buffered. A request of capacity or
     * more can never be met, since at most capacity - 1 bytes are held, so it throws at once.
     */
    boolean checkAvailable(final int bytesRequired, final byte versionOffset) throws IOException {
        if (bytesRequired == 0) {
            return true;
        }
        if (bytesRequired < 0 || bytesRequired >= this.capacity) {
            throw new IOException();
        }
        synchronized (this) {
            int bytesAvailable;
            if (this.readPos <= this.writePos) {
                bytesAvailable = this.writePos - this.readPos;
            } else {
                bytesAvailable = this.writePos + (this.capacity - this.readPos);
            }
            if (bytesAvailable < bytesRequired) {
                if (this.error != null) {
                    throw new IOException(this.error.toString());
                }
                // Wakes the writer in case it is waiting and reports false; the caller can poll
                // again later.
                this.notifyAll();
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Returns one byte as 0 to 255, or -1 when nothing is buffered yet. Unlike InputStream.read,
     * -1 here does not mean end of stream; that shows up as an IOException once the buffer is
     * empty.
     */
    int read(final int dummy) throws IOException {
        synchronized (this) {
            if (this.readPos == this.writePos) {
                if (null != this.error) {
                    throw new IOException(this.error.toString());
                }
                return -1;
            } else {
                final int value = this.buffer[this.readPos] & 0xFF;
                this.readPos = (this.readPos + 1) % this.capacity;
                this.notifyAll();
                return value;
            }
        }
    }

    /**
     * Counts buffered bytes and throws only when none are left and an error is stored, so data
     * read before a failure can still be drained.
     */
    int available(final byte dummy) throws IOException {
        synchronized (this) {
            int bytesAvailable;
            if (this.readPos <= this.writePos) {
                bytesAvailable = this.writePos - this.readPos;
            } else {
                bytesAvailable = this.writePos + (this.capacity - this.readPos);
            }
            if (bytesAvailable <= 0 && this.error != null) {
                throw new IOException(this.error.toString());
            }
            this.notifyAll();
            return bytesAvailable;
        }
    }

    /**
     * Keeps an earlier error if one exists; otherwise it stores a marker so the writer loop
     * returns. If the writer is blocked inside source.read, the join waits until that call
     * returns.
     */
    void shutdown(final int dummy) {
        synchronized (this) {
            if (this.error == null) {
                this.error = new IOException("");
            }
            this.notifyAll();
        }
        try {
            this.thread.join();
        } catch (InterruptedException ex) {
        }
    }

    /**
     * The thread starts before the constructor returns; as a daemon it does not keep the JVM
     * running.
     */
    StreamBuffer(final InputStream source, final int size) {
        this.source = source;
        // One extra slot lets size bytes be buffered: size 8 gives capacity 9 and at most 8 unread
        // bytes.
        this.capacity = 1 + size;
        this.buffer = new byte[this.capacity];
        (this.thread = new Thread(this)).setDaemon(true);
        this.thread.start();
    }

    /**
     * Copies up to bytesToRead buffered bytes without blocking and returns how many were copied; 0
     * means nothing was buffered yet and no error is stored.
     */
    int readInto(final byte[] destBuffer, final int offset, int bytesToRead, final int dummy) throws IOException {
        if (bytesToRead < 0 || offset < 0 || bytesToRead + offset > destBuffer.length) {
            throw new IOException();
        }
        synchronized (this) {
            int bytesAvailable;
            if (this.readPos <= this.writePos) {
                bytesAvailable = this.writePos - this.readPos;
            } else {
                bytesAvailable = this.capacity - this.readPos + this.writePos;
            }
            if (bytesToRead > bytesAvailable) {
                bytesToRead = bytesAvailable;
            }
            if (bytesToRead == 0 && this.error != null) {
                throw new IOException(this.error.toString());
            }
            // The unread bytes may wrap past the array end and then need two copies. For example,
            // capacity 9, readPos 7, writePos 3 and 5 requested copy 2 bytes from indices 7 and 8,
            // then 3 from index 0, and readPos becomes 12 % 9 = 3.
            if (bytesToRead + this.readPos <= this.capacity) {
                System.arraycopy(this.buffer, this.readPos, destBuffer, offset, bytesToRead);
            } else {
                final int bytesInFirstCopy = this.capacity - this.readPos;
                System.arraycopy(this.buffer, this.readPos, destBuffer, offset, bytesInFirstCopy);
                System.arraycopy(this.buffer, 0, destBuffer, bytesInFirstCopy + offset, bytesToRead - bytesInFirstCopy);
            }
            this.readPos = (this.readPos + bytesToRead) % this.capacity;
            this.notifyAll();
            return bytesToRead;
        }
    }

    // Maps the string to Windows-1252 bytes ('?' for unmappable characters) and writes them after their length.
    public static int writeEncodedString(final PacketBuffer buf, final String s, final int dummy) {
        final int initialPos = buf.pos;
        final int length = s.length();
        final byte[] bytes = new byte[length];
        for (int i = 0; i < length; ++i) {
            final char c = s.charAt(i);
            // Characters 1 to 127 and 160 to 255 keep their code as the byte. Everything else,
            // '\0' included, goes through the table below and falls back to '?' (63).
            if ((c <= '\0' || c >= '\u0080') && (c < '\u00a0' || c > '\u00ff')) {
                if (c == '\u20ac') {
                    bytes[i] = -128;
                } else if ('\u201a' == c) {
                    bytes[i] = -126;
                } else if (c == '\u0192') {
                    bytes[i] = -125;
                } else if ('\u201e' == c) {
                    bytes[i] = -124;
                } else if ('\u2026' == c) {
                    bytes[i] = -123;
                } else if (c == '\u2020') {
                    bytes[i] = -122;
                } else if ('\u2021' == c) {
                    bytes[i] = -121;
                } else if ('\u02c6' == c) {
                    bytes[i] = -120;
                } else if (c == '\u2030') {
                    bytes[i] = -119;
                } else if ('\u0160' == c) {
                    bytes[i] = -118;
                } else if (c == '\u2039') {
                    bytes[i] = -117;
                } else if (c == '\u0152') {
                    bytes[i] = -116;
                } else if (c == '\u017d') {
                    bytes[i] = -114;
                } else if (c == '\u2018') {
                    bytes[i] = -111;
                } else if (c == '\u2019') {
                    bytes[i] = -110;
                } else if ('\u201c' == c) {
                    bytes[i] = -109;
                } else if (c == '\u201d') {
                    bytes[i] = -108;
                } else if ('\u2022' == c) {
                    bytes[i] = -107;
                } else if ('\u2013' == c) {
                    bytes[i] = -106;
                } else if ('\u2014' == c) {
                    bytes[i] = -105;
                } else if ('\u02dc' == c) {
                    bytes[i] = -104;
                } else if ('\u2122' == c) {
                    bytes[i] = -103;
                } else if (c == '\u0161') {
                    bytes[i] = -102;
                } else if ('\u203a' == c) {
                    bytes[i] = -101;
                } else if ('\u0153' == c) {
                    bytes[i] = -100;
                } else if ('\u017e' == c) {
                    bytes[i] = -98;
                } else if (c == '\u0178') {
                    bytes[i] = -97;
                } else {
                    bytes[i] = 63;
                }
            } else {
                bytes[i] = (byte)c;
            }
        }
        final byte[] array = bytes;
        // The prefix is the character count, which equals the byte count because each character
        // becomes exactly one byte.
        buf.writeCompactShort(array.length, (byte) -7);
        // buf.pos advances by the count that ScriptStack.codec.encode returns.
        buf.pos += ScriptStack.codec.encode(array, 0, array.length, buf.buf, buf.pos, (byte) 62);
        // Returns the total bytes added to buf, length prefix included.
        return buf.pos - initialPos;
    }
}
