/*
 * Buffers bytes in memory and drains them to an OutputStream on a separate daemon thread, so
 * callers of write never block on stream I/O. write copies into a ring buffer under this object's
 * lock and wakes the writer. run copies pending bytes out to the stream and flushes whenever the
 * buffer empties. The indices, error and closed flag are shared between both threads and guarded
 * by this object's monitor. shutdown must be called to get the remaining bytes written and the
 * stream closed, because a daemon thread does not keep the JVM running.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class AsyncOutputBuffer implements Runnable {

    Thread writer;

    OutputStream out;

    /**
     * Next slot the producer fills; when it equals readIndex the buffer is empty.
     */
    int writeIndex;

    byte[] buffer;

    /**
     * One more than the requested size, so one slot always stays empty and a full buffer is never
     * mistaken for an empty one.
     */
    int capacity;

    int readIndex;

    /**
     * Once set, the writer thread stops and every later write call throws.
     */
    IOException error;

    boolean closed;

    static boolean enabled;

    /**
     * Runs only after the buffer has drained. It closes the stream and, if no error is recorded
     * yet, stores an empty-message IOException so later write calls fail. Returning true makes run
     * exit.
     */
    boolean closeIfClosed(int dummy) {
        if (this.closed) {
            try {
                this.out.close();
                if (null == this.error) {
                    this.error = new IOException("");
                }
            } catch (IOException exception) {
                if (this.error == null) {
                    this.error = new IOException(exception);
                }
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void run() {
        do {
            int pending;
            synchronized (this) {
                while (true) {
                    if (null != this.error) {
                        return;
                    }

                    // bytes waiting in the ring buffer
                    if (this.readIndex <= this.writeIndex) {
                        pending = this.writeIndex - this.readIndex;
                    } else {
                        // Wrapped case: with capacity 5, readIndex 3 and writeIndex 1, pending is
                        // 5 - 3 + 1 = 3.
                        pending = this.capacity - this.readIndex + this.writeIndex;
                    }

                    if (pending > 0) {
                        break;
                    }

                    // The buffer is empty, so flush before sleeping and then exit if shutdown was
                    // requested.
                    try {
                        this.out.flush();
                    } catch (IOException exception) {
                        this.error = exception;
                        return;
                    }

                    if (this.closeIfClosed(293737573)) {
                        return;
                    }

                    try {
                        // Woken by notifyAll from write or shutdown; an interrupt just repeats the
                        // checks.
                        this.wait();
                    } catch (InterruptedException exception) {
                    }
                }
            }

            // Stream I/O runs outside the lock so producers can keep adding bytes. They cannot
            // overwrite this region because readIndex only advances afterwards.
            try {
                if (pending + this.readIndex <= this.capacity) {
                    this.out.write(this.buffer, this.readIndex, pending);
                } else {
                    // The pending bytes run past the end of the array: write the tail up to
                    // capacity, then the rest from index 0.
                    int tailLength = this.capacity - this.readIndex;
                    this.out.write(this.buffer, this.readIndex, tailLength);
                    this.out.write(this.buffer, 0, pending - tailLength);
                }
            } catch (IOException exception) {
                synchronized (this) {
                    this.error = exception;
                }

                return;
            }

            synchronized (this) {
                // Hands the written bytes back to the producer; the modulo wraps readIndex to 0 at
                // capacity.
                this.readIndex = (pending + this.readIndex) % this.capacity;
            }
        } while (true);
    }

    /**
     * Marks the buffer closed, wakes the writer and waits for its thread to end. That happens once
     * the remaining bytes are written and flushed and the stream is closed, or after an error. An
     * interrupt ends the wait early.
     */
    void shutdown(byte dummy) {
        synchronized (this) {
            this.closed = true;
            this.notifyAll();
        }

        try {
            this.writer.join();
        } catch (InterruptedException exception) {
        }

    }

    /**
     * The writer thread starts here, so the stream may be written to from this point on.
     */
    AsyncOutputBuffer(OutputStream out, int size) {
        this.readIndex = 0;
        this.writeIndex = 0;
        this.out = out;
        this.capacity = size + 1;
        this.buffer = new byte[this.capacity];
        this.writer = new Thread(this);
        this.writer.setDaemon(true);
        this.writer.start();
    }

    void write(byte[] data, int offset, int length, int dummy) throws IOException {
        // Rejects negative or out-of-range slices before touching shared state.
        if (length >= 0 && offset >= 0 && offset + length <= data.length) {
            synchronized (this) {
                if (null != this.error) {
                    throw new IOException(this.error.toString());
                } else {
                    int free;
                    if (this.readIndex <= this.writeIndex) {
                        // Free space is capacity minus used bytes minus the reserved slot: with
                        // capacity 5, readIndex 3 and writeIndex 1 it is 3 - 1 - 1 = 1.
                        free = this.readIndex + (this.capacity - this.writeIndex) - 1;
                    } else {
                        free = this.readIndex - this.writeIndex - 1;
                    }

                    // Never waits for room: a write larger than the free space fails at once and
                    // nothing is copied.
                    if (free < length) {
                        throw new IOException("");
                    } else {
                        if (length + this.writeIndex <= this.capacity) {
                            System.arraycopy(data, offset, this.buffer, this.writeIndex, length);
                        } else {
                            int tailLength = this.capacity - this.writeIndex;
                            System.arraycopy(data, offset, this.buffer, this.writeIndex, tailLength);
                            System.arraycopy(data, offset + tailLength, this.buffer, 0, length - tailLength);
                        }

                        this.writeIndex = (length + this.writeIndex) % this.capacity;
                        // Wakes the writer thread waiting in run.
                        this.notifyAll();
                    }
                }
            }
        } else {
            throw new IOException();
        }
    }
}
