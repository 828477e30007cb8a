/*
 * Builds SSLSocket objects for Java's networking APIs from a plain TCP socket and a Bouncy Castle
 * TlsClientProtocol. createSocket connects the TCP socket if needed and wraps it in a TlsSocket,
 * which runs the handshake the first time a stream is asked for, through an SniTlsClient built
 * from a Connection that carries the host name. The same Connection later gives Session its host
 * and peer certificates, so the Connection is the one object shared by the handshake and the
 * session view. Every createSocket overload ends in the four-argument form.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.Principal;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.bouncycastle.crypto.tls.TlsClientProtocol;

/**
 * Makes HTTPS sockets that run the TLS handshake through the library's TLS client (SniTlsClient),
 * so the host is always sent as server_name.
 */
public class TlsSocketFactory extends SSLSocketFactory {

    /**
     * A single static slot for a factory, null until assigned.
     */
    static TlsSocketFactory instance;

    /**
     * One SecureRandom shared by every TlsClientProtocol this factory creates.
     */
    final SecureRandom random = new SecureRandom();

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // A null socket means a new one is made; a socket that is already connected is used as it
        // is, and the TLS layer runs over it.
        if (socket == null) {
            socket = new Socket();
        }
        if (!socket.isConnected()) {
            // InetSocketAddress resolves the host name here, so a lookup failure surfaces as an
            // IOException from createSocket.
            socket.connect(new java.net.InetSocketAddress(host, port));
        }
        // The protocol takes the socket's raw streams; no TLS bytes are sent until connect runs in
        // startHandshake.
        TlsClientProtocol protocol = new TlsClientProtocol(socket.getInputStream(), socket.getOutputStream(), this.random);
        // autoClose is not passed on: TlsSocket.close always closes the wrapped socket as well.
        return new TlsSocket(socket, protocol, new Connection(host));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        // The convenience overloads pass a null socket, so each connects afresh; the local address
        // and port arguments are not used.
        return this.createSocket(null, host, port, true);
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        // The host name comes from address.getHostName, which may do a reverse lookup when the
        // address was built from raw bytes; that name is what the Connection carries.
        return this.createSocket(null, address.getHostName(), port, true);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        return this.createSocket(null, host, port, true);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return this.createSocket(null, address.getHostName(), port, true);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }

    /**
     * A connected socket whose streams are the decrypted TLS streams; the handshake runs on
     * startHandshake or on first use of a stream.
     */
    static class TlsSocket extends SSLSocket {

        /**
         * The TCP socket that carries the encrypted bytes and answers all the connection-state
         * queries.
         */
        final Socket socket;

        final TlsClientProtocol protocol;

        /**
         * Carries the host into the SniTlsClient and the peer certificates out to Session.
         */
        final Connection connection;

        /**
         * Guarded by the synchronized startHandshake, so when the two stream getters are first
         * called at the same time, only one handshake runs.
         */
        boolean handshaken;

        TlsSocket(Socket socket, TlsClientProtocol protocol, Connection connection) {
            this.socket = socket;
            this.protocol = protocol;
            this.connection = connection;
        }

        @Override
        public synchronized void startHandshake() throws IOException {
            if (!this.handshaken) {
                // If connect throws, handshaken stays false and the exception reaches whichever
                // stream getter triggered it.
                this.protocol.connect(new SniTlsClient(this.connection));
                this.handshaken = true;
            }
        }

        @Override
        public InputStream getInputStream() throws IOException {
            // Each call passes through startHandshake, which returns at once after the first
            // successful handshake, and then hands out the protocol's decrypted stream.
            this.startHandshake();
            return this.protocol.getInputStream();
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            this.startHandshake();
            return this.protocol.getOutputStream();
        }

        @Override
        public synchronized void close() throws IOException {
            // The protocol is closed first so it can still write to the socket, then the socket
            // itself.
            this.protocol.close();
            this.socket.close();
        }

        @Override
        public boolean isConnected() {
            // Connection state, address, port, timeouts and TCP_NODELAY all go to the wrapped
            // socket. The protocol reads through that socket, so a timeout set here also bounds
            // reads from the decrypted stream.
            return this.socket.isConnected();
        }

        @Override
        public boolean isClosed() {
            return this.socket.isClosed();
        }

        @Override
        public InetAddress getInetAddress() {
            return this.socket.getInetAddress();
        }

        @Override
        public int getPort() {
            return this.socket.getPort();
        }

        @Override
        public void setSoTimeout(int timeout) throws java.net.SocketException {
            this.socket.setSoTimeout(timeout);
        }

        @Override
        public int getSoTimeout() throws java.net.SocketException {
            return this.socket.getSoTimeout();
        }

        @Override
        public void setTcpNoDelay(boolean on) throws java.net.SocketException {
            this.socket.setTcpNoDelay(on);
        }

        @Override
        public SSLSession getSession() {
            // Each call builds a new Session over the same Connection, so all of them report the
            // same host and certificates; calling it does not start the handshake.
            return new Session(this);
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return new String[0];
        }

        @Override
        public String[] getEnabledCipherSuites() {
            return new String[0];
        }

        @Override
        public void setEnabledCipherSuites(String[] suites) {
        }

        @Override
        public String[] getSupportedProtocols() {
            return new String[0];
        }

        @Override
        public String[] getEnabledProtocols() {
            return new String[0];
        }

        @Override
        public void setEnabledProtocols(String[] protocols) {
        }

        @Override
        public void addHandshakeCompletedListener(HandshakeCompletedListener listener) {
        }

        @Override
        public void removeHandshakeCompletedListener(HandshakeCompletedListener listener) {
        }

        @Override
        public void setUseClientMode(boolean mode) {
        }

        @Override
        public boolean getUseClientMode() {
            return true;
        }

        @Override
        public void setNeedClientAuth(boolean need) {
        }

        @Override
        public boolean getNeedClientAuth() {
            return false;
        }

        @Override
        public void setWantClientAuth(boolean want) {
        }

        @Override
        public boolean getWantClientAuth() {
            return false;
        }

        @Override
        public void setEnableSessionCreation(boolean flag) {
        }

        @Override
        public boolean getEnableSessionCreation() {
            return true;
        }
    }

    /**
     * The session of a TlsSocket, as far as the host name check needs it: the peer's certificates.
     */
    static class Session implements SSLSession {

        final TlsSocket socket;

        /**
         * Taken once at construction and reported as both the creation and the last-access time.
         */
        final long created = System.currentTimeMillis();

        Session(TlsSocket socket) {
            this.socket = socket;
        }

        @Override
        public Certificate[] getPeerCertificates() throws SSLPeerUnverifiedException {
            Certificate[] chain = this.socket.connection.peerCertificates;
            // A null or empty chain throws SSLPeerUnverifiedException, the exception the
            // SSLSession contract uses for a peer without certificates.
            if (chain == null || chain.length == 0) {
                throw new SSLPeerUnverifiedException("No peer certificates");
            }
            return chain;
        }

        @Override
        public Principal getPeerPrincipal() throws SSLPeerUnverifiedException {
            // The principal is the subject of the first certificate in the chain, which must be an
            // X509Certificate or the cast throws.
            return ((X509Certificate) this.getPeerCertificates()[0]).getSubjectX500Principal();
        }

        @Override
        public String getPeerHost() {
            // The host is the name given to createSocket, taken from the Connection, not a name
            // read from a certificate.
            return this.socket.connection.host;
        }

        @Override
        public int getPeerPort() {
            return this.socket.getPort();
        }

        @Override
        public String getCipherSuite() {
            return "TLS_NULL_WITH_NULL_NULL";
        }

        @Override
        public String getProtocol() {
            return "TLSv1.2";
        }

        @Override
        public byte[] getId() {
            return new byte[0];
        }

        @Override
        public SSLSessionContext getSessionContext() {
            return null;
        }

        @Override
        public long getCreationTime() {
            return this.created;
        }

        @Override
        public long getLastAccessedTime() {
            return this.created;
        }

        @Override
        public void invalidate() {
        }

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public void putValue(String name, Object value) {
        }

        @Override
        public Object getValue(String name) {
            return null;
        }

        @Override
        public void removeValue(String name) {
        }

        @Override
        public String[] getValueNames() {
            return new String[0];
        }

        @Override
        public Certificate[] getLocalCertificates() {
            return null;
        }

        @Override
        public Principal getLocalPrincipal() {
            return null;
        }

        @Override
        @SuppressWarnings("removal")
        public javax.security.cert.X509Certificate[] getPeerCertificateChain() throws SSLPeerUnverifiedException {
            throw new SSLPeerUnverifiedException("Not available");
        }

        @Override
        public int getPacketBufferSize() {
            return 16709;
        }

        @Override
        public int getApplicationBufferSize() {
            return 16384;
        }
    }
}
