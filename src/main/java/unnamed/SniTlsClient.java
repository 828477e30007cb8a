/*
 * A Bouncy Castle TLS client that adds a server_name extension naming the connection's host to the
 * client hello. It supplies authentication through an ObjectBuilder built around itself. A static
 * helper returns a string's length plus one.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import org.bouncycastle.crypto.tls.DefaultTlsClient;
import org.bouncycastle.crypto.tls.TlsAuthentication;

class SniTlsClient extends DefaultTlsClient {
    final Connection connection;
    static int sharedValue;

    SniTlsClient(Connection connection) {
        this.connection = connection;
    }

    public Hashtable getClientExtensions() throws IOException {
        // Keeps any extensions the default client adds, and makes a new table when it returns
        // null.
        Hashtable extensions = super.getClientExtensions();
        if(null == extensions) {
            extensions = new Hashtable();
        }

        // server_name extension (type 0) carrying a single host_name entry
        byte[] hostBytes = this.connection.host.getBytes();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        // The server name list length is 1 type byte, plus 2 length bytes, plus the name; a 10
        // byte host gives 13.
        out.writeShort(3 + hostBytes.length);
        out.writeByte(0);
        out.writeShort(hostBytes.length);
        out.write(hostBytes);
        out.close();
        extensions.put(Integer.valueOf(0), buffer.toByteArray());
        return extensions;
    }

    public TlsAuthentication getAuthentication() throws IOException {
        return new ObjectBuilder(this);
    }

    public static int nullTerminatedLength(String text, int unused)
    {
        return text.length() + 1;
    }
}
