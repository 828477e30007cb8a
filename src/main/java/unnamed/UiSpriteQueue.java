/*
 * lookup finds the message by id in FontCache.bufferCache and steps to its previous link; if that
 * link is FontCache.sharedBuffer.head, the message was the first one and -1 is returned.
 */
package unnamed;

/**
 * Holds one config table and walks the chat history backwards for scripts.
 */
public class UiSpriteQueue {

    static PageCache pageCache;

    /**
     * The id of the message before the one with this id, or -1 when there is none.
     */
    static int lookup(int id, byte unused) {
        Message node = (Message) FontCache.bufferCache.find(id);
        if (node == null) {
            return -1;
        }
        return node.previous == FontCache.sharedBuffer.head ? -1 : ((Message) node.previous).index;
    }
}
