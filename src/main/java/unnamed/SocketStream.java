/*
 * Stream over a TCP socket. Reads go to a StreamBuffer wrapping the input stream, and writes go to
 * an AsyncOutputBuffer wrapping the output stream, each sized by a constructor argument. close
 * stops the writer, closes the socket and then stops the reader; finalize calls close.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;

public class SocketStream extends Stream {

      Socket socket;

      AsyncOutputBuffer writer;

      StreamBuffer reader;

      static LockedBitmap sharedLock;

      @Override
      public void write(byte[] buf, int offset, int len, byte ignored) throws IOException {
            this.writer.write(buf, offset, len, -1609180160);
      }

      @Override
      public int readByte(int ignored) throws IOException {
            return this.reader.read(1587894570);
      }

      @Override
      public int read(byte[] buf, int offset, int len, int ignored) throws IOException {
            return this.reader.readInto(buf, offset, len, -2101491252);
      }

      @Override
      public void close(int ignored) {
            this.writer.shutdown((byte) 112);
            try {
                  // A failing socket close is swallowed, so the reader still gets shut down.
                  this.socket.close();
            } catch (IOException ex) {
                  // ignore close error
            }
            this.reader.shutdown(1835564521);
      }

      @Override
      protected void finalize() {
            this.close(985050188);
      }

      @Override
      public boolean ready(int offset, int ignored) throws IOException {
            return this.reader.checkAvailable(offset, (byte) 39);
      }

      public SocketStream(Socket socket, int size, int size2) throws IOException {
            this.socket = socket;
            // Blocking reads time out after 30000 ms, and Nagle's algorithm is off so small writes
            // go out at once. Both socket buffers request 65536 bytes.
            this.socket.setSoTimeout(30000);
            this.socket.setTcpNoDelay(true);
            this.socket.setReceiveBufferSize(65536);
            this.socket.setSendBufferSize(65536);
            // size sets the read buffer and size2 sets the write buffer.
            this.reader = new StreamBuffer(this.socket.getInputStream(), size);
            this.writer = new AsyncOutputBuffer(this.socket.getOutputStream(), size2);
      }

      @Override
      public int available(byte ignored) throws IOException {
            return this.reader.available((byte) 115);
      }

}
