/*
 * Checks the chat paths end to end. Packets for public chat and for a script chat command are
 * captured from client.packetWriter. Messages added through ArchiveRefs are read back through
 * script ops and through a chat box widget's listener. Each packet test must call connect first,
 * because it installs a new writer, cipher and capturing stream; flushed then empties the writer's
 * queue into that stream. The ScriptStack and FileSystem stacks are shared static state, so each
 * script test sets their sizes to zero before pushing arguments.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class ChatTest {

    static final int[] KEYS = { 5, 6, 7, 8 };

    static OutgoingPacketTest.CapturingStream connect() {
        client.packetWriter = new ChunkLoader();
        // The cipher is seeded from KEYS, so a new StreamCipher with the same keys reproduces the
        // masks the writer used.
        client.packetWriter.cipher = new StreamCipher(KEYS);
        OutgoingPacketTest.CapturingStream stream = new OutgoingPacketTest.CapturingStream();
        client.packetWriter.setStream(stream, (byte) 0);
        return stream;
    }

    static byte[] flushed(OutgoingPacketTest.CapturingStream stream) throws Exception {
        client.packetWriter.flushQueue(0);
        return stream.written.toByteArray();
    }

    @Test
    void publicChatGoesOutAsItsLengthAndTextBehindTheMaskedOpcode() throws Exception {
        OutgoingPacketTest.CapturingStream stream = connect();
        PriorityEntity.sendPublicChat("", (byte) 0);
        // An empty message queues no bytes at all.
        assertEquals(0, client.packetWriter.pendingBytes);

        PriorityEntity.sendPublicChat("hey", (byte) 0);
        byte[] sent = flushed(stream);
        // The first byte sent is the opcode plus the cipher's first key, so subtracting a fresh
        // cipher's first key and keeping the low 8 bits gives back 98.
        assertEquals(98, sent[0] - new StreamCipher(KEYS).nextKey((byte) 0) & 255);
        // The leading 4 counts the three characters plus the zero that ends them.
        assertArrayEquals(new byte[] { 4, 'h', 'e', 'y', 0 }, Arrays.copyOfRange(sent, 1, sent.length));
    }

    @Test
    void chatCommandPatchesItsLeadingSizeByte() throws Exception {
        OutgoingPacketTest.CapturingStream stream = connect();
        byte[] lengths = new byte[256];
        Arrays.fill(lengths, (byte) 8);
        ScriptStack.setCodec(new HuffmanCodec(lengths), (short) 0);
        ArchiveKeys.language = Registry.primary;
        FileSystem.intStackSize = 0;
        ScriptStack.stringStackSize = 0;
        ScriptStack.stringStack[ScriptStack.stringStackSize++] = Strings.effectPrefix1 + Strings.stylePrefix1 + "hi";
        // This int argument, 2, appears as the option byte right after the size.
        ScriptStack.intStack[FileSystem.intStackSize++] = 2;

        assertEquals(1, WidgetEventNode.runScriptOp(5008, null, false, (byte) 0));
        // The leading size of 6 counts the six bytes after it: 2, 1, 1, 2, 'h', 'i'.
        byte[] sent = flushed(stream);
        // size, option, effect, style, character count, then the two codes of an 8-bit code
        assertArrayEquals(new byte[] { 6, 2, 1, 1, 2, 'h', 'i' }, Arrays.copyOfRange(sent, 1, sent.length));
    }

    @Test
    void messagesReachTheChatBoxScriptsNewestFirst() {
        ArchiveRefs.addMessage(91, "Ann", "first", 0);
        ArchiveRefs.addMessage(91, "Ann", "second", 0);
        FileSystem.intStackSize = 0;
        ScriptStack.stringStackSize = 0;
        ScriptStack.intStack[FileSystem.intStackSize++] = 91;
        ScriptStack.intStack[FileSystem.intStackSize++] = 0;
        // Position 0 gives the newest message, so the third string is "second", not "first".
        WidgetEventNode.runScriptOp(5003, null, false, (byte) 0);
        assertEquals(3, FileSystem.intStackSize);
        assertEquals(91, ScriptStack.intStack[0]);
        assertEquals("Ann", ScriptStack.stringStack[0]);
        assertEquals("second", ScriptStack.stringStack[2]);

        Message newest = AnimationFrames.getCachedFrame(91, 0, (byte) 0);
        Message older = AnimationFrames.getCachedFrame(91, 1, (byte) 0);
        FileSystem.intStackSize = 0;
        ScriptStack.intStack[FileSystem.intStackSize++] = newest.index;
        WidgetEventNode.runScriptOp(5017, null, false, (byte) 0);
        assertEquals(older.index, ScriptStack.intStack[0]);
        // 5019 pops the index that 5017 left on the stack, so stepping from the older message
        // leads back to the newest.
        WidgetEventNode.runScriptOp(5019, null, false, (byte) 0);
        assertEquals(newest.index, ScriptStack.intStack[0]);
    }

    static Widget listeningBox() {
        Widget box = new Widget();
        box.fullId = -1;
        box.idBase = 0x10000;
        box.newFormat = true;
        box.listReady = true;
        box.scrollPos = 10;
        box.stepCount = 10;
        return box;
    }

    static Object[] scriptsRunBy(Widget box, Runnable change) {
        Widget[] group = { box };
        // The first render lets the box settle, so after the queue is cleared only tasks caused by
        // change remain.
        WidgetEventNode.renderWidgets(group, -1, 0, 0, 765, 503, 0, 0, 0);
        client.actionQueue.clear();
        change.run();
        WidgetEventNode.renderWidgets(group, -1, 0, 0, 765, 503, 0, 0, 0);
        // Rendering twice after the change shows that the listener is queued once and not on every
        // frame: exactly one CallbackTask, then null.
        WidgetEventNode.renderWidgets(group, -1, 0, 0, 765, 503, 0, 0, 0);
        CallbackTask task = (CallbackTask) client.actionQueue.removeFirst();
        assertNull(client.actionQueue.removeFirst());
        return task.args;
    }

    @Test
    void aNewMessageRunsTheChatBoxListenerOnce() {
        Widget box = listeningBox();
        box.args18 = new Object[] { 1 };
        assertSame(box.args18, scriptsRunBy(box, () -> ArchiveRefs.addMessage(2, "Ann", "hi", 0)));
    }
}
