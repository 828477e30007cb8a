package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Stand-in content of the game world, in the layouts the client reads: the map squares around the
 * start tile (archive 5), the definitions they and the game session use (archive 2) and their
 * models (archive 7), and a sound effect (archive 4). All of it is blank placeholder art: boxes in
 * plain colours.
 *
 * Map square "m{x}_{y}": for each of 4 planes, 64 x 64 tiles column by column, each tile a run of
 * u16 opcodes: on plane 0 [82] (ground) then [1][u8 1] (height 0, which ends the tile); on the
 * planes above [0]. Landscape "l{x}_{y}": per object an id delta (smart) and its positions as
 * deltas (smart, plane << 12 | x << 6 | y, each plus 1) each followed by a byte type << 2 |
 * rotation, positions ending with 0; the objects end with 0.
 * Models: u16 vertex count, u16 face count, u8 flags 0, each vertex as x, y, z deltas (signed
 * smarts; y grows downwards), each face as three u16 vertex indices and a u16 HSL colour.
 * Models: 0 tree, 1 guard, 2 and 3 a player's body and head kits, 4 the spell, 5 the crate, 6 to
 * 8 the items, 9 a wide body, 10 a tall head and 11 a body in two parts.
 * Definitions are opcode lists ending with 0: objects (group 6) [5][1][u16 model][2][name],
 * NPCs (group 9) [1][1][u16 model][2][name], both then [30 + i][action i] for their actions,
 * body kits (group 3) [1][body part][2][1][u16 model] (KITS), spot animations (group 13) [1][u16
 * model], items (group 10, in ComponentDef's opcodes) [1][u16 model][2][name][30][Take, the ground
 * option][4][u16 zoom][5][u16 angle x][6][u16 angle y], [11] when it stacks, then [35 + i][option
 * i].
 */
public class WorldContent {
    static final int TREE = 0;
    static final int CRATE = 1;
    static final int GUARD = 0;
    static final int SPELL = 0;
    static final int SOUND = 0;
    static final int BREAD = 0;
    static final int COINS = 1;
    static final int STAFF = 2;
    /**
     * The local tiles of each square that hold a tree.
     */
    static final int[][] TREES = {{5, 9}, {12, 40}, {30, 15}, {45, 50}, {58, 28}, {20, 33}, {35, 30}};
    /**
     * The model colours a player's look recolours, as the client's placeholder tables
     * ModeKind.shortTable (the first two parts) hold them.
     */
    static final int[] LOOK_COLOURS = {996, 7140};
    /**
     * The body kits: {body part, model}. Parts 0 (head) and 2 (body) are a man's, 7 and 9 a
     * woman's, as the client's PlayerLook numbers them.
     */
    static final int[][] KITS = {{2, 2}, {0, 3}, {2, 9}, {0, 10}, {9, 11}, {7, 3}};

    static void build(Archives archives) throws IOException {
        int squareX = GameServer.START_X >> 6;
        int squareY = GameServer.START_Y >> 6;
        for (int x = squareX - 1; x <= squareX + 1; x++) {
            for (int y = squareY - 1; y <= squareY + 1; y++) {
                archives.put(5, (x - squareX + 1) * 6 + (y - squareY + 1) * 2, "m" + x + "_" + y, ground());
                archives.put(5, (x - squareX + 1) * 6 + (y - squareY + 1) * 2 + 1, "l" + x + "_" + y, trees());
            }
        }
        archives.put(7, 0, null, model(box(-20, 20, 0, -120, -20, 20, colour(8, 3, 30)), box(-70, 70, -120, -260, -70, 70, colour(20, 5, 40))));
        archives.put(7, 1, null, model(box(-30, 30, 0, -140, -20, 20, colour(0, 6, 50)), box(-20, 20, -140, -190, -20, 20, colour(6, 3, 80))));
        archives.put(7, 2, null, model(box(-30, 30, 0, -140, -20, 20, LOOK_COLOURS[0])));
        archives.put(7, 3, null, model(box(-20, 20, -140, -190, -20, 20, LOOK_COLOURS[1])));
        archives.put(7, 4, null, model(box(-15, 15, -15, 15, -15, 15, colour(10, 7, 90))));
        archives.put(7, 5, null, model(box(-50, 50, 0, -80, -50, 50, colour(6, 4, 60))));
        archives.put(7, 9, null, model(box(-45, 45, 0, -140, -25, 25, LOOK_COLOURS[0])));
        archives.put(7, 10, null, model(box(-15, 15, -140, -215, -15, 15, LOOK_COLOURS[1])));
        archives.put(7, 11, null, model(box(-20, 20, 0, -70, -15, 15, LOOK_COLOURS[0]), box(-30, 30, -70, -140, -20, 20, LOOK_COLOURS[0])));
        archives.put(7, 6, null, model(box(-60, 60, -25, 25, -35, 35, colour(7, 5, 70))));
        archives.put(7, 7, null, model(box(-50, 50, -10, 10, -50, 50, colour(9, 7, 80))));
        archives.put(7, 8, null, model(box(-8, 8, -70, 90, -8, 8, colour(5, 3, 40)), box(-18, 18, -100, -70, -18, 18, colour(40, 6, 60))));
        archives.put(2, 10, null, BREAD, item(6, "Bread", false, "Eat"));
        archives.put(2, 10, null, COINS, item(7, "Coins", true));
        archives.put(2, 10, null, STAFF, item(8, "Staff", false, "Wield"));
        archives.put(2, 6, null, TREE, definition(5, true, 0, "Tree"));
        archives.put(2, 6, null, CRATE, definition(5, true, 5, "Crate", "Search"));
        archives.put(2, 9, null, GUARD, definition(1, true, 1, "Guard", "Talk-to", "Attack"));
        for (int kit = 0; kit < KITS.length; kit++) {
            ByteArrayOutputStream definition = new ByteArrayOutputStream();
            definition.write(1);
            definition.write(KITS[kit][0]);
            definition.writeBytes(definition(2, true, KITS[kit][1], null));
            archives.put(2, 3, null, kit, definition.toByteArray());
        }
        archives.put(2, 13, null, SPELL, definition(1, false, 4, null));
        archives.put(4, SOUND, null, sound());
    }

