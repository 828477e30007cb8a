/*
 * Catalogue of 108 message types, each pairing a code with a weight; the codes run from 0 to 107,
 * each used once and matching the field's number, and Actor2.sendCommand takes type9 from here
 * when building a packet. Positive weights range from 1 to 22, five types carry 0, three carry -2,
 * and -1 sits on several types including the walk type94, whose length depends on its path. The
 * class also empties client.bufferWipers and turns single-byte text into a String.
 */
package unnamed;

public class MessageType implements PacketDescriptor {
   final int code;
   /**
    * Both fields are final and set only in the constructor, so each constant keeps its code and
    * weight for the life of the program.
    */
   final int weight;

   /**
    * Declaration order only fixes static initialisation: codes 7 and 12 are created ahead of 1 to
    * 6, and the rest follow in ascending order.
    */
   public static final MessageType type0 = new MessageType(0, 11);
   /**
    * One of five package-private constants, with type5, type63, type66 and type99; all the others
    * are public.
    */
   static final MessageType type7 = new MessageType(7, -1);
   public static final MessageType type12 = new MessageType(12, -1);
   /**
    * First of three types with weight -2, the others being type52 and type68.
    */
   public static final MessageType type1 = new MessageType(1, -2);
   public static final MessageType type2 = new MessageType(2, 14);
   public static final MessageType type3 = new MessageType(3, 13);
   public static final MessageType type4 = new MessageType(4, 10);
   static final MessageType type5 = new MessageType(5, 7);
   public static final MessageType type6 = new MessageType(6, 15);
   public static final MessageType type8 = new MessageType(8, 7);
   public static final MessageType type9 = new MessageType(9, 6);
   public static final MessageType type10 = new MessageType(10, 5);
   public static final MessageType type11 = new MessageType(11, 9);
   public static final MessageType type13 = new MessageType(13, 8);
   public static final MessageType type14 = new MessageType(14, 11);
   public static final MessageType type15 = new MessageType(15, 16);
   public static final MessageType type16 = new MessageType(16, 7);
   public static final MessageType type17 = new MessageType(17, 15);
   public static final MessageType type18 = new MessageType(18, -1);
   public static final MessageType type19 = new MessageType(19, 3);
   public static final MessageType type20 = new MessageType(20, 3);
   public static final MessageType type21 = new MessageType(21, 3);
   public static final MessageType type22 = new MessageType(22, -1);
   public static final MessageType type23 = new MessageType(23, 8);
   public static final MessageType type24 = new MessageType(24, 8);
   public static final MessageType type25 = new MessageType(25, 8);
   /**
    * First of five types with weight 0, alongside type75, type77, type82 and type93.
    */
   public static final MessageType type26 = new MessageType(26, 0);
   public static final MessageType type27 = new MessageType(27, 8);
   public static final MessageType type28 = new MessageType(28, -1);
   public static final MessageType type29 = new MessageType(29, 8);
   public static final MessageType type30 = new MessageType(30, 4);
   public static final MessageType type31 = new MessageType(31, -1);
   public static final MessageType type32 = new MessageType(32, 8);
   public static final MessageType type33 = new MessageType(33, 7);
   public static final MessageType type34 = new MessageType(34, 3);
   public static final MessageType type35 = new MessageType(35, 11);
   public static final MessageType type36 = new MessageType(36, 7);
   public static final MessageType type37 = new MessageType(37, -1);
   public static final MessageType type38 = new MessageType(38, 3);
   public static final MessageType type39 = new MessageType(39, 3);
   public static final MessageType type40 = new MessageType(40, -1);
   public static final MessageType type41 = new MessageType(41, 3);
   public static final MessageType type42 = new MessageType(42, -1);
   public static final MessageType type43 = new MessageType(43, -1);
   public static final MessageType type44 = new MessageType(44, 3);
   public static final MessageType type45 = new MessageType(45, 15);
   public static final MessageType type46 = new MessageType(46, 8);
   public static final MessageType type47 = new MessageType(47, 3);
   public static final MessageType type48 = new MessageType(48, 8);
   public static final MessageType type49 = new MessageType(49, 2);
   public static final MessageType type50 = new MessageType(50, -1);
   public static final MessageType type51 = new MessageType(51, 8);
   public static final MessageType type52 = new MessageType(52, -2);
   public static final MessageType type53 = new MessageType(53, 7);
   public static final MessageType type54 = new MessageType(54, 8);
   public static final MessageType type55 = new MessageType(55, 3);
   public static final MessageType type56 = new MessageType(56, 8);
   public static final MessageType type57 = new MessageType(57, 8);
   public static final MessageType type58 = new MessageType(58, 6);
   public static final MessageType type59 = new MessageType(59, 7);
   public static final MessageType type60 = new MessageType(60, 2);
   public static final MessageType type61 = new MessageType(61, 4);
   public static final MessageType type62 = new MessageType(62, 9);
   static final MessageType type63 = new MessageType(63, -1);
   public static final MessageType type64 = new MessageType(64, 8);
   public static final MessageType type65 = new MessageType(65, 4);
   static final MessageType type66 = new MessageType(66, -1);
   public static final MessageType type67 = new MessageType(67, 8);
   public static final MessageType type68 = new MessageType(68, -2);
   public static final MessageType type69 = new MessageType(69, 8);
   public static final MessageType type70 = new MessageType(70, 7);
   public static final MessageType type71 = new MessageType(71, -1);
   public static final MessageType type72 = new MessageType(72, 7);
   public static final MessageType type73 = new MessageType(73, 3);
   public static final MessageType type74 = new MessageType(74, -1);
   public static final MessageType type75 = new MessageType(75, 0);
   public static final MessageType type76 = new MessageType(76, 7);
   public static final MessageType type77 = new MessageType(77, 0);
   public static final MessageType type78 = new MessageType(78, -1);
   public static final MessageType type79 = new MessageType(79, 2);
   public static final MessageType type80 = new MessageType(80, 4);
   public static final MessageType type81 = new MessageType(81, 8);
   public static final MessageType type82 = new MessageType(82, 0);
   public static final MessageType type83 = new MessageType(83, 11);
   public static final MessageType type84 = new MessageType(84, 16);
   public static final MessageType type85 = new MessageType(85, 6);
   public static final MessageType type86 = new MessageType(86, 8);
   public static final MessageType type87 = new MessageType(87, 3);
   /**
    * The only type with weight 1, the smallest positive weight in the table.
    */
   public static final MessageType type88 = new MessageType(88, 1);
   public static final MessageType type89 = new MessageType(89, 7);
   public static final MessageType type90 = new MessageType(90, 3);
   public static final MessageType type91 = new MessageType(91, 8);
   public static final MessageType type92 = new MessageType(92, -1);
   public static final MessageType type93 = new MessageType(93, 0);
   /**
    * The walk (client.walkTo): [u8 size][u8 1 while key 82 is held, else 0], then each waypoint
    * of the path after the start tile as [u16 x][u16 y] (world tiles, big-endian), the last one
    * the tile walked to.
    */
   public static final MessageType type94 = new MessageType(94, -1);
   public static final MessageType type95 = new MessageType(95, -1);
   public static final MessageType type96 = new MessageType(96, -1);
   public static final MessageType type97 = new MessageType(97, 8);
   public static final MessageType type98 = new MessageType(98, -1);
   static final MessageType type99 = new MessageType(99, 2);
   public static final MessageType type100 = new MessageType(100, 3);
   public static final MessageType type101 = new MessageType(101, -1);
   public static final MessageType type102 = new MessageType(102, 4);
   public static final MessageType type103 = new MessageType(103, -1);
   public static final MessageType type104 = new MessageType(104, 2);
   public static final MessageType type105 = new MessageType(105, 15);
   public static final MessageType type106 = new MessageType(106, 16);
   /**
    * Carries the largest weight in the table, 22.
    */
   public static final MessageType type107 = new MessageType(107, 22);

