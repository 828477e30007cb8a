package standin;

import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in interfaces (archive 3) and client scripts (archive 12), built in the layouts the
 * client's Widget.readNew and SocialActionHandler.parseScriptData read, and the font (archives 8
 * and 13, group FONT in both) and icon (8, group ICON) they draw with.
 *
 * Interface ROOT, the game screen: the viewport (version 1337) with the 3D scene; the chat box,
 * whose chat listener shows the newest public chat (type 2) through op 5003, and its input line,
 * whose load script makes it the key listener (op 2101): typed characters are added to it (op
 * 4112), Enter sends it as public chat (op 5008) and Backspace clears it; the minimap holder; the World map and Logout buttons, whose press sends
 * action 1 of the button (op 2928) for the server to answer; the friends panel, whose timer
 * script lists the friends and their worlds (ops 3600-3602) and the newest login notice (chat
 * type 5), with buttons that add or remove the friend named in the input line (3603, 3604); the
 * worlds panel, whose timer script fetches the world list (op 6500) and lists it (6501, 6502);
 * a model; in the minimap holder the minimap (version 1338), round as the see-through inside of
 * its sprite MASK; an inventory (type 2) of four slots with the background sprite SLOT, whose
 * items the game session sends and whose items move (its first flag); the spell button of the
 * spell Strike, which targets players, NPCs, objects, ground items, items and widgets, and whose
 * load script binds the key F1 to its op 10 (op 2102), which selects the spell too; in the chat
 * box the Target box, which takes spells (bit 21 of its flags); over the viewport the holder of interface DESIGN, which the
 * Design button's action 1 asks the server for; the compass (version 1339) in the minimap holder;
 * over the friends' lines the world map holder, where the server opens interface MAP; the world
 * lines in a legacy layer (LIST), shorter than its lines, with a scroll bar; the drop box, which
 * takes items dragged on it (bit 20 of its flags); in the chat box a toggle button (menu type 4)
 * on varp TOGGLE_VARP and a pair of select buttons (menu type 5) on varp SELECT_VARP, each in
 * its active colour while its varp holds its value, and the box, an inventory of two slots with
 * two slot actions, and a text whose listener of the inventories it names (list 12, which names
 * the inventory) adds a + to it each time the inventory changes; over the chat box the holder of
 * the dialogue, which the server opens on Talk-to. Interface MAP: a world map widget (version 1400) that its
 * load script centres on the player (op 6600). Interface DESIGN, the look-design screen: the look
 * being designed (a model widget of version 327) and buttons of the content types the client's
 * designLook acts on: previous and next head (300, 301) and body (304, 305), previous and next
 * head colour (316, 317) and body colour (314, 315), male (324), female (325) and Confirm (326),
 * and a close button (menu type 3). Interfaces DIALOGUE and the one after it, the two pages of
 * the guards' dialogue: a line of text and a text that continues (menu type 6).
 *
 * Widget file: [255][type][version u16][x s16][y s16][width u16][height u16][width, height, x, y
 * modes: one byte each][parent: low 16 bits of its id, 65535 for none][hidden]; by type: layer
 * (0) [scroll width u16][scroll height u16][0], rectangle (3) [colour int32][filled][alpha],
 * text (4) [font u16][text][x align][y align][line height][shadow][colour int32], sprite (5)
 * [sprite int32][angle u16][tiled][alpha][outline][shadow colour int32][flip v][flip h], model (6)
 * [model u16][x, y offsets s16][x, y, z angles u16][zoom u16][animation u16, 65535 none]
 * [orthographic][u16], line (9) [width][colour int32][direction]; then [flags int32: bits 11 to
 * 16 the targets of a spell][name][0 actions][0][0][0][target verb], 18 handler lists [count]([0][int32] | [1][text])*, in
 * Widget.readNew's order (1 load, 2 press, 10 timer, 12 inventory, 18 chat), and three int lists
 * [count](int32)*, the second the inventories that list 12 names.
 * Texts end with 0.
 *
 * Script file: its instructions [opcode u16][operand: text for 3, int32 for the other opcodes
 * below 100 but 21, 38 and 39, else a byte], then [instruction count int32][int locals u16]
 * [text locals u16][int arguments u16][text arguments u16], the switch tables [0], and the size
 * of the switch tables, [1] as u16. The name, a text, comes first.
 */
