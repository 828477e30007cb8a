package unnamed;

/**
 * The server end of a TLS connection, named by its host; SniTlsClient sends the host as the
 * server_name extension.
 */
public class Connection {

    final String host;

    Connection(String host) {
        this.host = host;
    }
}
