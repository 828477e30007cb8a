/*
 * Holds the host fixed at construction and a certificate array that stays null until assigned.
 */
package unnamed;

import java.security.cert.Certificate;

/**
 * The server end of a TLS connection: its host, which SniTlsClient sends as server_name, and the
 * certificates it presented.
 */
public class Connection {

    final String host;

    Certificate[] peerCertificates;

    Connection(String host) {
        this.host = host;
    }
}