public class InterfaceContent {

    static final int ROOT = 1;
    static final int MAP = 2;
    static final int DESIGN = 3;
    static final int DIALOGUE = 4;
    static final int FONT = 100;
    static final int ICON = 101;
    static final int MASK = 102;
    static final int SLOT = 103;
    static final int MODEL = 5;

    static final int VIEWPORT = 2;
    static final int CHAT_LINES = 4;
    static final int LINE_COUNT = 5;
    static final int INPUT = 11;
    static final int MINIMAP_HOLDER = 13;
    static final int MAP_BUTTON = 14;
    static final int LOGOUT_BUTTON = 16;
    static final int FRIEND_LINES = 21;
    static final int NOTICE = 26;
    static final int ADD_BUTTON = 27;
    static final int REMOVE_BUTTON = 29;
    static final int WORLD_LINES = 33;
    static final int WORLD_COUNT = 6;
    static final int INVENTORY = 39;
    static final int DESIGN_HOLDER = 42;
    static final int DESIGN_BUTTON = 43;
    static final int MAP_HOLDER = 46;
    static final int LIST = 47;
    static final int DROP_BOX = 50;
    static final int TARGET = 51;
    static final int TOGGLE = 53;
    static final int SELECT = 55;
    static final int BOX = 59;
    static final int TALLY = 60;
    static final int DIALOGUE_HOLDER = 61;
    static final int TOGGLE_VARP = 100;
    static final int SELECT_VARP = 101;
    static final int ACTIVE = 0x4a8a3a;
    /**
     * The targets of the spell button, as the client's spell flags name them: ground items (1),
     * NPCs (2), objects (4), players (8), inventory items (16) and widgets (32).
     */
    static final int SPELL_TARGETS = 63;
    static final int F1 = 1;
    static final int MINIMAP_SIZE = 146;

    static final int CHAT = 1;
    static final int KEY_SETUP = 2;
    static final int KEY = 3;
    static final int FRIENDS = 4;
    static final int ADD = 5;
    static final int REMOVE = 6;
    static final int WORLDS = 7;
    static final int ACTION = 8;
    static final int CENTRE = 9;
    static final int SPELL_KEY = 10;
    static final int TALLY_MARK = 11;

    /**
     * The argument that the client fills with the id of the widget whose event runs the script.
     */
    static final int SOURCE = -2147483645;
    static final int KEY_CODE = -2147483640;
    static final int KEY_CHAR = -2147483639;
    static final int ENTER = 84;
    static final int BACKSPACE = 85;

    static final int YELLOW = 0xffff00;
    static final int WHITE = 0xffffff;
    static final int PANEL = 0x5d5447;
    static final int BUTTON = 0x7b6a52;

