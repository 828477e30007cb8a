/*
 * Holds one object placed on a tile: its definition id, type code and variant. The static
 * configure stores three archives and a synthesizer in shared globals and always returns true.
 */
package unnamed;

public class TileCell {
   final int id;
   final int variant;
   final int type;

   TileCell(int id, int type, int variant) {
      this.id = id;
      this.type = type;
      this.variant = variant;
   }

   public static boolean configure(IndexedArchive secondaryArchive, IndexedArchive primaryArchive, IndexedArchive tertiaryArchive, MidiSynthesizer midiReader, int dummy) {
      ClientGlobals.secondaryLayer = secondaryArchive;
      ClientGlobals.primaryLayer = primaryArchive;
      ClientGlobals.tertiaryLayer = tertiaryArchive;
      ShapeFlag.sharedCache = midiReader;
      return true;
   }
}
