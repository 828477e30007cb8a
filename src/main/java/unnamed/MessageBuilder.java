/*
 * Keeps a fixed array of messages, shifting it on each add so index 0 is always the newest.
 */
package unnamed;

/**
 * The last 100 messages of one chat type, newest first. Each message gets a unique index, also
 * its key.
 */
public class MessageBuilder {
    /**
     * Static, so indices are unique across every builder, not just within one chat type.
     */
    static int nextIndex;
    final Message[] messages = new Message[100];
    int count;

    /**
     * Adds a message in front, reusing the oldest one once the list is full.
     */
    Message addMessage(int type, String sender, String text, String prefix, int unused) {
        // The last slot is null until the list has filled once. After that, its message is
        // unlinked from both its table and its ring, then reused.
        Message message = messages[messages.length - 1];
        if (message == null) {
            message = new Message();
        } else {
            message.unlink();
            message.unlinkDual();
        }
        System.arraycopy(messages, 0, messages, 1, messages.length - 1);
        messages[0] = message;
        count = Math.min(count + 1, messages.length);
        message.id = type;
        message.sender = sender;
        message.text = text;
        message.prefix = prefix;
        message.index = nextIndex++;
        message.key = message.index;
        message.timestamp = client.cycle;
        return message;
    }

    Message getMessage(int index, int unused) {
        // Index 0 is the newest; indices at or past count give null.
        return index >= 0 && index < count ? messages[index] : null;
    }
}