    static void build(Archives archives) throws IOException {
        Content.font(archives, FONT, FONT, "interface_font", new Font(Font.SANS_SERIF, Font.PLAIN, 12));
        archives.put(8, ICON, "friends_icon", Content.sprite(16, 16, 0x40c040));
        archives.put(8, MASK, "minimap_mask", mask(MINIMAP_SIZE));
        archives.put(8, SLOT, "inventory_slot", Content.sprite(32, 32, 0x3e3529));
        List<byte[]> root = new ArrayList<>();
        root.add(layer(0, 0, 0, 765, 503, 65535, null));
        root.add(rect(0, 0, 765, 503, 0, 0x3e3529, null));
        root.add(layer(1337, 4, 4, 512, 334, 0, null));
        root.add(rect(4, 342, 512, 157, 0, PANEL, lists(18, CHAT)));
        for (int i = 0; i < LINE_COUNT; i++) {
            root.add(text(10, 396 + 16 * i, 500, 16, 0, "", YELLOW, null));
        }
        root.add(line(4, 476, 512, 0, 0, 0x908068));
        root.add(text(10, 478, 40, 18, 0, "Say:", WHITE, null));
        root.add(text(50, 478, 460, 18, 0, "", 0x80ffff, lists(1, KEY_SETUP, SOURCE)));
        root.add(rect(520, 4, 241, 150, 0, 0x908068, null));
        root.add(layer(0, 520, 4, 241, 150, 0, null));
        root.add(rect(520, 158, 118, 20, 0, BUTTON, lists(2, ACTION, SOURCE)));
        root.add(centred(520, 158, 118, 20, "World map"));
        root.add(rect(643, 158, 118, 20, 0, BUTTON, lists(2, ACTION, SOURCE)));
        root.add(centred(643, 158, 118, 20, "Logout"));
        root.add(rect(520, 182, 241, 170, 0, PANEL, lists(10, FRIENDS)));
        root.add(text(526, 184, 200, 16, 0, "Friends", WHITE, null));
        root.add(sprite(0, 741, 184, 16, 16, 0, ICON));
        for (int i = 0; i < LINE_COUNT; i++) {
            root.add(text(526, 202 + 16 * i, 229, 16, 0, "", YELLOW, null));
        }
        root.add(text(526, 284, 229, 32, 0, "", 0x80ff80, null));
        root.add(rect(526, 326, 110, 20, 0, BUTTON, lists(2, ADD)));
        root.add(centred(526, 326, 110, 20, "Add friend"));
        root.add(rect(645, 326, 110, 20, 0, BUTTON, lists(2, REMOVE)));
        root.add(centred(645, 326, 110, 20, "Remove friend"));
        root.add(rect(520, 356, 241, 143, 0, PANEL, lists(10, WORLDS)));
        root.add(text(526, 358, 200, 16, 0, "Worlds", WHITE, null));
        for (int i = 0; i < 4; i++) {
            root.add(text(0, 16 * i, 150, 16, LIST, i == 0 ? "Loading..." : "", YELLOW, null));
        }
        root.add(model(0, 700, 440, 56, 56, 0, MODEL, 16, 1100));
        root.add(sprite(1338, (241 - MINIMAP_SIZE) / 2, 2, MINIMAP_SIZE, MINIMAP_SIZE, MINIMAP_HOLDER, MASK));
        root.add(inventory(526, 446, 4, new byte[] {1, 1, 1, 0}));
        Widget spell = rectangle(700, 400, 56, 20, 0, BUTTON);
        spell.flags = SPELL_TARGETS << 11;
        spell.name = "Strike";
        spell.verb = "Cast";
        root.add(spell.end(lists(1, SPELL_KEY, SOURCE)));
        root.add(centred(700, 400, 56, 20, "Strike"));
        root.add(layer(0, 4, 4, 512, 334, 0, null));
        root.add(rect(700, 376, 56, 20, 0, BUTTON, lists(2, ACTION, SOURCE)));
        root.add(centred(700, 376, 56, 20, "Design"));
        root.add(layer(1339, 4, 4, 33, 33, MINIMAP_HOLDER, null));
        root.add(layer(0, 520, 182, 241, 140, 0, null));
        root.add(scrolling(526, 376, 150, 64, 16 * WORLD_COUNT));
        for (int i = 4; i < WORLD_COUNT; i++) {
            root.add(text(0, 16 * i, 150, 16, LIST, "", YELLOW, null));
        }
        Widget dropBox = rectangle(670, 446, 26, 32, 0, 0x5a3a30);
        dropBox.flags = 1 << 20;
        root.add(dropBox.end(null));
        Widget target = rectangle(440, 348, 70, 20, 0, BUTTON);
        target.flags = 1 << 21;
        target.name = "Target";
        root.add(target.end(null));
        root.add(centred(440, 348, 70, 20, "Target"));
        root.add(button(90, 356, 60, 20, 0, 4, 0, TOGGLE_VARP, 1, "Toggle"));
        root.add(centred(90, 356, 60, 20, "Toggle"));
        for (int value = 1; value <= 2; value++) {
            root.add(button(105 + 55 * value, 356, 50, 20, 0, 5, 0, SELECT_VARP, value, "Select"));
            root.add(centred(105 + 55 * value, 356, 50, 20, value == 1 ? "One" : "Two"));
        }
        root.add(inventory(10, 350, 2, new byte[4], "Take out", "Weigh"));
        Widget tally = new Widget(4, 0, 280, 356, 150, 20, 0).place();
        tally.fields.writeShort(FONT);
        tally.text("Inventory: ");
        tally.fields.write(new byte[] {0, 1, 0, 1});
        tally.fields.writeInt(WHITE);
        tally.inventory = id(INVENTORY);
        root.add(tally.end(lists(12, TALLY_MARK)));
        root.add(layer(0, 4, 342, 512, 157, 0, null));
        for (int i = 0; i < root.size(); i++) {
            archives.put(3, ROOT, null, i, root.get(i));
        }
        archives.put(3, MAP, null, 0, layer(1400, 0, 0, 0, 0, 65535, lists(1, CENTRE), 1));
        List<byte[]> design = new ArrayList<>();
        design.add(layer(0, 0, 0, 0, 0, 65535, null, 1));
        design.add(rect(0, 0, 512, 334, 0, PANEL, null));
        design.add(model(327, 176, 10, 160, 300, 0, 65535, 110, 700));
        String[] rows = {"Head", "Body", "Head colour", "Body colour"};
        int[] types = {300, 304, 316, 314};
        for (int row = 0; row < rows.length; row++) {
            design.add(text(20, 20 + 60 * row, 140, 18, 0, rows[row], WHITE, null));
            design.add(button(20, 40 + 60 * row, 60, 20, 0, 1, types[row], -1, 0, "Previous"));
            design.add(centred(20, 40 + 60 * row, 60, 20, "<"));
            design.add(button(90, 40 + 60 * row, 60, 20, 0, 1, types[row] + 1, -1, 0, "Next"));
            design.add(centred(90, 40 + 60 * row, 60, 20, ">"));
        }
        String[] choices = {"Male", "Female", "Confirm"};
        for (int i = 0; i < choices.length; i++) {
            design.add(button(380, i == 2 ? 280 : 40 + 40 * i, 110, 24, 0, 1, 324 + i, -1, 0, choices[i]));
            design.add(centred(380, i == 2 ? 280 : 40 + 40 * i, 110, 24, choices[i]));
        }
        design.add(button(484, 4, 24, 20, 0, 3, 0, -1, 0, null));
        design.add(centred(484, 4, 24, 20, "X"));
        String[] pages = {"Guard: Halt! Who goes there?", "Guard: Move along, then."};
        for (int page = 0; page < pages.length; page++) {
            archives.put(3, DIALOGUE + page, null, 0, layer(0, 0, 0, 0, 0, 65535, null, 1));
            archives.put(3, DIALOGUE + page, null, 1, rect(0, 0, 512, 157, 0, PANEL, null));
            archives.put(3, DIALOGUE + page, null, 2, text(0, 40, 512, 30, 0, pages[page], WHITE, 1, null));
            archives.put(3, DIALOGUE + page, null, 3, continueText(0, 110, 512, 24, "Click here to continue"));
        }
        for (int i = 0; i < design.size(); i++) {
            archives.put(3, DESIGN, null, i, design.get(i));
        }

        archives.put(12, CHAT, null, chat());
        archives.put(12, KEY_SETUP, null, new Script(1, 1, 0).push(KEY).push(KEY_CODE).push(KEY_CHAR).push(2).op(33, 0).op(2101).end("key setup"));
        archives.put(12, KEY, null, key());
        archives.put(12, FRIENDS, null, friends());
        archives.put(12, ADD, null, new Script(0, 0, 0).push(id(INPUT)).op(2602).op(3603).text("").push(id(INPUT)).op(2100).end("add friend"));
        archives.put(12, REMOVE, null, new Script(0, 0, 0).push(id(INPUT)).op(2602).op(3604).text("").push(id(INPUT)).op(2100).end("remove friend"));
        archives.put(12, WORLDS, null, worlds());
        archives.put(12, ACTION, null, new Script(1, 1, 0).op(33, 0).push(-1).push(1).op(2928).end("action"));
        archives.put(12, CENTRE, null, new Script(0, 0, 0).op(6600).end("centre"));
        archives.put(12, TALLY_MARK, null, new Script(0, 0, 0).push(id(TALLY)).op(2602).push('+').op(4112).push(id(TALLY)).op(2100).end("tally"));
        archives.put(12, SPELL_KEY, null, new Script(1, 1, 0).push(10).push(F1).op(33, 0).op(2102).end("spell key"));
    }

