/*
 * The TLS client calls notifyServerCertificate during the handshake with the DER-encoded chain.
 * Each entry is parsed again by the JDK X.509 factory, so the chain is stored as standard
 * java.security certificates in the order the server sent them. A parse failure is rethrown as an
 * IOException, which propagates out of the handshake. Returning null from getClientCredentials
 * answers any certificate request with no certificate.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import org.bouncycastle.crypto.tls.Certificate;
import org.bouncycastle.crypto.tls.CertificateRequest;
import org.bouncycastle.crypto.tls.TlsAuthentication;
import org.bouncycastle.crypto.tls.TlsCredentials;

/**
 * Server authentication of SniTlsClient: records the server's certificate chain on the connection,
 * where the TLS socket's session hands it to the host name check. No client certificate is sent.
 * Also holds the widths table of the last decoded sprite file.
 */
public class ObjectBuilder implements TlsAuthentication {

    static int[] widths;

    final SniTlsClient client;

    ObjectBuilder(SniTlsClient client) {
        this.client = client;
    }

    @Override
    public void notifyServerCertificate(Certificate serverCertificate) throws IOException {
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            // Sized from the received chain, so an empty chain stores an empty array.
            java.security.cert.Certificate[] chain = new java.security.cert.Certificate[serverCertificate.getLength()];
            for (int i = 0; i < chain.length; ++i) {
                chain[i] = factory.generateCertificate(new ByteArrayInputStream(serverCertificate.getCertificateAt(i).getEncoded()));
            }
            // Assigned only after every entry has parsed, so a failure leaves the earlier value on
            // the connection.
            this.client.connection.peerCertificates = chain;
        } catch (CertificateException e) {
            throw new IOException(e);
        }
    }

    @Override
    public TlsCredentials getClientCredentials(CertificateRequest certificateRequest) {
        return null;
    }
}
