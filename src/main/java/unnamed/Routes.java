/*
 * One static int that setRoute overwrites; nothing here reads it.
 */
package unnamed;

public class Routes {
    static int route;

    static void setRoute(int value, int unused) {
        route = value;
    }
}