    static int id(int component) {
        return ROOT << 16 | component;
    }

    /**
     * Each of the newest five public chat messages as "sender: text", the newest on the bottom
     * line.
     */
    static byte[] chat() throws IOException {
        Script script = new Script(0, 0, 2);
        for (int line = 0; line < LINE_COUNT; line++) {
            script.push(2).push(LINE_COUNT - 1 - line).op(5003).op(38).op(38).op(38).op(36, 0).op(39).op(36, 1);
            script.op(35, 1).op(4117).push(0).branch(8, "empty" + line);
            script.op(35, 1).text(": ").op(35, 0).op(37, 3).branch(6, "set" + line);
            script.label("empty" + line).text("");
            script.label("set" + line).push(id(CHAT_LINES + line)).op(2100);
        }
        return script.end("chat");
    }

    /**
     * A key press on the input line: Enter sends the line as public chat and clears it,
     * Backspace clears it, a typed character is added (up to 80).
     */
    static byte[] key() throws IOException {
        Script script = new Script(2, 2, 1);
        script.op(33, 0).push(ENTER).branch(7, "not enter");
        script.push(id(INPUT)).op(2602).op(36, 0).op(35, 0).op(4117).push(0).branch(8, "clear");
        script.push(0).op(35, 0).op(5008).branch(6, "clear");
        script.label("not enter").op(33, 0).push(BACKSPACE).branch(8, "clear");
        script.op(33, 1).push(0).branch(8, "end");
        script.push(id(INPUT)).op(2602).op(36, 0).op(35, 0).op(4117).push(80).branch(32, "end");
        script.op(35, 0).op(33, 1).op(4112).push(id(INPUT)).op(2100).branch(6, "end");
        script.label("clear").text("").push(id(INPUT)).op(2100);
        script.label("end");
        return script.end("key");
    }

