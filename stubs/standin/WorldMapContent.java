package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * Stand-in content: one world map zone, an island on map square (50, 50) (tiles 3200 to 3263
 * each way), shown where it lies in the world, with three named elements. Integers are big-endian;
 * a smart is a u16 below 32768. The zone's name, "main", names its file (file 0) in each of the
 * three groups below.
 *
 * Archive 19 (world map), zone id = file id:
 * - group "map", zone: [name cstring][display name cstring][position int32: plane << 28 | x << 14
 *   | y][background colour int32][u8, skipped][solid u8][level u8][part count u8], each part
 *   [type u8 = 1: a whole square][first plane u8][plane count u8][square x u16][square y u16][map
 *   square x u16][map square y u16];
 * - group "matrix": [square count u16], each [0][first plane u8][plane count u8][origin x u16]
 *   [origin y u16][map square x u16][map square y u16][tiles group smart][tiles file smart]; [chunk
 *   count u16 = 0]; [element count u16], each [element id smart][map position int32][members u8];
 * - group "overlay": the zone's overview, a PNG one pixel a tile, its top row the square's top.
 * Archive 18 (geography), group 0: the square's tiles, [0][square x u8][square y u8], then for x
 * and within it y from 0 to 63 a flag byte, with bit 0 an underlay id u16 (0 none, else 1-based).
 * Archive 20 (ground), group 0: the tiles' colours, a 64 x 64 PNG whose pixel (x, y) is tile
 * (x, y).
 * Archive 2 group 35, file = element id (0 to 2): [3][name cstring][5][font size u8 = id: 0 small,
 * 1 medium, 2 large][6][category u16 = id][0].
 */
public class WorldMapContent {

    static final String NAME = "main";
    static final int SQUARE = 50;
    static final int BACKGROUND = 0x1d3b5a;
    static final String[] ELEMENTS = {"Bank", "Fountain", "Village"};
    static final int[][] ELEMENT_TILES = {{20, 30}, {32, 32}, {32, 44}};

    static void build(Archives archives) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream zone = new DataOutputStream(bytes);
        zone.writeBytes(NAME + "\0Main land\0");
        zone.writeInt(position(32, 32));
        zone.writeInt(BACKGROUND);
        zone.write(new byte[] {0, 0, 0, 1, 1, 0, 4});
        for (int i = 0; i < 4; i++) {
            zone.writeShort(SQUARE);
        }
        archives.put(19, 0, "map", NAME, bytes.toByteArray());

        bytes = new ByteArrayOutputStream();
        DataOutputStream matrix = new DataOutputStream(bytes);
        matrix.write(new byte[] {0, 1, 0, 0, 1});
        for (int i = 0; i < 4; i++) {
            matrix.writeShort(SQUARE);
        }
        matrix.writeInt(0);
        matrix.writeShort(0);
        matrix.writeShort(ELEMENTS.length);
        for (int id = 0; id < ELEMENTS.length; id++) {
            matrix.writeShort(id);
            matrix.writeInt(position(ELEMENT_TILES[id][0], ELEMENT_TILES[id][1]));
            matrix.writeByte(0);
            archives.put(2, 35, null, id, ("\3" + ELEMENTS[id] + "\0\5" + (char) id + "\6\0" + (char) id + "\0").getBytes("ISO-8859-1"));
        }
        archives.put(19, 1, "matrix", NAME, bytes.toByteArray());

        BufferedImage colours = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        BufferedImage overview = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        bytes = new ByteArrayOutputStream();
        DataOutputStream tiles = new DataOutputStream(bytes);
        tiles.write(new byte[] {0, SQUARE, SQUARE});
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                int distance = (int) Math.hypot(x - 32, y - 32);
                colours.setRGB(x, y, distance < 20 ? 0x3c7a2c : distance < 24 ? 0xc8b47c : BACKGROUND);
                overview.setRGB(x, 63 - y, colours.getRGB(x, y));
                tiles.writeByte(distance < 24 ? 1 : 0);
                if (distance < 24) {
                    tiles.writeShort(1);
                }
            }
        }
        archives.put(18, 0, null, bytes.toByteArray());
        archives.put(20, 0, null, png(colours));
        archives.put(19, 2, "overlay", NAME, png(overview));
    }

    static int position(int x, int y) {
        return (SQUARE * 64 + x) << 14 | SQUARE * 64 + y;
    }

    static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
