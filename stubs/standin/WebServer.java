/*
 * Builds the world-list JSON once, at construction, from the world.* settings: ids sorted as
 * strings, so "1000" comes before "301", and a non-numeric id or number field throws
 * NumberFormatException there. serve then reads the request line, skips the headers up to the
 * blank line, and sends those cached bytes for GET /worldlist.json, otherwise a plain-text 404.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Stand-in web server, served on web.port (default 40080) through StandInServer.listen: answers
 * GET /worldlist.json with the world list the client's WorldList reads, built from the settings
 * world.ID = host,flags,location,population,activity (all but host optional; defaults 0, 0, 0,
 * "-"). With no world.* setting there are six worlds: world.301=127.0.0.1,
 * world.302=localhost,1 (members) and 303 to 306 on 127.0.0.1. Other paths get 404. One request per connection, answered
 * HTTP/1.1 with Connection: close.
 */
public class WebServer implements StandInServer.Service {

    final byte[] worldList;

    WebServer(Properties settings) {
        worldList = worldList(settings).getBytes(StandardCharsets.UTF_8);
    }

    static String worldList(Properties settings) {
        Properties worlds = new Properties();
        for (String name : settings.stringPropertyNames()) {
            if (name.startsWith("world.")) {
                worlds.setProperty(name.substring(6), settings.getProperty(name));
            }
        }
        if (worlds.isEmpty()) {
            worlds.setProperty("301", "127.0.0.1");
            worlds.setProperty("302", "localhost,1");
            for (int id = 303; id <= 306; id++) {
                worlds.setProperty(String.valueOf(id), "127.0.0.1");
            }
        }
        StringBuilder json = new StringBuilder("{\"worlds\":[");
        for (String id : new TreeSet<>(worlds.stringPropertyNames())) {
            String[] fields = worlds.getProperty(id).split(",", 5);
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                .append("{\"id\":").append(Integer.parseInt(id.trim()))
                .append(",\"flags\":").append(Integer.parseInt(field(fields, 1, "0")))
                .append(",\"host\":").append(quote(fields[0].trim()))
                .append(",\"location\":").append(Integer.parseInt(field(fields, 2, "0")))
                .append(",\"population\":").append(Integer.parseInt(field(fields, 3, "0")))
                .append(",\"activity\":").append(quote(field(fields, 4, "-"))).append('}');
        }
        return json.append("]}").toString();
    }

    static String field(String[] fields, int index, String otherwise) {
        return index < fields.length ? fields[index].trim() : otherwise;
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    @Override
    public void serve(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
        String[] request = String.valueOf(in.readLine()).split(" ");
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
        }
        boolean found = request.length > 1 && request[0].equals("GET") && request[1].equals("/worldlist.json");
        byte[] body = found ? worldList : "not found".getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + (found ? "200 OK" : "404 Not Found") + "\r\nContent-Type: "
                + (found ? "application/json" : "text/plain") + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n";
        OutputStream out = client.getOutputStream();
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }
}