    /**
     * The friends as "name - world N" or "name - offline", and the newest notice (chat type 5).
     */
    static byte[] friends() throws IOException {
        Script script = new Script(0, 1, 1);
        for (int line = 0; line < LINE_COUNT; line++) {
            script.push(line).op(3601).op(36, 0).op(35, 0).op(4117).push(0).branch(8, "empty" + line);
            script.push(line).op(3602).op(34, 0).op(33, 0).push(0).branch(10, "online" + line);
            script.op(35, 0).text(" - offline").op(37, 2).branch(6, "set" + line);
            script.label("online" + line).op(35, 0).text(" - world ").op(33, 0).op(4106).op(37, 3).branch(6, "set" + line);
            script.label("empty" + line).text("");
            script.label("set" + line).push(id(FRIEND_LINES + line)).op(2100);
        }
        script.push(5).push(0).op(5003).op(38).op(38).op(38).op(36, 0).op(39).op(39).op(35, 0).push(id(NOTICE)).op(2100);
        return script.end("friends");
    }

    /**
     * Once the world list has come, each world as "World N: activity, P players".
     */
    static byte[] worlds() throws IOException {
        Script script = new Script(0, 4, 2);
        script.op(6500).push(1).branch(7, "end");
        for (int line = 0; line < WORLD_COUNT; line++) {
            script.op(line == 0 ? 6501 : 6502).op(34, 3).op(34, 2).op(34, 1).op(34, 0).op(36, 1).op(36, 0);
            script.op(33, 0).push(-1).branch(8, "empty" + line);
            script.text("World ").op(33, 0).op(4106).text(": ").op(35, 1).text(", ").op(33, 3).op(4106).text(" players").op(37, 7).branch(6, "set" + line);
            script.label("empty" + line).text("");
            script.label("set" + line).push(id(line < 4 ? WORLD_LINES + line : LIST + line - 3)).op(2100);
        }
        script.label("end");
        return script.end("worlds");
    }

    static Object[][] lists(int list, Object... handler) {
        Object[][] lists = new Object[18][];
        lists[list - 1] = handler;
        return lists;
    }

    static byte[] layer(int version, int x, int y, int width, int height, int parent, Object[][] lists) throws IOException {
        return layer(version, x, y, width, height, parent, lists, 0);
    }

