/*
 * Manages the client's worker threads and records the platform properties at construction.
 * register creates, tracks and starts each thread; release interrupts the tracked threads and
 * empties the list.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Starts the client's threads (the applet's main loop and the workers registered with it) and
 * stops them again at shutdown. It also reads the platform names the applet checks.
 */
public class AssetManager {
    static String osName;
    static String javaVersion;
    static ResourceSource pressFlag;
    final ArrayList threads = new ArrayList();

    AssetManager() {
        // Lower-cased so comparisons need not care about case; "Unknown" when the property is
        // absent.
        osName = System.getProperty("os.name", "Unknown").toLowerCase();
        // Falls back to "1.1" when the property is absent.
        javaVersion = System.getProperty("java.version", "1.1");
    }

    /**
     * Runs the applet's main loop on a new thread.
     */
    void start(GameApplet applet, int priority, short unused) {
        register(applet, priority, unused);
    }

    /**
     * Runs task on a new daemon thread of the given priority; a task that cannot run is ignored.
     */
    synchronized Thread register(Object task, int priority, short unused) {
        // A task that is not a Runnable returns null and starts nothing, so start does nothing for
        // an applet that is not Runnable.
        if (!(task instanceof Runnable)) {
            return null;
        }
        Thread thread = new Thread((Runnable) task);
        // Daemon threads do not keep the JVM running at exit.
        thread.setDaemon(true);
        // Out-of-range priorities are clamped into 1..10.
        thread.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority)));
        threads.add(thread);
        thread.start();
        return thread;
    }

    /**
     * Interrupts the worker threads that are still running, other than the calling one.
     */
    synchronized void release(int unused) {
        for (Object item : threads) {
            Thread thread = (Thread) item;
            // The calling thread is skipped so a worker can shut the others down without
            // interrupting itself.
            if (thread != Thread.currentThread() && thread.isAlive()) {
                thread.interrupt();
            }
        }
        // All entries are forgotten, including ones that had already ended.
        threads.clear();
    }

    /**
     * Sets the three lines of the login box message.
     */
    static void setMessages(String line1, String line2, String line3, int unused) {
        LoginState.message1 = line1;
        LoginState.message2 = line2;
        LoginState.message3 = line3;
    }
}
