/*
 * Runs HttpLoader against JDK com.sun.net.httpserver servers on loopback and checks status, body,
 * JSON parsing and the TLS handshake. Each test starts a server with serve, fetches through fetch
 * and stops the server in finally, so the port is released even when an assertion fails. fetch
 * asserts the request finished as soon as load returns, so load must complete the exchange before
 * returning.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SNIMatcher;
import javax.net.ssl.SNIServerName;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.security.auth.x500.X500Principal;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.jupiter.api.Test;

class WebRequestTest {

    static void serve(HttpServer server, int status, String body) {
        // The context for "/" receives every path, which is why "/worlds" reaches it too.
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            // Passing the exact length sends a fixed Content-Length; an empty body would pass 0,
            // which the JDK server treats as chunked.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    static HttpLoader fetch(String url) throws Exception {
        HttpLoader loader = new HttpLoader(false, 5000);
        Supplier request = new Supplier(new URL(url));
        loader.load(request, 0);
        assertTrue(request.finished);
        return loader;
    }

    @Test
    void jsonIsFetchedFromALocalServerAndParsed() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve(server, 200, "{\"worlds\":[301,302]}");
        try {
            HttpLoader loader = fetch("http://127.0.0.1:" + server.getAddress().getPort() + "/worlds");
            assertEquals(200, loader.response.getStatusCode(0));
            JsonContent content = new JsonContent(loader.response.getBody(0));
            assertEquals(302, content.getJson(0).getJSONArray("worlds").getInt(1));
        } finally {
            server.stop(0);
        }
    }

    @Test
    void errorStatusKeepsItsBodyAndBadJsonIsRefused() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve(server, 404, "missing");
        try {
            HttpLoader loader = fetch("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            assertEquals(404, loader.response.getStatusCode(0));
            assertEquals("missing", loader.response.getBody(0));
            // A body that is not JSON makes the JsonContent constructor throw
            // UnsupportedEncodingException.
            assertThrows(UnsupportedEncodingException.class, () -> new JsonContent(loader.response.getBody(0)));
        } finally {
            server.stop(0);
        }
        // An ftp URL still finishes the request, as fetch asserts, but leaves response null.
        assertNull(fetch("ftp://127.0.0.1/").response);
    }

    @Test
    void httpsGoesThroughTheTlsClientAndNamesTheHost() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        // A self-signed certificate whose subject and issuer both name the loopback address, valid
        // from one minute before now until one hour after.
        X509V3CertificateGenerator certificates = new X509V3CertificateGenerator();
        X500Principal name = new X500Principal("CN=127.0.0.1");
        certificates.setSerialNumber(BigInteger.ONE);
        certificates.setIssuerDN(name);
        certificates.setSubjectDN(name);
        certificates.setNotBefore(new Date(System.currentTimeMillis() - 60000L));
        certificates.setNotAfter(new Date(System.currentTimeMillis() + 3600000L));
        certificates.setPublicKey(keys.getPublic());
        certificates.setSignatureAlgorithm("SHA256withRSA");
        KeyStore store = KeyStore.getInstance("PKCS12");
        // Loading with a null stream initializes an empty keystore, which must happen before
        // setKeyEntry.
        store.load(null, null);
        store.setKeyEntry("server", keys.getPrivate(), new char[] { 'k' }, new Certificate[] { certificates.generate(keys.getPrivate()) });
        KeyManagerFactory managers = KeyManagerFactory.getInstance("SunX509");
        managers.init(store, new char[] { 'k' });
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        // Null trust managers and random source take the JSSE defaults; the server needs only its
        // key managers.
        context.init(managers.getKeyManagers(), null, null);

        // Synchronized because the SNI matcher runs on the server's handshake thread while the
        // test thread reads the list.
        List<String> serverNames = Collections.synchronizedList(new ArrayList<String>());
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters parameters = context.getDefaultSSLParameters();
                // Matcher type 0 is the host_name SNI type; it records every name the client sends
                // and accepts all of them so the handshake proceeds.
                parameters.setSNIMatchers(Collections.singletonList(new SNIMatcher(0) {
                    @Override
                    public boolean matches(SNIServerName serverName) {
                        serverNames.add(new String(serverName.getEncoded()));
                        return true;
                    }
                }));
                params.setSSLParameters(parameters);
            }
        });
        serve(server, 200, "[7]");
        try {
            HttpLoader loader = fetch("https://127.0.0.1:" + server.getAddress().getPort() + "/");
            assertEquals("[7]", loader.response.getBody(0));
            // A top-level JSON array is read back under the key "arrayValues".
            assertEquals(7, new JsonContent(loader.response.getBody(0)).getJson(0).getJSONArray("arrayValues").getInt(0));
            // The client must send the URL's host as the SNI name, even though that host is an IP
            // literal.
            assertTrue(serverNames.contains("127.0.0.1"));
        } finally {
            server.stop(0);
        }
    }
}
