/*
 * Posts one chat line built from the given name; its text always names the ignore list.
 */
package unnamed;

/**
 * Chat notices about the friend and ignore lists.
 */
public class SocialNotices {

    /**
     * Told when a name to be added to one list is still on the other.
     */
    static void notifyNameOnOtherList(String name, int unused) {
        ArchiveRefs.addMessage(30, "", "Remove " + name + " from the ignore list first", 0);
    }
}
