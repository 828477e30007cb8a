/*
 * A chat message node; its id decides which type tests it passes, and MessageBuilder fills its
 * fields.
 */
package unnamed;

/**
 * One chat message. id is its chat type; index is unique and is also its key in
 * FontCache.bufferCache.
 */
public class Message extends Linkable {
    int id;
    int index;
    /**
     * The value of client.cycle when MessageBuilder last filled the message.
     */
    int timestamp;
    String sender;
    String text;
    String prefix;

    Message() {
    }

    /**
     * Private messages: type 3 received, 6 sent, 7 received from a moderator.
     */
    boolean isPrivate(byte unused) {
        return this.id == 3 || this.id == 6 || this.id == 7;
    }

    /**
     * Messages from the game rather than a player: type 0, type 5 friend notices and type 30
     * client notices.
     */
    boolean isSystem(int unused) {
        return this.id == 0 || this.id == 5 || this.id == 30;
    }
}
