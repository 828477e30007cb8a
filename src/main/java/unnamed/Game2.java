/*
 * Six fixed game constants, each keeping a key string and an integer id; the display name passed
 * to the constructor is not stored, and getValue returns the id.
 */
package unnamed;

public class Game2 implements ValueSelector {

   public static final Game2 RUNESCAPE = new Game2("runescape", "RuneScape", 0);
   public static final Game2 STELLAR_DAWN = new Game2("stellardawn", "Stellar Dawn", 1);
   public static final Game2 GAME3 = new Game2("game3", "Game 3", 2);
   public static final Game2 GAME4 = new Game2("game4", "Game 4", 3);
   public static final Game2 GAME5 = new Game2("game5", "Game 5", 4);
   public static final Game2 OLDSCAPE = new Game2("oldscape", "RuneScape 2007", 5);
   public final String key;
   /**
    * Ids run 0 to 5 in declaration order.
    */
   final int id;


   Game2(String key, String name, int id) {
      this.key = key;
      this.id = id;
   }

   @Override
   public int getValue(byte dummy) {
      return this.id;
   }
}