    /**
     * A layer; with fill set it takes its parent's whole size.
     */
    static byte[] layer(int version, int x, int y, int width, int height, int parent, Object[][] lists, int fill) throws IOException {
        Widget widget = new Widget(0, version, x, y, width, height, parent);
        widget.fields.writeByte(fill);
        widget.fields.writeByte(fill);
        widget.fields.writeByte(0);
        widget.fields.writeByte(0);
        widget.fields.writeShort(parent);
        widget.fields.writeByte(0);
        widget.fields.writeShort(0);
        widget.fields.writeShort(0);
        widget.fields.writeByte(0);
        return widget.end(lists);
    }

    static byte[] rect(int x, int y, int width, int height, int parent, int colour, Object[][] lists) throws IOException {
        return rectangle(x, y, width, height, parent, colour).end(lists);
    }

    static Widget rectangle(int x, int y, int width, int height, int parent, int colour) throws IOException {
        Widget widget = new Widget(3, 0, x, y, width, height, parent).place();
        widget.fields.writeInt(colour);
        widget.fields.writeByte(1);
        widget.fields.writeByte(0);
        return widget;
    }

    static byte[] text(int x, int y, int width, int height, int parent, String text, int colour, Object[][] lists) throws IOException {
        return text(x, y, width, height, parent, text, colour, 0, lists);
    }

    static byte[] centred(int x, int y, int width, int height, String text) throws IOException {
        return text(x, y, width, height, 0, text, WHITE, 1, null);
    }

    /**
     * Text in FONT with a shadow, aligned across (0 left, 1 centre) and centred up and down.
     */
    static byte[] text(int x, int y, int width, int height, int parent, String text, int colour, int align, Object[][] lists) throws IOException {
        Widget widget = new Widget(4, 0, x, y, width, height, parent).place();
        widget.fields.writeShort(FONT);
        widget.text(text);
        widget.fields.writeByte(align);
        widget.fields.writeByte(1);
        widget.fields.writeByte(0);
        widget.fields.writeByte(1);
        widget.fields.writeInt(colour);
        return widget.end(lists);
    }

    static byte[] sprite(int version, int x, int y, int width, int height, int parent, int sprite) throws IOException {
        Widget widget = new Widget(5, version, x, y, width, height, parent).place();
        widget.fields.writeInt(sprite);
        widget.fields.writeShort(0);
        widget.fields.write(new byte[] {0, 0, 0});
        widget.fields.writeInt(0);
        widget.fields.write(new byte[] {0, 0});
        return widget.end(null);
    }

    /**
     * A size x size sprite in the holder's colour, see-through inside the circle it holds.
     */
    static byte[] mask(int size) throws IOException {
        byte[] pixels = new byte[size * size];
        for (int i = 0; i < pixels.length; i++) {
            int dx = 2 * (i % size) + 1 - size;
            int dy = 2 * (i / size) + 1 - size;
            pixels[i] = (byte) (dx * dx + dy * dy < size * size ? 0 : 1);
        }
        return Content.sprites(size, size, 0x908068, new int[][] {{0, 0, size, size}}, new byte[][] {pixels});
    }

    /**
     * Starts a widget in the older layout of Widget.readLegacy with its head: [type][menu type]
     * [content type u16][x s16][y s16][width u16][height u16][0][parent u16][65535 no target].
     */
    static DataOutputStream legacy(ByteArrayOutputStream bytes, int type, int menuType, int contentType, int x, int y, int width, int height,
            int parent) throws IOException {
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(type);
        out.write(menuType);
        out.writeShort(contentType);
        out.writeShort(x);
        out.writeShort(y);
        out.writeShort(width);
        out.writeShort(height);
        out.writeByte(0);
        out.writeShort(parent);
        out.writeShort(65535);
        return out;
    }

