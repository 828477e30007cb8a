/*
 * Holds one static boolean flag, false until something sets it.
 */
package unnamed;

public class ClientFlags2 {

   static boolean enabled;
}
