/*
 * Holds HTTP content as a JSONObject and turns it back into UTF-8 bytes. Text or bytes are parsed
 * on construction. A top-level array is wrapped in an object under the key "arrayValues", so
 * callers get an object either way.
 */
package unnamed;

import java.applet.Applet;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonContent implements HttpContent {

    static IndexedArchive sharedCache;

    JSONObject json;

    public static Applet applet;

    void parseJson(String text, int dummy) throws UnsupportedEncodingException {
        try {
            // Only the first character is checked, so leading whitespace is rejected. An empty
            // string throws StringIndexOutOfBoundsException, not the encoding exception.
            if (text.charAt(0) == 123) {
                this.json = new JSONObject(text);
            } else {
                if (text.charAt(0) != 91) {
                    throw new UnsupportedEncodingException("Invalid JSON passed to the JSON content builder.");
                }

                JSONArray array = new JSONArray(text);
                this.json = new JSONObject();
                this.json.put("arrayValues", array);
            }

        } catch (JSONException exception) {
            // Parse errors are rethrown as UnsupportedEncodingException, the only checked
            // exception the constructors declare.
            throw new UnsupportedEncodingException(exception.getMessage());
        }
    }

    public JSONObject getJson(int dummy) {
        return this.json;
    }

    @Override
    public byte[] toBytes(byte dummy) throws UnsupportedEncodingException {
        // With no parsed content the body is an empty byte array.
        if (this.json == null) {
            return new byte[0];
        } else {
            String text = this.json.toString();
            return text.getBytes("UTF-8");
        }
    }

    public JsonContent(String text) throws UnsupportedEncodingException {
        this.parseJson(text, -1308508243);
    }

    public JsonContent(byte[] data) throws UnsupportedEncodingException {
        this.parseBytes(data, 1750252743);
    }

    void parseBytes(byte[] data, int dummy) throws UnsupportedEncodingException {
        this.parseJson(new String(data, "UTF-8"), -757890047);
    }
}
