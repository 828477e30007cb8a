/*
 * A single static flag that starts false; no code here changes it.
 */
package unnamed;

/**
 * Whether the scene is drawn in high detail.
 */
public class NodeUtil {

    static boolean highDetail;
}
