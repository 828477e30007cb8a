/*
 * Fetches a document in the background and parses it into named values, image children and link
 * children. init starts the request, and load is polled until the future is done. load then moves
 * state out of 0 exactly once, to 2, 100 or 101, and parse fills the three lists that the getters
 * return. getText and getInt search entries by name and type.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A document fetched from a URL for a type 11 widget. State 0 is fetching, 2 is ready, and 100
 * and above are failures (100 fetch failed, 101 bad document). The document is a JSON object:
 * "text" is the template whose %NAME% placeholders the entries of "values" fill, "images" lists
 * {"name", "url"} children and "links" lists {"text", "key", "count", "span"} children.
 */
public class Dialogue {

    int state;
    Future<byte[]> pending;
    String key;
    final ArrayList<DialogueEntry> entries = new ArrayList<>();
    final ArrayList<ChildEntry> children = new ArrayList<>();
    final ArrayList<ComponentEntry> links = new ArrayList<>();

    /**
     * Returns false without starting a fetch when there is no source or URL. pending then stays
     * null, so load never leaves state 0.
     */
    boolean init(String url, ResourceSource source, int unused) {
        if (source == null || url == null || url.isEmpty()) {
            return false;
        }
        pending = source.request(url);
        return true;
    }

    void load(ResourceSource source, short unused) {
        // load never blocks, because it only calls get after isDone. After the first outcome the
        // state is no longer 0, so later calls return at once.
        if (state != 0 || pending == null || !pending.isDone()) {
            return;
        }
        byte[] data;
        try {
            data = pending.get();
        } catch (Exception e) {
            state = 100;
            return;
        }
        // If parse throws partway through, the lists keep whatever was added before the throw, and
        // the state becomes 101.
        try {
            parse(new JsonContent(data).getJson(0));
            state = 2;
        } catch (Exception e) {
            state = 101;
        }
    }

    void parse(JSONObject json) {
        key = json.optString("text", null);
        JSONObject values = json.optJSONObject("values");
        if (values != null) {
            // Entries follow the key order JSONObject gives, which may differ from the order in
            // the document.
            for (String name : values.keySet()) {
                entries.add(new DialogueEntry(name, values.get(name)));
            }
        }
        // One counter numbers images and links together, so links continue after the images. With
        // 2 images and 3 links, the images get 0 and 1 and the links get 2, 3 and 4.
        int index = 0;
        JSONArray images = json.optJSONArray("images");
        for (int i = 0; images != null && i < images.length(); i++) {
            JSONObject image = images.getJSONObject(i);
            children.add(new ChildEntry(index++, new DialogueEntry(image.getString("name"), image.getString("url"))));
        }
        JSONArray linkList = json.optJSONArray("links");
        for (int i = 0; linkList != null && i < linkList.length(); i++) {
            JSONObject link = linkList.getJSONObject(i);
            // text and key are required, and a missing one throws, which load turns into state
            // 101. count and span fall back to 0.
            links.add(new ComponentEntry(index++, link.getString("text"), link.getInt("key"), link.optInt("count"),
                    link.optInt("span")));
        }
    }

    int getState(int unused) {
        return state;
    }

    String getKey(byte unused) {
        return key;
    }

    ArrayList getEntries(int unused) {
        return entries;
    }

    ArrayList getChildren(byte unused) {
        return children;
    }

    ArrayList getLinks(byte unused) {
        return links;
    }

    /**
     * A numeric entry under the same name is skipped, so asking for text that is stored as a
     * number gives null.
     */
    String getText(String name, int unused) {
        for (DialogueEntry entry : entries) {
            if (entry.name.equals(name) && entry.type == 1) {
                return entry.stringValue;
            }
        }
        return null;
    }

    /**
     * The result is -1 when no int entry has the name, which cannot be told apart from a stored
     * -1.
     */
    int getInt(String name, int unused) {
        for (DialogueEntry entry : entries) {
            if (entry.name.equals(name) && entry.type == 0) {
                return entry.intValue;
            }
        }
        return -1;
    }
}
