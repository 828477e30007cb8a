/*
 * Checks three lookup helpers: IntHashTable's key-to-index table, the Base64 decode table against
 * both alphabets, and Quaternion multiplication of rotations.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class UtilTablesTest {

    @Test
    void intHashTableMapsKeysToTheirFirstIndex() {
        IntHashTable table = new IntHashTable(new int[] {7, 15, 7, 3});
        // Key 7 occurs at indexes 0 and 2, and the earlier index wins.
        assertEquals(0, table.lookup(7, (byte) 0));
        assertEquals(1, table.lookup(15, (byte) 0));
        assertEquals(3, table.lookup(3, (byte) 0));
        assertEquals(-1, table.lookup(4, (byte) 0));
    }

    @Test
    void base64DecodeTableInvertsStandardAndStarDashAlphabets() {
        for (int i = 0; i < 64; i++) {
            assertEquals(i, Base64Table.decodeTable[Base64Table.standardAlphabet[i]]);
            assertEquals(i, Base64Table.decodeTable[Base64Table.urlAlphabet[i]]);
        }
        // '_' appears in neither alphabet, so its slot keeps -1.
        assertEquals(-1, Base64Table.decodeTable['_']);
    }

    @Test
    void quaternionProductComposesRotations() {
        Quaternion quarter = new Quaternion();
        quarter.setAxisAngle(0F, 0F, 1F, (float) (Math.PI / 2), 0);
        Quaternion half = new Quaternion();
        half.setAxisAngle(0F, 0F, 1F, (float) Math.PI, 0);
        // The argument is the receiver itself, so the product is right only if multiply reads
        // every component before writing any; two quarter turns give w = 0.5 - 0.5 = 0 and z = 0.5
        // + 0.5 = 1.
        quarter.multiply(quarter, 0);
        assertEquals(half.z, quarter.z, 1e-6F);
        assertEquals(half.w, quarter.w, 1e-6F);
        assertEquals(0F, quarter.x, 1e-6F);
    }
}
