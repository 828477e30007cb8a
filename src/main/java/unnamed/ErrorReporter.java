/*
 * Writes diagnostics to standard error and throws nothing itself. The message is printed before
 * the stack trace.
 */
package unnamed;

public class ErrorReporter {

    /**
     * Prints the message and the error to standard error; either may be null.
     */
    static void report(String message, Throwable error, int unused) {
        if (message != null) {
            System.err.println(message);
        }
        if (error != null) {
            error.printStackTrace();
        }
    }
}
