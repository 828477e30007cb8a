/*
 * Captures an HTTP status code and the response body text from an HttpURLConnection. It also loads
 * HslColor definitions through a cache.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public class HttpResponse {

    final int statusCode;

    final String body;

    static ResourceLoader3 cacheStore;
    static int counter;

    public int getStatusCode(int dummy) {
        return this.statusCode;
    }

    public String getBody(int dummy) {
        return this.body;
    }

    /**
     * Builds a response with status 400 and an empty body, without any connection.
     */
    HttpResponse(String message) {
        this.statusCode = 400;
        this.body = "";
    }

    HttpResponse(HttpURLConnection connection) throws IOException {
        this.statusCode = connection.getResponseCode();
        connection.getResponseMessage();
        connection.getHeaderFields();
        StringBuilder builder = new StringBuilder();
        InputStream stream;
        // Status 300 and above is read from the error stream, which may be null; in that case
        // nothing is read and the body is empty.
        if (this.statusCode >= 300) {
            stream = connection.getErrorStream();
        } else {
            stream = connection.getInputStream();
        }

        if (null != stream) {
            InputStreamReader streamReader = new InputStreamReader(stream);
            BufferedReader reader = new BufferedReader(streamReader);

            String line;
            // readLine drops line terminators, so the lines of a multi-line body are joined with
            // no separator.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            stream.close();
        }

        this.body = builder.toString();
    }

    /**
     * Returns the cached definition for id if there is one. Otherwise it reads the bytes for (1,
     * id) from ColorCurveState.sharedStore, decodes them, applies the color and caches the result.
     * When no bytes come back, a default definition is still built and cached.
     */
    public static HslColor loadDefinition(int id, byte dummy) {
        HslColor definition = (HslColor) HslColor.cache.get(id);
        if (null != definition) {
            return definition;
        } else {
            byte[] data = ColorCurveState.sharedStore.getFileBytes(1, id, (byte) 1);
            definition = new HslColor();
            if (data != null) {
                definition.readRecords(new PacketBuffer(data), id, (byte) 66);
            }

            definition.applyColor(838197238);
            HslColor.cache.put(definition, id);
            return definition;
        }
    }
}
