/*
 * Runs each request as a task on one background thread and returns a Future for the full body.
 * Callers wait on the Future or check it later.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Fetches the bytes behind a URL on a background thread.
 */
public class ResourceSource {

    /**
     * One thread runs the requests one at a time, in the order they were submitted.
     */
    final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "resource");
        // A daemon thread does not keep the JVM running once other threads end.
        thread.setDaemon(true);
        return thread;
    });

    Future<byte[]> request(String url) {
        return executor.submit(() -> {
            // The stream is closed even on failure. An exception reaches the caller through the
            // Future's get as an ExecutionException.
            try (InputStream in = new URL(url).openStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                // Reads 4096-byte chunks until read returns -1, then returns everything read.
                for (int n; (n = in.read(chunk)) != -1;) {
                    out.write(chunk, 0, n);
                }
                return out.toByteArray();
            }
        });
    }
}
