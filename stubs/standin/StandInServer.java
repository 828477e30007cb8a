package standin;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A stand-in for the game's servers, on this machine only (127.0.0.1). It builds placeholder
 * archives in the layouts the client reads (Archives and the *Content classes) and serves them
 * from its update server (UpdateServer); the other parts listen beside it. Settings are the
 * system properties (or the Properties given to start): update.port (default 40002; 0 = any free
 * port, for every port) and revision (default 210, the client revision it accepts), and those
 * the other parts read.
 */
public class StandInServer {

    /**
     * Serves one accepted connection; the socket is closed when it returns or throws.
     */
    interface Service {
        void serve(Socket socket) throws IOException;
    }

    final List<Closeable> open = new CopyOnWriteArrayList<>();
    int updatePort = -1;
    int gamePort = -1;
    int webPort = -1;

    /**
     * Builds the content and starts every listener; returns once they listen.
     */
    public static StandInServer start(Properties settings) throws IOException {
        StandInServer server = new StandInServer();
        Archives archives = new Archives();
        Content.build(archives);
        ConfigContent.build(archives);
        WorldContent.build(archives);
        WorldMapContent.build(archives);
        InterfaceContent.build(archives);
        archives.build();
        int revision = Integer.parseInt(settings.getProperty("revision", "210"));
        server.updatePort = server.listen(settings, "update.port", 40002, new UpdateServer(archives, revision));
        // Other listeners start here, one line each, e.g. server.gamePort = server.listen(...).
        server.gamePort = server.listen(settings, "game.port", 40001, new GameServer(settings));
        server.webPort = server.listen(settings, "web.port", 40080, new WebServer(settings));
        return server;
    }

    public int updatePort() {
        return updatePort;
    }

    public int gamePort() {
        return gamePort;
    }

    public int webPort() {
        return webPort;
    }

    /**
     * Stops listening and drops every open connection.
     */
    public void close() {
        for (Closeable closeable : open) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Listens on 127.0.0.1 at the port the setting names and serves each connection on a daemon
     * thread of its own. Returns the port bound.
     */
    int listen(Properties settings, String portSetting, int defaultPort, Service service) throws IOException {
        int port = Integer.parseInt(settings.getProperty(portSetting, String.valueOf(defaultPort)));
        ServerSocket listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        open.add(listener);
        daemon(portSetting, () -> {
            try {
                while (true) {
                    Socket socket = listener.accept();
                    open.add(socket);
                    daemon(portSetting + " " + socket.getPort(), () -> serve(service, socket));
                }
            } catch (IOException closed) {
            }
        });
        return listener.getLocalPort();
    }

    void serve(Service service, Socket socket) {
        try {
            service.serve(socket);
        } catch (IOException dropped) {
        } finally {
            open.remove(socket);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    static void daemon(String name, Runnable task) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        thread.start();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start(System.getProperties());
        System.out.println("stand-in on 127.0.0.1: update port " + server.updatePort() + ", game port " + server.gamePort() + ", web port " + server.webPort());
        Thread.currentThread().join();
    }
}