    /**
     * A layer in the older widget layout of Widget.readLegacy, scrollHeight high inside:
     * [0][0 menu type][0 version u16][x s16][y s16][width u16][height u16][0][parent 0 u16]
     * [65535 no target][0][0][scroll height u16][0 shown].
     */
    static byte[] scrolling(int x, int y, int width, int height, int scrollHeight) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = legacy(bytes, 0, 0, 0, x, y, width, height, 0);
        out.write(new byte[] {0, 0});
        out.writeShort(scrollHeight);
        out.writeByte(0);
        return bytes.toByteArray();
    }

    /**
     * An inventory of columns slots in one row, 4 pixels apart, each with the background sprite
     * SLOT, in the older widget layout of Widget.readLegacy: [2][0 menu type][0 version u16][x s16]
     * [y s16][columns u16][rows u16][0][parent 0 u16][65535 no target][0][0], four flags ([1] for
     * moving items, [1] for the item options and use with, [1] for Use, [0]), x and y padding
     * [4][4], 20 slots ([1][x s16 0][y s16 0][sprite int32] or [0]), five slot actions (the
     * actions given, then empty: [0]), hover and tip texts ([0] each) and [0 u16].
     */
    static byte[] inventory(int x, int y, int columns, byte[] flags, String... actions) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = legacy(bytes, 2, 0, 0, x, y, columns, 1, 0);
        out.write(new byte[] {0, 0});
        out.write(flags);
        out.write(new byte[] {4, 4});
        for (int slot = 0; slot < 20; slot++) {
            out.writeByte(slot < columns ? 1 : 0);
            if (slot < columns) {
                out.writeInt(0);
                out.writeInt(SLOT);
            }
        }
        for (int i = 0; i < 5; i++) {
            out.write((i < actions.length ? actions[i] : "").getBytes(GameServer.TEXT));
            out.writeByte(0);
        }
        out.write(new byte[4]);
        return bytes.toByteArray();
    }

    /**
     * The model seen from above at a slant, turned an eighth, its base offsetY pixels below the
     * middle, at zoom's distance. In a widget of version 327 the client shows the look being
     * designed instead, at its own angles.
     */
    static byte[] model(int version, int x, int y, int width, int height, int parent, int model, int offsetY, int zoom) throws IOException {
        Widget widget = new Widget(6, version, x, y, width, height, parent).place();
        widget.fields.writeShort(model);
        widget.fields.writeShort(0);
        widget.fields.writeShort(offsetY);
        widget.fields.writeShort(128);
        widget.fields.writeShort(256);
        widget.fields.writeShort(0);
        widget.fields.writeShort(zoom);
        widget.fields.writeShort(65535);
        widget.fields.writeByte(0);
        widget.fields.writeShort(0);
        return widget.end(null);
    }

    /**
     * A button in the older widget layout of Widget.readLegacy, of a menu type (1 the client
     * acts on its content type, 3 close, 4 toggle, 5 select): [3][menu type][content type u16]
     * [x s16][y s16][width u16][height u16][0][parent u16][65535 no target], its condition, with
     * varp -1 none ([0][0]), else that varp holds value ([1][4][value u16][1][3 u16][5 u16][varp
     * u16][0 u16]), filled [1], colour int32, the colour while the condition holds int32, two
     * int32 [0], then for menu types but 3 the option's name.
     */
    static byte[] button(int x, int y, int width, int height, int parent, int menuType, int contentType, int varp, int value, String option)
            throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = legacy(bytes, 3, menuType, contentType, x, y, width, height, parent);
        if (varp < 0) {
            out.write(new byte[] {0, 0});
        } else {
            out.write(new byte[] {1, 4});
            out.writeShort(value);
            out.write(new byte[] {1, 0, 3, 0, 5});
            out.writeShort(varp);
            out.writeShort(0);
        }
        out.writeByte(1);
        out.writeInt(BUTTON);
        out.writeInt(ACTIVE);
        out.write(new byte[8]);
        if (option != null) {
            out.write(option.getBytes(GameServer.TEXT));
            out.writeByte(0);
        }
        return bytes.toByteArray();
    }

    /**
     * A text in the older widget layout that continues a dialogue (menu type 6), centred in FONT
     * with a shadow: [4][6][0 u16][x s16][y s16][width u16][height u16][0][0 u16][65535][0][0],
     * [1 y centred][0][1 x centred][font u16][1], the text, [0] no other text, colour int32, three
     * int32 [0], and [0] for the client's own option name.
     */
    static byte[] continueText(int x, int y, int width, int height, String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = legacy(bytes, 4, 6, 0, x, y, width, height, 0);
        out.write(new byte[] {0, 0, 1, 0, 1});
        out.writeShort(FONT);
        out.writeByte(1);
        out.write(text.getBytes(GameServer.TEXT));
        out.write(new byte[2]);
        out.writeInt(YELLOW);
        out.write(new byte[13]);
        return bytes.toByteArray();
    }

    static byte[] line(int x, int y, int width, int height, int parent, int colour) throws IOException {
        Widget widget = new Widget(9, 0, x, y, width, height, parent).place();
        widget.fields.writeByte(1);
        widget.fields.writeInt(colour);
        widget.fields.writeByte(0);
        return widget.end(null);
    }

    /**
     * One widget file being written: the head, then the fields of its type, then the rest.
     */
    static class Widget {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream fields = new DataOutputStream(bytes);
        final int parent;
        int flags;
        String name = "";
        String verb = "";
        int inventory = -1;

        Widget(int type, int version, int x, int y, int width, int height, int parent) throws IOException {
            this.parent = parent;
            fields.writeByte(255);
            fields.writeByte(type);
            fields.writeShort(version);
            fields.writeShort(x);
            fields.writeShort(y);
            fields.writeShort(width);
            fields.writeShort(height);
        }

        /**
         * Absolute size and place, in its parent, shown.
         */
        Widget place() throws IOException {
            fields.write(new byte[] {0, 0, 0, 0});
            fields.writeShort(parent);
            fields.writeByte(0);
            return this;
        }

        void text(String text) throws IOException {
            fields.write(text.getBytes(GameServer.TEXT));
            fields.writeByte(0);
        }

        byte[] end(Object[][] lists) throws IOException {
            fields.writeInt(flags);
            text(name);
            fields.write(new byte[] {0, 0, 0, 0});
            text(verb);
            for (int list = 0; list < 18; list++) {
                Object[] handler = lists == null ? null : lists[list];
                fields.writeByte(handler == null ? 0 : handler.length);
                for (int i = 0; handler != null && i < handler.length; i++) {
                    if (handler[i] instanceof Integer) {
                        fields.writeByte(0);
                        fields.writeInt((Integer) handler[i]);
                    } else {
                        fields.writeByte(1);
                        text((String) handler[i]);
                    }
                }
            }
            fields.writeByte(0);
            fields.writeByte(inventory < 0 ? 0 : 1);
            if (inventory >= 0) {
                fields.writeInt(inventory);
            }
            fields.writeByte(0);
            return bytes.toByteArray();
        }
    }

    /**
     * A script being written; a branch names its label, which becomes the jump relative to the
     * instruction after it.
     */
    static class Script {
        final List<Object[]> code = new ArrayList<>();
        final Map<String, Integer> labels = new HashMap<>();
        final int arguments;
        final int intLocals;
        final int textLocals;

        /**
         * Its int arguments are its first int locals.
         */
        Script(int arguments, int intLocals, int textLocals) {
            this.arguments = arguments;
            this.intLocals = intLocals;
            this.textLocals = textLocals;
        }

        Script op(int opcode, Object operand) {
            code.add(new Object[] {opcode, operand});
            return this;
        }

        Script op(int opcode) {
            return op(opcode, 0);
        }

        Script push(int value) {
            return op(0, value);
        }

        Script text(String value) {
            return op(3, value);
        }

        Script branch(int opcode, String label) {
            return op(opcode, label);
        }

        Script label(String name) {
            labels.put(name, code.size());
            return this;
        }

        /**
         * Returns at the end; the script's file.
         */
        byte[] end(String name) throws IOException {
            op(21);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.write(name.getBytes(GameServer.TEXT));
            out.writeByte(0);
            for (int pc = 0; pc < code.size(); pc++) {
                int opcode = (Integer) code.get(pc)[0];
                Object operand = code.get(pc)[1];
                out.writeShort(opcode);
                if (opcode == 3) {
                    out.write(((String) operand).getBytes(GameServer.TEXT));
                    out.writeByte(0);
                } else if (opcode < 100 && opcode != 21 && opcode != 38 && opcode != 39) {
                    out.writeInt(operand instanceof String ? labels.get(operand) - pc - 1 : (Integer) operand);
                } else {
                    out.writeByte((Integer) operand);
                }
            }
            out.writeInt(code.size());
            out.writeShort(intLocals);
            out.writeShort(textLocals);
            out.writeShort(arguments);
            out.writeShort(0);
            out.writeByte(0);
            out.writeShort(1);
            return bytes.toByteArray();
        }
    }
}
