/*
 * Holds static state shared across the client: three archive layers, click and key counters, a
 * frame tick, a pause flag and music playback settings.
 */
package unnamed;

public class ClientGlobals {

   public static int clickCount;
   static IndexedArchive tertiaryLayer;
   static IndexedArchive secondaryLayer;
   public static int keyCount;
   public static int frameTick = 0;
   static InstrumentBank activeCanvas;
   static IndexedArchive primaryLayer;
   public static boolean paused;
   static int musicPlayerStatus;
   static int trackFileId;
   static int musicMode;

}
