/*
 * Fetches and parses the world list over repeated calls. The first call starts a background HTTP
 * request and keeps its handles in shared statics. A later call, once the request reports
 * finished, takes the response, clears the loader and decodes the JSON into ArrayUtil's table.
 */
package unnamed;

import java.io.IOException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The world list. The first run of script op 6500 fetches it through HttpLoader on a thread of its
 * own from the setting worldlist.url, by default http://(code base host):(web.port, 40080)/worldlist.json;
 * later runs decode it into ArrayUtil.entries once the request has finished. The answer is JSON:
 *
 *   {"worlds":[{"id":301,"flags":1,"host":"127.0.0.1","location":0,"population":12,"activity":"-"}, ...]}
 *
 * flags as in ArrayUtil (1 members, 2 pvp, 4 high risk, 8 tournament); a population of -1 is a
 * world that is offline. A failed request, another status than 200 or a body that is not this
 * layout leaves the list unloaded.
 */
public class WorldList {

    /**
     * Holds the fetcher between calls. It is set when the request starts and cleared once its
     * response is taken, so decoding runs at most once per request.
     */
    static LandscapeDecoder loader;

    static void load(int unused) {
        if (ResultTask.supplier == null) {
            // The system property replaces the whole address; web.port changes only the default
            // one.
            String address = System.getProperty("worldlist.url", "http://" + client.serverHost + ":" + Integer.getInteger("web.port", 40080) + "/worldlist.json");
            try {
                ResultTask.supplier = new Supplier(new URL(address));
            } catch (IOException e) {
                // A malformed address leaves supplier null, so the next call tries again.
                return;
            }
            Supplier request = ResultTask.supplier;
            LandscapeDecoder fetcher = new HttpLoader(false, 5000);
            loader = fetcher;
            // The request runs off the caller's thread, and as a daemon thread it does not keep
            // the JVM alive.
            Thread thread = new Thread(() -> {
                try {
                    fetcher.load(request, 0);
                } catch (IOException e) {
                }
            });
            thread.setDaemon(true);
            thread.start();
        } else if (ResultTask.supplier.finished && loader != null) {
            HttpResponse response = loader.response;
            // It is cleared before the status check, so a failed request is not retried. With
            // supplier still set and loader null, later calls do nothing.
            loader = null;
            if (response != null && response.getStatusCode(0) == 200) {
                try {
                    decode(new JsonContent(response.getBody(0)).getJson(0).getJSONArray("worlds"));
                } catch (Exception e) {
                }
            }
        }
    }

    static void decode(JSONArray worlds) {
        ArrayUtil[] rows = new ArrayUtil[worlds.length()];
        for (int i = 0; i < rows.length; i++) {
            JSONObject world = worlds.getJSONObject(i);
            rows[i] = new ArrayUtil();
            rows[i].id = world.getInt("id");
            rows[i].flags = world.getInt("flags");
            rows[i].host = world.getString("host");
            rows[i].location = world.getInt("location");
            rows[i].population = world.getInt("population");
            rows[i].activity = world.getString("activity");
        }
        // count and entries are assigned only after every row has parsed, so a missing or mistyped
        // field throws before the old list is replaced.
        ArrayUtil.count = rows.length;
        ArrayUtil.entries = rows;
    }
}
