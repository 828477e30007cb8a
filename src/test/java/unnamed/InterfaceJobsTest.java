/*
 * Builds an interface archive in memory from hand-encoded widget records, loads group 0 through
 * ClientFlags.loadInterface, and checks that group's widgets through the client's own code:
 * unloading and reloading, hover scripts, menu rows and the packets their clicks queue, spell
 * targeting, and draining the script queue. The widgets name scripts by id in their hook lists,
 * and script() puts matching scripts into Context.cache so the queue can run them. All of this
 * works on static client state, so openGroup resets the queues, menu, selection, varps, cipher and
 * pointer before every test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.Map;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Interface group 0 as the archive holds it: 0 a container, 1 a box with the actions Open and
 * Close (only Open enabled) and a hover script, 2 a spell that targets widgets, 3 an inventory.
 */
class InterfaceJobsTest {

    /**
     * Script ids that the widgets' hook lists carry and that script() registers under, so the
     * widgets and Context.cache meet on these numbers.
     */
    static final int HOVER = 92001;
    static final int TARGET_LEAVE = 92002;
    static final int REQUEUE = 92003;
    /**
     * Or'ed into Box's flags beside 2; the spell test relies on Box being offered a Cast row once
     * the spell is selected.
     */
    static final int TARGETABLE = 1 << 21;

    /**
     * Encodes one widget in the field order loadInterface decodes: a leading 255 byte, the type,
     * fixed shorts and an int, the parent id, then the extra fields only types 0 and 3 carry, the
     * flags, name, action strings, verb and 18 hook lists. Only lists 4 and 7 are taken from the
     * map, and the rest are written empty. The 512-byte buffer bounds the record, so long names or
     * many actions would overflow it.
     */
    static byte[] widget(int type, int parent, int flags, String name, String[] actions, String verb,
            Map<Integer, Object[]> lists) {
        PacketBuffer b = new PacketBuffer(new byte[512]);
        b.writeByte(255, 0);
        b.writeByte(type, 0);
        b.writeShort(0, 0);
        b.writeShort(5, 0);
        b.writeShort(6, 0);
        b.writeShort(50, 0);
        b.writeShort(40, 0);
        b.writeInt(0, (byte) 0);
        b.writeShort(parent, 0);
        b.writeByte(0, 0);
        if (type == 0) {
            b.writeShort(0, 0);
            b.writeShort(0, 0);
            b.writeByte(0, 0);
        }
        if (type == 3) {
            b.writeInt(0, (byte) 0);
            b.writeShort(0, 0);
        }
        b.writeInt(flags, (byte) 0);
        b.writeCString(name, (byte) 0);
        b.writeByte(actions.length, 0);
        for (String action : actions) {
            b.writeCString(action, (byte) 0);
        }
        b.writeByte(0, 0);
        b.writeShort(0, 0);
        b.writeCString(verb, (byte) 0);
        for (int list = 1; list <= 18; list++) {
            Object[] args = list == 7 || list == 4 ? lists.get(list) : null;
            b.writeByte(args == null ? 0 : args.length, 0);
            // Each argument is a 0 tag byte followed by an int, and the cast means every argument
            // must be an Integer or this throws ClassCastException.
            for (int i = 0; args != null && i < args.length; i++) {
                b.writeByte(0, 0);
                b.writeInt((Integer) args[i], (byte) 0);
            }
        }
        b.writeShort(0, 0);
        b.writeByte(0, 0);
        return IndexedArchiveTest.bytes(b);
    }

