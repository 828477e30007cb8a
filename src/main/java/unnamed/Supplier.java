/*
 * Pairs a URL with a completion flag; finished is volatile, so a flag set on the loading thread is
 * seen by other threads polling it.
 */
package unnamed;

import java.net.URL;

/**
 * A web request: HttpLoader fetches url and then sets finished. The frame pacing of the main
 * loop and the title box centre are kept here too.
 */
public class Supplier {
    static Config config;
    static int boxCenterX;
    final URL url;
    volatile boolean finished;

    Supplier(URL url) {
        this.url = url;
    }
}