    static byte[] ground() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int plane = 0; plane < 4; plane++) {
            for (int tile = 0; tile < 64 * 64; tile++) {
                if (plane == 0) {
                    out.writeShort(82);
                    out.writeShort(1);
                    out.writeByte(1);
                } else {
                    out.writeShort(0);
                }
            }
        }
        return bytes.toByteArray();
    }

    /**
     * The trees of TREES as type 10 objects, turned the same way.
     */
    static byte[] trees() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        smart(out, TREE + 1);
        int[] positions = new int[TREES.length];
        for (int i = 0; i < TREES.length; i++) {
            positions[i] = TREES[i][0] << 6 | TREES[i][1];
        }
        java.util.Arrays.sort(positions);
        int last = 0;
        for (int position : positions) {
            smart(out, position - last + 1);
            out.write(10 << 2);
            last = position;
        }
        smart(out, 0);
        smart(out, 0);
        return out.toByteArray();
    }

    static void smart(ByteArrayOutputStream out, int value) {
        if (value >= 128) {
            value += 32768;
            out.write(value >> 8);
        }
        out.write(value);
    }

    static int colour(int hue, int saturation, int lightness) {
        return hue << 10 | saturation << 7 | lightness;
    }

    /**
     * A box's 8 corners, then its 12 faces (three corners and the colour), each wound so that it
     * is drawn from outside only.
     */
    static int[][] box(int x0, int x1, int y0, int y1, int z0, int z1, int colour) {
        int[][] box = new int[20][];
        for (int corner = 0; corner < 8; corner++) {
            box[corner] = new int[] {(corner & 1) == 0 ? Math.min(x0, x1) : Math.max(x0, x1),
                (corner & 2) == 0 ? Math.min(y0, y1) : Math.max(y0, y1), (corner & 4) == 0 ? Math.min(z0, z1) : Math.max(z0, z1)};
        }
        int[][] sides = {{0, 1, 3, 2}, {4, 6, 7, 5}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 5, 7, 3}};
        for (int side = 0; side < 6; side++) {
            int[] s = sides[side];
            box[8 + side * 2] = new int[] {s[0], s[1], s[2], colour};
            box[9 + side * 2] = new int[] {s[0], s[2], s[3], colour};
        }
        return box;
    }

    static byte[] model(int[][]... boxes) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(boxes.length * 8);
        out.writeShort(boxes.length * 12);
        out.writeByte(0);
        int[] last = new int[3];
        for (int[][] box : boxes) {
            for (int corner = 0; corner < 8; corner++) {
                for (int axis = 0; axis < 3; axis++) {
                    int delta = box[corner][axis] - last[axis] + 49152;
                    out.writeShort(delta);
                    last[axis] = box[corner][axis];
                }
            }
        }
        for (int b = 0; b < boxes.length; b++) {
            for (int face = 8; face < 20; face++) {
                for (int i = 0; i < 3; i++) {
                    out.writeShort(b * 8 + boxes[b][face][i]);
                }
                out.writeShort(boxes[b][face][3]);
            }
        }
        return bytes.toByteArray();
    }

    /**
     * [opcode][1 when counted][u16 model], then [2][name] when named, [30 + i][action i] for each
     * action, then 0.
     */
    static byte[] definition(int opcode, boolean counted, int model, String name, String... actions) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(opcode);
        if (counted) {
            out.writeByte(1);
        }
        out.writeShort(model);
        if (name != null) {
            out.writeByte(2);
            out.write(name.getBytes(GameServer.TEXT));
            out.writeByte(0);
        }
        for (int i = 0; i < actions.length; i++) {
            out.writeByte(30 + i);
            out.write(actions[i].getBytes(GameServer.TEXT));
            out.writeByte(0);
        }
        out.writeByte(0);
        return bytes.toByteArray();
    }

    /**
     * An item seen from a slant at zoom 2500, with Take on the ground.
     */
    static byte[] item(int model, String name, boolean stacks, String... options) throws IOException {
        byte[] named = definition(1, false, model, name, "Take");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(named, 0, named.length - 1);
        for (int[] field : new int[][] {{4, 2500}, {5, 300}, {6, 200}}) {
            out.writeByte(field[0]);
            out.writeShort(field[1]);
        }
        if (stacks) {
            out.writeByte(11);
        }
        for (int i = 0; i < options.length; i++) {
            out.writeByte(35 + i);
            out.write(options[i].getBytes(GameServer.TEXT));
            out.writeByte(0);
        }
        out.writeByte(0);
        return bytes.toByteArray();
    }

    /**
     * One sine tone falling from 880 to 440 Hz over 300 ms, not looped: [1 tone][2 sine][u16 880]
     * [u16 440][u8 volume][u16 start 0][u16 length 300][u16 loop start][u16 loop end].
     */
    static byte[] sound() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(1);
        out.writeByte(2);
        out.writeShort(880);
        out.writeShort(440);
        out.writeByte(200);
        out.writeShort(0);
        out.writeShort(300);
        out.writeShort(0);
        out.writeShort(0);
        return bytes.toByteArray();
    }
}