    /**
     * Packs the four records into group 0 and writes a one-group index that lists them as files 0
     * to 3, so getWidget(1, 0) is the second record, Box.
     */
    static IndexedArchive interfaces() {
        byte[][] files = {
            widget(0, 65535, 0, "", new String[0], "", Map.of()),
            widget(3, 0, 2 | TARGETABLE, "Box", new String[] {"Open", "Close"}, "", Map.of(7, new Object[] {HOVER, -2147483647})),
            widget(3, 0, 32 << 11, "Wind", new String[0], "Cast", Map.of(4, new Object[] {TARGET_LEAVE})),
            widget(2, 0, 0, "", new String[0], "", Map.of()),
        };
        PacketBuffer group = new PacketBuffer(new byte[4096]);
        for (byte[] file : files) {
            group.writeBytes(file, 0, file.length, (byte) 0);
        }
        // Sizes are written as differences from the previous file: sizes 40 and 60 would write 40
        // then 20. A final byte 1 follows them.
        int previous = 0;
        for (byte[] file : files) {
            group.writeInt(file.length - previous, (byte) 0);
            previous = file.length;
        }
        group.writeByte(1, 0);
        PacketBuffer index = new PacketBuffer(new byte[64]);
        index.writeByte(5, 0);
        index.writeByte(0, 0);
        index.writeShort(1, 0);
        index.writeShort(0, 0);
        index.writeInt(0, (byte) 0);
        index.writeInt(0, (byte) 0);
        index.writeShort(files.length, 0);
        // File ids are differences too, so 0 for the first and 1 for each next one gives ids 0, 1,
        // 2 and 3.
        for (int i = 0; i < files.length; i++) {
            index.writeShort(i == 0 ? 0 : 1, 0);
        }
        IndexedArchive archive = new IndexedArchive(false, false) {
        };
        archive.decodeIndex(CompressionTest.container(0, IndexedArchiveTest.bytes(index), 0), 0);
        // The uncompressed group container goes straight into groupObjects[0], beside the index
        // decoded from its own container above.
        archive.groupObjects[0] = CompressionTest.container(0, IndexedArchiveTest.bytes(group), 0);
        return archive;
    }

    /**
     * Registers a script under id, with one local int slot and a string operand array as long as
     * the opcodes, every entry null.
     */
    static void script(int id, int[] opcodes, int[] operands) {
        Context script = new Context();
        script.name = "s" + id;
        script.opcodes = opcodes;
        script.intOperands = operands;
        script.stringOperands = new String[opcodes.length];
        script.localIntCount = 1;
        Context.cache.put(script, id);
    }

    Widget root;
    Widget box;
    Widget spell;

    /**
     * initStreams hands this archive to the loaders before loadInterface reads group 0. Root's
     * scrollPos and stepCount are set before layout; MenuWalkTest halves these same fields to find
     * a widget's middle.
     */
    @BeforeEach
    void openGroup() {
        IndexedArchive archive = interfaces();
        ObjectDefinition.initStreams(archive, archive, archive, archive, 0);
        assertTrue(ClientFlags.loadInterface(0, 0));
        root = DefinitionProvider.getWidget(0, 0);
        box = DefinitionProvider.getWidget(1, 0);
        spell = DefinitionProvider.getWidget(2, 0);
        root.scrollPos = 200;
        root.stepCount = 200;
        ComponentEntry.layoutChildren(Components.widgetGroups[0], root, false, 0);
        // varp 11 = the first int argument; varp 12 = 1
        script(HOVER, new int[] {33, 2, 21}, new int[] {0, 11, 0});
        script(TARGET_LEAVE, new int[] {0, 2, 21}, new int[] {1, 12, 0});
        BitTables.secondaryTable[11] = 0;
        BitTables.secondaryTable[12] = 0;
        client.actionQueue.clear();
        client.scriptQueue.clear();
        client.menuOpen = false;
        client.menuOptionCount = 0;
        client.selectMode = false;
        client.itemSelected = 0;
        // A cipher freshly seeded from OutgoingPacketTest.KEYS, so no cipher state carries over
        // from packets written by earlier tests.
        client.packetWriter.cipher = new StreamCipher(OutgoingPacketTest.KEYS);
        // The hover test expects varp 11 to read 15: this x of 20 less the 5 that widget() writes
        // as its second short.
        MouseInput.mouseX = 20;
        MouseInput.mouseY = 30;
    }

    @Test
    void reopenedGroupKeepsItsInventoryAndDecodesTheRestAgain() {
        assertEquals(0, box.fullId);
        assertEquals(-1, box.childIndex);
        assertEquals("Box", box.nameText);
        Widget inventory = DefinitionProvider.getWidget(3, 0);
        // Called with 0, it empties group 0's widget slots except the inventory's, as the
        // following assertions check.
        ItemDefinition.unloadModel(0, (byte) 0);
        assertNull(Components.widgetGroups[0][1]);
        Widget reopened = DefinitionProvider.getWidget(1, 0);
        assertNotNull(reopened);
        assertNotSame(box, reopened);
        assertSame(inventory, DefinitionProvider.getWidget(3, 0));
    }