   MessageType(int code, int weight) {
      this.code = code;
      this.weight = weight;
   }

   /**
    * Walks client.bufferWipers from its head, moving on through the list cursor, and unlinks each
    * wiper it reaches; nothing else is done with them.
    */
   static void drainQueue(byte guard) {
      BufferWiper wiper = (BufferWiper)client.bufferWipers.nextFromHead();

      while(null != wiper) {
         wiper.unlink();
         wiper = (BufferWiper)client.bufferWipers.nextFromCursor();
      }

   }

   /**
    * Builds a String from the length bytes starting at offset, reading each byte as unsigned; a
    * range past the array's end throws ArrayIndexOutOfBoundsException.
    */
   public static String decodeText(byte[] bytes, int offset, int length, int guard) {
      // Sized for the worst case; count ends as the number of non-zero bytes, so the String can be
      // shorter than length.
      char[] chars = new char[length];
      int count = 0;

      for(int index = 0; index < length; ++index) {
         int value = bytes[index + offset] & 255;
         // Zero bytes are dropped rather than ending the text, so {65, 0, 66} decodes to "AB".
         if(0 != value) {
            // bytes 128..159 are mapped through a lookup table, unmapped ones become '?'
            if(value >= 128 && value < 160) {
               // value - 128 indexes the table, so byte 150 reads entry 22.
               char mapped = HitmarkSprites.cp1252Table[value - 128];
               if(mapped == 0) {
                  mapped = '?';
               }

               // The mapped char replaces value, so the cast below keeps it as it is.
               value = mapped;
            }

            // Bytes outside 128..159 map straight to the char of the same value, so 233 becomes
            // U+00E9.
            chars[count++] = (char)value;
         }
      }

      // Zero-length or all-zero input gives an empty String.
      return new String(chars, 0, count);
   }
}
