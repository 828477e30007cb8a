/*
 * Checks the friend and ignore lists: cleaning and validating UserName, decoding FriendList from
 * the wire format the friends helper writes, world-change notices, the full-list message, the
 * outgoing friend request, and the script run on an update. Several tests share client statics
 * such as memberStatus and packetWriter, so each one sets them before use.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SocialListsTest {

    /**
     * Each friend takes five fields in a row: name, previous name, a short, then two bytes.
     */
    static PacketBuffer friends(Object... fields) {
        PacketBuffer buffer = new PacketBuffer(new byte[512]);
        for (int i = 0; i < fields.length; i += 5) {
            buffer.writeCString((String) fields[i], (byte) 0);
            buffer.writeCString((String) fields[i + 1], (byte) 0);
            buffer.writeShort((Integer) fields[i + 2], 0);
            buffer.writeByte((Integer) fields[i + 3], 0);
            buffer.writeByte((Integer) fields[i + 4], 0);
        }
        return buffer;
    }

    static void decode(FriendList list, PacketBuffer written) {
        // A new buffer over the same bytes reads from 0, and written.pos tells decode where the
        // data ends.
        PacketBuffer buffer = new PacketBuffer(written.buf);
        list.decode(buffer, written.pos, (byte) 0);
    }

    @Test
    void namesMatchByTheirCleanedForm() {
        UserName name = new UserName("  Zezima_ -Two ", null);
        assertTrue(name.isValid((byte) 0));
        // Case, spaces at the ends, and the underscore and dash between the words are all folded
        // away.
        assertEquals(new UserName("zezima two", null), name);
        assertEquals(0, name.compareWith(new UserName("ZEZIMA_TWO", null), (byte) 0));
        assertFalse(new UserName("", null).isValid((byte) 0));
        // "thirteen char" has 13 characters, too many to be valid, and "!" is not an allowed
        // character.
        assertFalse(new UserName("thirteen char", null).isValid((byte) 0));
        assertFalse(new UserName("bad!name", null).isValid((byte) 0));
        // In this ordering a letter comes before punctuation.
        assertTrue(new UserName("b", null).compareWith(new UserName("!", null), (byte) 0) < 0);
    }

    @Test
    void friendListDecodesEntriesAndFindsRenamedFriends() {
        SocialActionHandler handler = new SocialActionHandler(Tag.SEVEN);
        // Alice has no previous name, priority 301, order 2 and flags 1 | 4; Bob's previous name
        // is Rob.
        decode(handler.friendList, friends("Alice", "", 301, 2, 1 | 4, "Bob", "Rob", 0, 0, 2));
        handler.sendPacket(new PacketBuffer(new byte[0]), 0, (byte) 0);
        // The handler reaches state two only after the empty packet follows the decoded list.
        assertTrue(handler.isStateTwo(0));

        assertEquals(2, handler.friendList.size(0));
        PriorityEntity alice = handler.friendList.findByName(new UserName("alice", null), (byte) 0);
        assertEquals(301, alice.priority);
        assertEquals(2, alice.order);
        assertTrue(alice.members && !alice.pinned);
        assertTrue(handler.isMuted(new UserName("ALICE", null), 0));
        assertFalse(handler.isMuted(new UserName("bob", null), 0));
        // "rob" is found through Bob's previous name.
        assertTrue(handler.friendList.hasName(new UserName("rob", null), true, (short) 0));
        // removeName returns true when an entry was removed, and after that Bob cannot be found.
        assertTrue(handler.friendList.removeName(new UserName("Bob", null), (byte) 0));
        assertNull(handler.friendList.findByName(new UserName("bob", null), (byte) 0));
    }

    @Test
    void worldChangesQueueNoticesAndAQuickReturnCancelsThem() {
        FriendList list = new FriendList(null);
        decode(list, friends("Alice", "", 0, 0, 0, "Carl", "", 5, 0, 0));
        // The first decode only fills the list and queues no notice.
        assertNull(list.pendingEntries.nextFromHead());

        // Alice's short changes from 0 to 301 and queues one notice, while Carl's change from 5 to
        // 6 queues none.
        decode(list, friends("Alice", "", 301, 0, 0, "Carl", "", 6, 0, 0));
        TimedPayload notice = (TimedPayload) list.pendingEntries.nextFromHead();
        assertEquals(new UserName("alice", null), notice.payload);
        assertEquals(301, notice.code);
        assertNull(list.pendingEntries.nextFromCursor());

        // When Alice goes back to 0 before the notice is used, the queued entry's code becomes -1.
        decode(list, friends("Alice", "", 0, 0, 0));
        assertEquals(-1, ((TimedPayload) list.pendingEntries.nextFromHead()).code);
    }

    @Test
    void aFullFriendListRefusesTheNameInTheChatBox() {
        SocialActionHandler handler = new SocialActionHandler(Tag.SEVEN);
        // Two hundred entries fill the list for a non-member, since memberStatus is 0.
        for (int i = 0; i < 200; ++i) {
            handler.friendList.entries.add(new PriorityEntity());
        }
        client.memberStatus = 0;
        handler.sendPrivateMessage("Zed", 0);
        // The refusal becomes the first message in the builder at FontCache.cache key 30 and is
        // also stored in bufferCache under its index.
        Message line = ((MessageBuilder) FontCache.cache.get(30)).messages[0];
        assertEquals(Strings.friendListFullMessage, line.text);
        assertSame(line, FontCache.bufferCache.find(line.index));
    }

    @Test
    void theClientsHandlerSendsAFriendRequestUnlessTheNameIsIgnored() throws Exception {
        OutgoingPacketTest.CapturingStream stream = ChatTest.connect();
        SocialActionHandler handler = RootSolver.shared;
        handler.resetLists((byte) 0);
        client.memberStatus = 0;
        LocalPlayerHolder.localPlayer = new Player();
        LocalPlayerHolder.localPlayer.username = new UserName("Me", null);
        SortableItem ignored = new SortableItem();
        ignored.set(new UserName("Eve", null), null, 0);
        handler.ignoreList.entries.add(ignored);

        // Eve is on the ignore list, so no bytes are queued.
        handler.sendPrivateMessage("Eve", 0);
        assertEquals(0, client.packetWriter.pendingBytes);
        handler.sendPrivateMessage("Bob", 0);
        byte[] sent = ChatTest.flushed(stream);
        // The first byte is the opcode plus the cipher's first key, so subtracting the key and
        // masking with 255 gives opcode 12.
        assertEquals(12, sent[0] - new StreamCipher(ChatTest.KEYS).nextKey((byte) 0) & 255);
        // Next comes the length 4, then "Bob" as a null-terminated string of three characters plus
        // the terminator.
        assertEquals("[4, 66, 111, 98, 0]", java.util.Arrays.toString(java.util.Arrays.copyOfRange(sent, 1, sent.length)));

        // RootSolver.shared outlives this test, so its lists are emptied again.
        handler.resetLists((byte) 0);
        assertEquals(0, handler.ignoreList.size(0));
    }

    @Test
    void aFriendListUpdateRunsTheFriendListenerOnce() {
        SocialActionHandler handler = new SocialActionHandler(null);
        Widget box = ChatTest.listeningBox();
        box.argsB = new Object[] { 2 };
        PacketBuffer written = friends("Alice", "", 1, 0, 0);
        // The script run by the update must receive the box's argsB, and it runs only once.
        assertSame(box.argsB, ChatTest.scriptsRunBy(box, () -> handler.sendPacket(new PacketBuffer(written.buf), written.pos, (byte) 0)));
    }
}
