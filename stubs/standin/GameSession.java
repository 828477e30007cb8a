package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in: the game after a login, on the connection GameServer hands over. It sends the region
 * around the start tile, the player placed there with a look, three guards, the player's three
 * items, Bread on the ground beside the player, a hint on the first guard and the song, and a
 * crate once the client says its map is built (its packet 82); then
 * every 600 ms the guards and another player, Stranger, step about near where they came, and now and then a guard speaks, casts
 * a spell at the player or a sound plays. It prints each packet the client sends, and which NPC,
 * object or item option it chose, what it used an item on and what it cast a spell on; the
 * player walks the path of the client's walk packet, a tile every 600 ms.
 *
 * A server packet is [opcode + toClient.next(), as a byte][size: a byte when SIZES says -1, a
 * short when -2][body]. The numbers and bodies are the client's (client.serverPacketSizes): 0
 * region, 1 players, 2 NPCs, 3 object, 4 projectile, 5 and 6 sub-interface open and close, 7 chat
 * message, 8 friend list, 9 varbit, 10 song, 11 sound effect, 12 logout, 13 root interface, 14
 * inventory, 15 ground item, 16 hint, 17 player option. A client packet is
 * [opcode + the client's cipher][size: a byte or short when CLIENT_SIZES says -1 or -2][body].
 */
public class GameSession {
    static final int[] SIZES = {-2, -2, -2, 7, 14, 7, 4, -1, -2, 6, 2, 5, 0, 2, -2, 9, 3, -1};
    static final int REGION = 0;
    static final int PLAYERS = 1;
    static final int NPCS = 2;
    static final int OBJECT = 3;
    static final int PROJECTILE = 4;
    static final int CHAT = 7;
    static final int SONG = 10;
    static final int SOUND = 11;
    static final int INVENTORY = 14;
    static final int GROUND_ITEM = 15;
    static final int HINT = 16;
    /**
     * A player option: [index][flag][text]; Stranger is offered these two.
     */
    static final int PLAYER_OPTION = 17;
    static final String[] OPTIONS = {"Greet", "Challenge"};
    static final int MAP_BUILT = 82;
    /**
     * The size of each client packet by opcode, as the client's MessageType holds them.
     */
    static final int[] CLIENT_SIZES = {
        11, -2, 14, 13, 10, 7, 15, -1, 7, 6, 5, 9, -1, 8, 11, 16, 7, 15,
        -1, 3, 3, 3, -1, 8, 8, 8, 0, 8, -1, 8, 4, -1, 8, 7, 3, 11,
        7, -1, 3, 3, -1, 3, -1, -1, 3, 15, 8, 3, 8, 2, -1, 8, -2, 7,
        8, 3, 8, 8, 6, 7, 2, 4, 9, -1, 8, 4, -1, 8, -2, 8, 7, -1,
        7, 3, -1, 0, 7, 0, -1, 2, 4, 8, 0, 11, 16, 6, 8, 3, 1, 7,
        3, 8, -1, 0, -1, -1, -1, 8, -1, 2, 3, -1, 4, -1, 2, 15, 16, 22};
    /**
     * The steps of Actor.move's directions 0-7: south-west, south, south-east, west, east,
     * north-west, north, north-east.
     */
    static final int[][] STEPS = {{-1, -1}, {0, -1}, {1, -1}, {-1, 0}, {1, 0}, {-1, 1}, {0, 1}, {1, 1}};

    /**
     * A guard in view: its index, its scene tile and the tile it came on.
     */
    static class Guard {
        final int index;
        final int homeX;
        final int homeY;
        int x;
        int y;
        int step = -1;
        String text;

        Guard(int index, int x, int y) {
            this.index = index;
            this.homeX = this.x = x;
            this.homeY = this.y = y;
        }
    }

    /**
     * Writes values most significant bit first, as the client's BitBuffer reads them.
     */
    static class Bits {
        final byte[] data = new byte[8192];
        int offset;

        Bits put(int count, int value) {
            for (int i = count - 1; i >= 0; i--) {
                if ((value >> i & 1) != 0) {
                    data[offset >> 3] |= (byte) (0x80 >> (offset & 7));
                }
                offset++;
            }
            return this;
        }

        void align() {
            offset = offset + 7 & ~7;
        }
    }

    final DataOutputStream out;
    final Cipher toClient;
    final String name;
    final Random random = new Random();
    final int baseX = ((GameServer.START_X >> 3) - 6) * 8;
    final int baseY = ((GameServer.START_Y >> 3) - 6) * 8;
    int playerX = GameServer.START_X - baseX;
    int playerY = GameServer.START_Y - baseY;
    /**
     * The client's player-sync flags: bit 0 marks an index skipped in the last update.
     */
    final byte[] flags = new byte[2048];
    final List<Guard> guards = new ArrayList<>();
    /**
     * The player's inventory, slot by slot: item id plus one (0 empty) and count.
     */
    final int[] items = {WorldContent.BREAD + 1, WorldContent.COINS + 1, WorldContent.STAFF + 1, 0};
    final int[] counts = {1, 1500, 1, 0};
    /**
     * The tile of the Bread dropped beside the player, until it is taken.
     */
    final int groundX = playerX + 1;
    final int groundY = playerY - 1;
    boolean groundTaken;
    boolean guardsSent;
    volatile boolean mapBuilt;
    boolean crateSent;

    GameSession(DataOutputStream out, Cipher toClient, String name) {
        this.out = out;
        this.toClient = toClient;
        this.name = name;
    }

    /**
     * Runs the session until the client goes; the packets it sends are printed meanwhile.
     */
    static void run(Socket socket, DataInputStream in, DataOutputStream out, Cipher fromClient, Cipher toClient, String name) throws IOException {
        GameSession session = new GameSession(out, toClient, name);
        Thread reader = new Thread(() -> {
            try {
                while (true) {
                    int opcode = in.readUnsignedByte() - fromClient.next() & 255;
                    int size = CLIENT_SIZES[opcode];
                    size = size == -1 ? in.readUnsignedByte() : size == -2 ? in.readUnsignedShort() : size;
                    byte[] body = new byte[size];
                    in.readFully(body);
                    System.out.println("game: " + name + " sent packet " + opcode + " of " + size + " bytes");
                    session.mapBuilt |= opcode == MAP_BUILT;
                    session.received(opcode, body);
                    session.itemPacket(opcode, body);
                    session.playerPacket(opcode, body);
                    session.interfacePacket(opcode, body);
                }
            } catch (IOException | RuntimeException e) {
                System.out.println("game: " + name + " left: " + e);
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        });
        reader.setDaemon(true);
        reader.start();
        session.play();
    }

    void play() throws IOException {
        for (int i = 0; i < 3; i++) {
            guards.add(new Guard(10 + i, playerX - 3 + 3 * i, playerY + 4));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream region = new DataOutputStream(bytes);
        region.writeShort(GameServer.START_X >> 3);
        region.writeShort(GameServer.START_Y >> 3);
        region.writeShort(9);
        region.write(new byte[9 * 16]);
        send(REGION, bytes.toByteArray());
        send(PLAYERS, players(true));
        send(NPCS, npcs());
        send(CHAT, text(0, "", "Welcome to the stand-in."));
        openRoot();
        sendInventory();
        send(INVENTORY, inventory(InterfaceContent.BOX, new int[] {WorldContent.COINS + 1, WorldContent.STAFF + 1}, new int[] {25, 1}));
        send(GROUND_ITEM, groundItem(1));
        send(HINT, new byte[] {1, 0, (byte) guards.get(0).index});
        for (int option = 0; option < OPTIONS.length; option++) {
            send(PLAYER_OPTION, ("" + (char) option + (char) 0 + OPTIONS[option] + (char) 0).getBytes(GameServer.TEXT));
        }
        send(SONG, new byte[] {0, 0});
        for (int tick = 1; ; tick++) {
            try {
                Thread.sleep(600);
            } catch (InterruptedException e) {
                return;
            }
            for (Guard guard : guards) {
                int direction = random.nextInt(16);
                if (direction < 8 && Math.abs(guard.x + STEPS[direction][0] - guard.homeX) <= 3
                    && Math.abs(guard.y + STEPS[direction][1] - guard.homeY) <= 3) {
                    guard.step = direction;
                    guard.x += STEPS[direction][0];
                    guard.y += STEPS[direction][1];
                }
            }
            if (tick % 10 == 0) {
                guards.get(0).text = "Halt!";
            }
            int direction = random.nextInt(12);
            if (direction < 8 && Math.abs(otherX + STEPS[direction][0] - otherHomeX) <= 1 && otherY + STEPS[direction][1] == otherHomeY) {
                otherStep = direction;
                otherX += STEPS[direction][0];
                otherY += STEPS[direction][1];
            }
            walk();
            send(NPCS, npcs());
            if (mapBuilt && !crateSent) {
                send(OBJECT, new byte[] {0, 2, (byte) (playerX + 2), (byte) (playerY + 2), 0, WorldContent.CRATE, 10 << 2});
                crateSent = true;
            }
            if (tick % 8 == 0) {
                Guard guard = guards.get(2);
                send(PROJECTILE, new byte[] {(byte) guard.x, (byte) guard.y, (byte) playerX, (byte) playerY, 0, WorldContent.SPELL, 100, 80, 0, 0, 0, 60, 16, 0});
            }
            if (tick % 15 == 0) {
                send(SOUND, new byte[] {0, WorldContent.SOUND, 1, 0, 0});
            }
        }
    }

    /**
     * The players packet. Its four passes each start at a whole byte: the players in view not
     * skipped last time, those skipped, then the others skipped last time and those not. A player
     * with news is [1] and its movement; any others are skipped in runs: [0] and how many more
     * the run takes (2 bits 0, or 1, 2 or 3 and that many in 5, 8 or 11 bits). With place, the
     * player jumps to the start tile (a block follows, type 3, absolute: 30 bits plane << 28 | x
     * << 14 | y). With a new look and no move, a block follows and the player stays (type 0).
     * Stranger comes into view in the first ([type 0][0][13 bits world x][13 bits world y][1: a
     * look follows]), then steps (type 1). The looks follow the bits, in the order of the players:
     * [u8 n][n bytes].
     */
    byte[] players(boolean place) throws IOException {
        Bits bits = new Bits();
        List<byte[]> looks = new ArrayList<>();
        for (int pass = 0; pass < 4; pass++) {
            List<Integer> indices = new ArrayList<>();
            for (int index = 1; index < 2048; index++) {
                boolean inView = index == GameServer.PLAYER_INDEX || index == OTHER_INDEX && otherSent;
                if (inView == pass < 2 && (flags[index] & 1) == (pass == 1 || pass == 2 ? 1 : 0)) {
                    indices.add(index);
                }
            }
            for (int i = 0; i < indices.size(); ) {
                int index = indices.get(i);
                if (place && index == GameServer.PLAYER_INDEX) {
                    bits.put(1, 1).put(1, 1).put(2, 3).put(1, 1).put(30, GameServer.START_X << 14 | GameServer.START_Y);
                    looks.add(look(name, gender, kits, colours));
                    i++;
                    continue;
                }
                if ((playerStep >= 0 || lookChanged) && index == GameServer.PLAYER_INDEX) {
                    bits.put(1, 1).put(1, lookChanged ? 1 : 0).put(2, playerStep >= 0 ? 1 : 0);
                    if (playerStep >= 0) {
                        bits.put(3, playerStep);
                    }
                    if (lookChanged) {
                        looks.add(look(name, gender, kits, colours));
                    }
                    i++;
                    continue;
                }
                if (index == OTHER_INDEX && !otherSent) {
                    bits.put(1, 1).put(2, 0).put(1, 0).put(13, baseX + otherX).put(13, baseY + otherY).put(1, 1);
                    flags[index] |= 2;
                    looks.add(look(OTHER_NAME, 0, OTHER_KITS, new byte[] {1, 3, 0, 0, 0}));
                    i++;
                    continue;
                }
                if (index == OTHER_INDEX && otherStep >= 0) {
                    bits.put(1, 1).put(1, 0).put(2, 1).put(3, otherStep);
                    i++;
                    continue;
                }
                int run = 1;
                while (i + run < indices.size() && !news(indices.get(i + run), place)) {
                    run++;
                }
                int more = run - 1;
                bits.put(1, 0);
                if (more == 0) {
                    bits.put(2, 0);
                } else if (more < 32) {
                    bits.put(2, 1).put(5, more);
                } else if (more < 256) {
                    bits.put(2, 2).put(8, more);
                } else {
                    bits.put(2, 3).put(11, more);
                }
                for (int k = i; k < i + run; k++) {
                    flags[indices.get(k)] |= 2;
                }
                i += run;
            }
            bits.align();
        }
        for (int index = 1; index < 2048; index++) {
            flags[index] >>= 1;
        }
        otherSent = true;
        otherStep = -1;
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        packet.write(bits.data, 0, bits.offset >> 3);
        for (byte[] look : looks) {
            packet.write(look.length);
            packet.write(look);
        }
        return packet.toByteArray();
    }

    /**
     * True when the players packet has something of the player at this index.
     */
    boolean news(int index, boolean place) {
        return index == GameServer.PLAYER_INDEX ? place || playerStep >= 0 || lookChanged : index == OTHER_INDEX && (!otherSent || otherStep >= 0);
    }

    /**
     * The look block Player.setLook reads: gender, pronoun, skull icon -1, prayer icon -1, team,
     * overlays hidden; 12 slots (0 empty, or two bytes 256 + the body kit); 5 colour picks; 8
     * movement sequences (65535 none); name; combat level.
     */
    static byte[] look(String name, int gender, int[] kits, byte[] colours) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream look = new DataOutputStream(bytes);
        look.write(new byte[] {(byte) gender, 0, -1, -1, 0, 0});
        for (int slot = 0; slot < 12; slot++) {
            if (kits[slot] >= 0) {
                look.writeShort(256 + kits[slot]);
            } else {
                look.writeByte(0);
            }
        }
        look.write(colours);
        for (int i = 0; i < 8; i++) {
            look.writeShort(65535);
        }
        look.write(name.getBytes(GameServer.TEXT));
        look.writeByte(0);
        look.writeByte(3);
        return bytes.toByteArray();
    }

    /**
     * The NPCs packet (layout at ResultTask.readNpcs): each guard in view steps or stays, the
     * guards come into view the first time; a guard with text has the block [128][text].
     */
    byte[] npcs() throws IOException {
        Bits bits = new Bits();
        List<Guard> blocks = new ArrayList<>();
        if (guardsSent) {
            for (Guard guard : guards) {
                if (guard.step >= 0) {
                    bits.put(1, 1).put(2, 1).put(3, guard.step).put(1, guard.text != null ? 1 : 0);
                } else if (guard.text != null) {
                    bits.put(1, 1).put(2, 0);
                } else {
                    bits.put(1, 0);
                }
                if (guard.text != null) {
                    blocks.add(guard);
                }
                guard.step = -1;
            }
        } else {
            for (Guard guard : guards) {
                bits.put(15, guard.index).put(7, guard.x).put(7, guard.y).put(16, WorldContent.GUARD).put(1, 0);
            }
            guardsSent = true;
        }
        bits.put(15, 32767);
        bits.align();
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        packet.write(bits.data, 0, bits.offset >> 3);
        for (Guard guard : blocks) {
            packet.write(128);
            packet.write(guard.text.getBytes(GameServer.TEXT));
            packet.write(0);
            guard.text = null;
        }
        return packet.toByteArray();
    }

    /**
     * The client's walk: [u8 1 while its key 82 is held, else 0], then waypoints [u16 x][u16 y]
     * (world tiles), the last the tile walked to. It replaces the path the player follows.
     */
    static final int WALK = 94;
    /**
     * The client's NPC options 1-5 ([u16 NPC index] and a key byte, the index's bytes in the
     * order and form each packet gives) and object options 1-5 ([u16 x][u16 y][u16 id] and a key
     * byte, likewise); both logged.
     */
    static final int[] NPC_OPTIONS = {90, 21, 34, 55, 20};
    static final int[] OBJECT_OPTIONS = {70, 53, 33, 8, 72};
    final List<int[]> path = new ArrayList<>();
    /**
     * The direction the player steps in the next players packet, -1 when it stays.
     */
    int playerStep = -1;
    /**
     * The player's look: gender, the body kit of each of the 12 slots (-1 none) and the 5 colour
     * picks. A look the client sends (LOOK: [gender][the kit of body part 0-6, 255 none][5
     * colour picks], the body parts in the slots BODY_SLOTS gives) waits in newLook for the next
     * tick, which sends it in the players packet.
     */
    static final int LOOK = 3;
    static final int[] BODY_SLOTS = {8, 11, 4, 6, 9, 7, 10};
    int gender;
    final int[] kits = {-1, -1, -1, -1, 0, -1, -1, -1, 1, -1, -1, -1};
    final byte[] colours = {2, 5, 0, 0, 0};
    volatile byte[] newLook;
    boolean lookChanged;
    /**
     * Stranger, the other player: its index, name and body kits (a man's other head and body),
     * the tile it came on and where it is, the direction it steps in the next players packet (-1
     * when it stays), and whether the client has it.
     */
    static final int OTHER_INDEX = 2;
    static final String OTHER_NAME = "Stranger";
    static final int[] OTHER_KITS = {-1, -1, -1, -1, 2, -1, -1, -1, 3, -1, -1, -1};
    final int otherHomeX = playerX - 2;
    final int otherHomeY = playerY - 1;
    int otherX = otherHomeX;
    int otherY = otherHomeY;
    int otherStep = -1;
    boolean otherSent;

    void received(int opcode, byte[] body) {
        if (opcode == WALK) {
            synchronized (path) {
                path.clear();
                for (int i = 1; i + 3 < body.length; i += 4) {
                    path.add(new int[] {big(body, i) - baseX, big(body, i + 2) - baseY});
                }
            }
        }
        for (int option = 0; option < 5; option++) {
            if (opcode == NPC_OPTIONS[option]) {
                int npc = option == 0 ? little(body, 0) : option == 2 ? add(body, 0) : option == 3 ? big(body, 1) : mixed(body, 0);
                System.out.println("game: " + name + " chose option " + (option + 1) + " on NPC " + npc);
            }
            if (opcode == OBJECT_OPTIONS[option]) {
                int[] object = option == 0 ? new int[] {mixed(body, 1), add(body, 3), big(body, 5)}
                    : option == 1 ? new int[] {little(body, 5), mixed(body, 3), little(body, 1)}
                    : option == 2 ? new int[] {add(body, 3), mixed(body, 1), add(body, 5)}
                    : option == 3 ? new int[] {little(body, 5), mixed(body, 3), big(body, 0)}
                    : new int[] {big(body, 2), mixed(body, 0), add(body, 4)};
                System.out.println("game: " + name + " chose option " + (option + 1) + " on object " + object[2] + " at " + object[0] + ", " + object[1]);
            }
        }
    }

    /**
     * The client's item packets, each logged: options 1-5 of an inventory item (the item id at the
     * place and in the form each packet gives), Examine ([item, low byte + 128 first]), an item
     * used on an object ([u16 LE id][u16 LE y][u16 LE slot][item][int32 LE component][x][key]),
     * on an NPC ([int32 component][key][NPC][slot][item]) or on another item ([component][the
     * used item's component LE][u16 item][u16 LE slot of the used item][u16 LE slot][u16 used
     * item]), a spell cast on an NPC ([child][NPC][the spell's component, its low half last
     * and low byte first][item][key]), option 1 of a ground item ([u16 LE y][key][item][u16 LE
     * x], world tiles), which takes the dropped Bread into the inventory, and Examine of a ground
     * item ([x, high byte first][u16 y][item]).
     */
    static final int[] ITEM_OPTIONS = {48, 54, 46, 56, 57};
    static final int EXAMINE_ITEM = 49;
    static final int USE_ON_OBJECT = 45;
    static final int USE_ON_NPC = 35;
    static final int USE_ON_ITEM = 84;
    static final int CAST_ON_NPC = 14;
    static final int TAKE = 16;
    static final int EXAMINE_GROUND_ITEM = 85;
    /**
     * An item dragged ([inventory int32][slot u16][widget int32][slot u16]): onto another slot of
     * the inventory, whose two slots swap here too, or onto the drop box; both logged.
     */
    static final int MOVE_ITEM = 31;

    /**
     * What is done to the players and the spell's other targets, each logged: Stranger's options
     * 1 ([key][u16 player]) and 2 ([u16 player, low byte + 128][key]), an item used on a player
     * ([key][component][u16 slot, low byte + 128 first][item, likewise][player, high byte
     * first]), and the spell cast on a player ([u16 player][key][child][int32 spell]), an object
     * ([x][child][spell, bytes 1 0 3 2][item][y][key][id]), a ground item ([y][child][spell, bytes
     * 2 3 0 1][x][id][key][item]), an inventory item ([child][item][spell, bytes 1 0 3 2][slot]
     * [component LE]) or a widget ([item][int32 widget][spell, bytes 2 3 0 1][child][child]
     * [item]); the spell by the low half of its component.
     */
    static final int[] PLAYER_OPTIONS = {44, 100};
    static final int USE_ON_PLAYER = 83;
    static final int CAST_ON_PLAYER = 0;
    static final int CAST_ON_OBJECT = 105;
    static final int CAST_ON_GROUND_ITEM = 17;
    static final int CAST_ON_ITEM = 2;
    static final int CAST_ON_WIDGET = 15;

    void playerPacket(int opcode, byte[] body) {
        String target = null;
        if (opcode == PLAYER_OPTIONS[0] || opcode == PLAYER_OPTIONS[1]) {
            int option = opcode == PLAYER_OPTIONS[0] ? 1 : 2;
            System.out.println("game: " + name + " chose option " + option + " on player " + playerName(option == 1 ? big(body, 1) : add(body, 0)));
        }
        if (opcode == USE_ON_PLAYER) {
            System.out.println("game: " + name + " used item " + mixed(body, 7) + " on player " + playerName(add(body, 9)));
        }
        int spell = -1;
        if (opcode == CAST_ON_PLAYER) {
            spell = big(body, 7);
            target = "player " + playerName(big(body, 0));
        }
        if (opcode == CAST_ON_OBJECT) {
            spell = big(body, 4);
            target = "object " + add(body, 13) + " at " + mixed(body, 0) + ", " + big(body, 10);
        }
        if (opcode == CAST_ON_GROUND_ITEM) {
            spell = little(body, 6);
            target = "ground item " + big(body, 10) + " at " + mixed(body, 8) + ", " + big(body, 0);
        }
        if (opcode == CAST_ON_ITEM) {
            spell = big(body, 4);
            target = "item " + mixed(body, 2) + " in slot " + mixed(body, 8);
        }
        if (opcode == CAST_ON_WIDGET) {
            spell = little(body, 8);
            target = "component " + big(body, 4);
        }
        if (target != null) {
            System.out.println("game: " + name + " cast the spell of component " + spell + " on " + target);
        }
    }

    static String playerName(int index) {
        return index == OTHER_INDEX ? OTHER_NAME : index == GameServer.PLAYER_INDEX ? "player" : "#" + index;
    }

    void itemPacket(int opcode, byte[] body) throws IOException {
        for (int option = 0; option < 5; option++) {
            if (opcode == ITEM_OPTIONS[option]) {
                int item = option == 0 ? add(body, 6) : option == 1 ? mixed(body, 0) : option == 2 ? add(body, 4) : option == 3 ? mixed(body, 6) : big(body, 4);
                System.out.println("game: " + name + " chose option " + (option + 1) + " on item " + item);
            }
        }
        if (opcode == EXAMINE_ITEM) {
            System.out.println("game: " + name + " examined item " + mixed(body, 0));
        }
        if (opcode == USE_ON_OBJECT) {
            System.out.println("game: " + name + " used item " + add(body, 6) + " on object " + little(body, 0) + " at " + add(body, 12) + ", " + little(body, 2));
        }
        if (opcode == USE_ON_NPC) {
            System.out.println("game: " + name + " used item " + add(body, 9) + " on NPC " + mixed(body, 5));
        }
        if (opcode == USE_ON_ITEM) {
            System.out.println("game: " + name + " used item " + big(body, 14) + " on item " + big(body, 8));
        }
        if (opcode == CAST_ON_NPC) {
            System.out.println("game: " + name + " cast the spell of component " + little(body, 6) + " on NPC " + mixed(body, 2));
        }
        if (opcode == TAKE) {
            System.out.println("game: " + name + " chose option 1 on ground item " + mixed(body, 3) + " at " + little(body, 5) + ", " + little(body, 0));
        }
        if (opcode == TAKE && !groundTaken && little(body, 5) - baseX == groundX && little(body, 0) - baseY == groundY) {
            groundTaken = true;
            send(GROUND_ITEM, groundItem(0));
            for (int slot = 0; slot < items.length; slot++) {
                if (items[slot] == 0) {
                    items[slot] = WorldContent.BREAD + 1;
                    counts[slot] = 1;
                    break;
                }
            }
            sendInventory();
        }
        if (opcode == EXAMINE_GROUND_ITEM) {
            System.out.println("game: " + name + " examined ground item " + mixed(body, 4));
        }
        ByteBuffer move = ByteBuffer.wrap(body);
        if (opcode == MOVE_ITEM && move.getInt() == InterfaceContent.id(InterfaceContent.INVENTORY)) {
            int from = move.getShort();
            int target = move.getInt();
            int to = move.getShort();
            if (target == InterfaceContent.id(InterfaceContent.INVENTORY)) {
                int item = items[from];
                int count = counts[from];
                items[from] = items[to];
                counts[from] = counts[to];
                items[to] = item;
                counts[to] = count;
                System.out.println("game: " + name + " moved the item in slot " + from + " to slot " + to + ": " + java.util.Arrays.toString(items));
            }
            if (target == InterfaceContent.id(InterfaceContent.DROP_BOX)) {
                System.out.println("game: " + name + " dropped item " + (items[from] - 1) + " from slot " + from + " on the drop box");
            }
        }
    }

    void sendInventory() throws IOException {
        send(INVENTORY, inventory(InterfaceContent.INVENTORY, items, counts));
    }

    static byte[] inventory(int component, int[] items, int[] counts) {
        ByteBuffer body = ByteBuffer.allocate(4 + 6 * items.length).putInt(InterfaceContent.id(component));
        for (int slot = 0; slot < items.length; slot++) {
            body.putShort((short) items[slot]).putInt(counts[slot]);
        }
        return body.array();
    }

    /**
     * The dropped Bread's ground item packet: [plane][x][y][u16 item][int32 count], 0 taking it.
     */
    byte[] groundItem(int count) {
        return ByteBuffer.allocate(9).put((byte) 0).put((byte) groundX).put((byte) groundY).putShort((short) WorldContent.BREAD).putInt(count).array();
    }

    static int big(byte[] body, int at) {
        return (body[at] & 255) << 8 | body[at + 1] & 255;
    }

    static int little(byte[] body, int at) {
        return body[at] & 255 | (body[at + 1] & 255) << 8;
    }

    /**
     * Low byte plus 128, then the high byte.
     */
    static int mixed(byte[] body, int at) {
        return body[at] - 128 & 255 | (body[at + 1] & 255) << 8;
    }

    /**
     * High byte, then the low byte plus 128.
     */
    static int add(byte[] body, int at) {
        return (body[at] & 255) << 8 | body[at + 1] - 128 & 255;
    }

    /**
     * One tile along the path towards its next waypoint, sent in a players packet.
     */
    void walk() throws IOException {
        byte[] design = newLook;
        if (design != null) {
            newLook = null;
            gender = design[0];
            for (int part = 0; part < 7; part++) {
                kits[BODY_SLOTS[part]] = design[1 + part] == -1 ? -1 : design[1 + part] & 255;
            }
            System.arraycopy(design, 8, colours, 0, 5);
            lookChanged = true;
        }
        synchronized (path) {
            while (!path.isEmpty() && path.get(0)[0] == playerX && path.get(0)[1] == playerY) {
                path.remove(0);
            }
            if (path.isEmpty() && !lookChanged && otherStep < 0) {
                return;
            }
            int dx = path.isEmpty() ? 0 : Integer.signum(path.get(0)[0] - playerX);
            int dy = path.isEmpty() ? 0 : Integer.signum(path.get(0)[1] - playerY);
            for (int direction = 0; direction < 8; direction++) {
                if (STEPS[direction][0] == dx && STEPS[direction][1] == dy) {
                    playerStep = direction;
                }
            }
            playerX += dx;
            playerY += dy;
        }
        send(PLAYERS, players(false));
        playerStep = -1;
        lookChanged = false;
    }

    static byte[] text(int type, String sender, String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(type);
        bytes.writeBytes(sender.getBytes(GameServer.TEXT));
        bytes.write(0);
        bytes.writeBytes(text.getBytes(GameServer.TEXT));
        bytes.write(0);
        return bytes.toByteArray();
    }

    /**
     * The interfaces' side (InterfaceContent): the root interface [u16 group] after the login;
     * public chat ([option][effect][style][character count, 1 byte below 128, else 2 with the
     * top bit set][the characters' codes]) comes back as chat type 2 from the player; a friend
     * added ([name]) comes back in the friend list ([name][previous name][world u16][rank]
     * [flags]), offline, and three seconds later on world 301; a friend removed ([name]) is
     * dropped. Action 1 ([widget int32][u16][u16]) of the World map button opens the world map
     * in its holder ([holder int32][group u16][type 1]) or closes it ([holder int32]); of the
     * Design button, the look-design screen likewise (type 0, one that the close button closes),
     * which the client closes itself when it sends the look; of the Logout button, logs the
     * player out. Talk-to (NPC option 1) opens the first page of the guards' dialogue in its
     * holder; a continue ([u16 child, high byte first, low byte + 128][widget int32]) on it shows
     * the second page, and on that one closes it. The close button's packet (no body) closes the
     * open screens, as the client does itself. Each button packet ([widget int32]) and each
     * slot action on the box (1: [component int32][item, high byte first, low byte + 128][slot,
     * low byte + 128 first]; 2: [u16 slot][component int32][u16 LE item]) is logged.
     */
    static final int CONTINUE = 9;
    static final int CLOSE = 26;
    static final int BUTTON = 65;
    static final int[] SLOT_ACTIONS = {91, 86};
    static final int SUB_OPEN = 5;
    static final int SUB_CLOSE = 6;
    static final int FRIEND_LIST = 8;
    static final int LOGOUT = 12;
    static final int ROOT_INTERFACE = 13;
    static final int FRIEND_REMOVE = 7;
    static final int FRIEND_ADD = 12;
    static final int ACTION_1 = 13;
    static final int PUBLIC_CHAT = 18;
    final List<String> friends = new CopyOnWriteArrayList<>();
    boolean mapOpen;
    boolean designOpen;
    int dialoguePage = -1;

    void openRoot() throws IOException {
        send(ROOT_INTERFACE, new byte[] {0, InterfaceContent.ROOT});
    }

    void interfacePacket(int opcode, byte[] body) throws IOException {
        if (opcode == PUBLIC_CHAT) {
            int count = body[3] & 255;
            int at = 4;
            if (count >= 128) {
                count = (count & 127) << 8 | body[at++] & 255;
            }
            // Content's chat table gives every byte an 8-bit code, so each code is its byte.
            send(CHAT, text(2, name, new String(body, at, count, GameServer.TEXT)));
        }
        if (opcode == FRIEND_ADD) {
            String friend = new String(body, 0, body.length - 1, GameServer.TEXT);
            friends.add(friend);
            send(FRIEND_LIST, friend(friend, 0));
            StandInServer.daemon("friend " + friend, () -> {
                try {
                    Thread.sleep(3000);
                    if (friends.contains(friend)) {
                        send(FRIEND_LIST, friend(friend, 301));
                    }
                } catch (InterruptedException | IOException e) {
                }
            });
        }
        if (opcode == LOOK) {
            designOpen = false;
            newLook = body;
            System.out.println("game: " + name + " designed the look " + java.util.Arrays.toString(body));
        }
        if (opcode == FRIEND_REMOVE) {
            friends.remove(new String(body, 0, body.length - 1, GameServer.TEXT));
        }
        if (opcode == ACTION_1) {
            int widget = ByteBuffer.wrap(body).getInt();
            int holder = InterfaceContent.id(InterfaceContent.MAP_HOLDER);
            if (widget == InterfaceContent.id(InterfaceContent.MAP_BUTTON)) {
                mapOpen = !mapOpen;
                send(mapOpen ? SUB_OPEN : SUB_CLOSE, mapOpen ? ByteBuffer.allocate(7).putInt(holder).putShort((short) InterfaceContent.MAP).put((byte) 1).array()
                    : ByteBuffer.allocate(4).putInt(holder).array());
            }
            if (widget == InterfaceContent.id(InterfaceContent.DESIGN_BUTTON)) {
                designOpen = !designOpen;
                int designHolder = InterfaceContent.id(InterfaceContent.DESIGN_HOLDER);
                send(designOpen ? SUB_OPEN : SUB_CLOSE, designOpen
                    ? ByteBuffer.allocate(7).putInt(designHolder).putShort((short) InterfaceContent.DESIGN).put((byte) 0).array()
                    : ByteBuffer.allocate(4).putInt(designHolder).array());
            }
            if (widget == InterfaceContent.id(InterfaceContent.LOGOUT_BUTTON)) {
                send(LOGOUT, new byte[0]);
            }
        }
        int dialogue = InterfaceContent.id(InterfaceContent.DIALOGUE_HOLDER);
        boolean talk = opcode == NPC_OPTIONS[0];
        boolean next = opcode == CONTINUE && dialoguePage >= 0;
        if (next) {
            System.out.println("game: " + name + " continued page " + (dialoguePage + 1) + " of the dialogue");
        }
        if (talk && dialoguePage >= 0 || next) {
            send(SUB_CLOSE, ByteBuffer.allocate(4).putInt(dialogue).array());
        }
        dialoguePage = talk ? 0 : next && dialoguePage == 0 ? 1 : next ? -1 : dialoguePage;
        if ((talk || next) && dialoguePage >= 0) {
            send(SUB_OPEN, ByteBuffer.allocate(7).putInt(dialogue).putShort((short) (InterfaceContent.DIALOGUE + dialoguePage)).put((byte) 0).array());
        }
        if (opcode == CLOSE) {
            designOpen = false;
            dialoguePage = -1;
            System.out.println("game: " + name + " closed the open screens");
        }
        if (opcode == BUTTON) {
            System.out.println("game: " + name + " pressed the button of component " + (ByteBuffer.wrap(body).getInt() & 0xffff));
        }
        if (opcode == SLOT_ACTIONS[0] || opcode == SLOT_ACTIONS[1]) {
            boolean first = opcode == SLOT_ACTIONS[0];
            System.out.println("game: " + name + " chose slot action " + (first ? 1 : 2) + " on item " + (first ? add(body, 4) : little(body, 6))
                + " in slot " + (first ? mixed(body, 6) : big(body, 0)) + " of component " + (ByteBuffer.wrap(body, first ? 0 : 2, 4).getInt() & 0xffff));
        }
    }

    static byte[] friend(String name, int world) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.writeBytes(name.getBytes(GameServer.TEXT));
        bytes.write(0);
        bytes.write(0);
        bytes.write(world >> 8);
        bytes.write(world);
        bytes.write(0);
        bytes.write(0);
        return bytes.toByteArray();
    }

    synchronized void send(int opcode, byte[] body) throws IOException {
        out.writeByte(opcode + toClient.next());
        if (SIZES[opcode] == -1) {
            out.writeByte(body.length);
        } else if (SIZES[opcode] == -2) {
            out.writeShort(body.length);
        }
        out.write(body);
        out.flush();
    }
}