    @Test
    void hoverScriptRunsWithThePointerOffsetButNotOnAHiddenWidget() {
        // Renders group 0 over the whole 765 by 503 area, which queues Box's hover script for the
        // pointer; runQueued then runs it.
        WidgetEventNode.renderWidgets(Components.widgetGroups[0], -1, 0, 0, 765, 503, 0, 0, 0);
        EventQueue2.runQueued(0);
        assertEquals(20 - 5, BitTables.secondaryTable[11]);
        assertNull(client.actionQueue.nextFromHead());

        // clipped hides Box from the second render, and mouseOver and the menu count are reset so
        // nothing from the first render carries over.
        box.mouseOver = false;
        box.clipped = true;
        client.menuOptionCount = 0;
        WidgetEventNode.renderWidgets(Components.widgetGroups[0], -1, 0, 0, 765, 503, 0, 0, 0);
        assertNull(client.actionQueue.nextFromHead());
        // only the spell under the pointer still offers its row
        assertEquals(1, client.menuOptionCount);
        assertEquals(25, MenuBuilder.opcodes[0]);
    }

    @Test
    void menuOffersTheEnabledActionDrawsItAndItsClickSendsTheAction() {
        MenuBuilder2.buildMenuOptions(box, 15, 24, (byte) 0);
        assertEquals(1, client.menuOptionCount);
        assertEquals("Open Box", AudioSettings.getMenuOptionText(0, 0));

        RasterBuffer.setRaster(new int[200 * 200], 200, 200);
        FontHolder.boldFont = FontAndTextTest.font();
        // Opening the menu at the pointer sets Notifiers.menuX and Npc.menuY, the corner that the
        // pixel checks index into the 200-wide raster.
        MenuBounds.open(20, 30, 0);
        assertTrue(client.menuOpen);
        EntryOrderComparator.drawInterfaceFrame(0);
        assertEquals(6116423, RasterBuffer.pixels[Notifiers.menuX + Npc.menuY * 200]);
        assertEquals(0, RasterBuffer.pixels[Notifiers.menuX + 2 + (Npc.menuY + 2) * 200]);

        Tier.sendRegion(MenuBuilder.getRow(0, 0), 20, 30, (byte) 0);
        PoolNode packet = (PoolNode) client.packetWriter.queue.prevFromTail();
        assertSame(ReflectionInvoker.ACTION_TYPES[0], packet.link);
        PacketBuffer payload = new PacketBuffer(packet.scene.buf);
        // Position 1 skips the packet's first byte, so the reads start at the int field.
        payload.pos = 1;
        assertEquals(1, payload.readInt((byte) 0));
        assertEquals(65535, payload.readUShort((byte) 0));
    }

    @Test
    void selectedSpellTargetsWidgetsUntilTheNextAction() {
        // The spell's row 0 is its select row (opcode 25); sending it enters select mode, in which
        // later menus offer Cast on targets.
        MenuBuilder2.buildMenuOptions(spell, 0, 0, (byte) 0);
        assertEquals(25, MenuBuilder.opcodes[0]);
        Tier.sendRegion(MenuBuilder.getRow(0, 0), 0, 0, (byte) 0);
        assertTrue(client.selectMode);

        client.menuOptionCount = 0;
        // In select mode, Box, which carries TARGETABLE, gets a single Cast row (opcode 58)
        // instead of Open.
        MenuBuilder2.buildMenuOptions(box, 15, 24, (byte) 0);
        assertEquals(1, client.menuOptionCount);
        assertEquals(58, MenuBuilder.opcodes[0]);
        assertEquals("Cast", MenuBuilder.actions[0]);

        // Casting on Box leaves select mode and queues the spell's list 4 script, TARGET_LEAVE,
        // which runQueued runs to set varp 12.
        Tier.sendRegion(MenuBuilder.getRow(0, 0), 0, 0, (byte) 0);
        assertFalse(client.selectMode);
        EventQueue2.runQueued(0);
        assertEquals(1, BitTables.secondaryTable[12]);
    }

    @Test
    void queuedWidgetScriptsNestAtMostTenDeep() {
        // argsL is what op 2927 takes as the box's own script, so every run of REQUEUE queues yet
        // another run.
        box.argsL = new Object[] {REQUEUE};
        // varp 13 = 1, then queue the box's own script again through op 2927
        script(REQUEUE, new int[] {0, 2, 0, 2927, 21}, new int[] {1, 13, 1, 0, 0});
        BitTables.secondaryTable[13] = 0;
        CallbackTask first = new CallbackTask();
        first.args = new Object[] {REQUEUE};
        // The preemptive timeout turns a chain of requeues that never ends into a failure instead
        // of a hung run. The checks after it need the queue to have drained.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            KeyframeTrack.runScript(first, 500000, 0, 0);
            EventQueue2.runQueued(0);
        });
        assertEquals(1, BitTables.secondaryTable[13]);
        assertNull(client.scriptQueue.nextFromHead());
    }
}
