/*
 * Wraps an int so it can be passed wherever a ValueSelector is expected, with five shared
 * instances for 0 to 4 whose ordinal and value are equal. resetSession picks a login screen index,
 * optionally blanks the credentials and then resets the login and game state.
 */
package unnamed;

/** Holds a fixed integer value exposed through the {@link ValueSelector} interface. */
public class IntConstant implements ValueSelector {
   static final IntConstant TWO = new IntConstant(2, 2);
   static final IntConstant FOUR = new IntConstant(4, 4);
   static final IntConstant ONE = new IntConstant(1, 1);
   static final IntConstant THREE = new IntConstant(3, 3);
   static final IntConstant ZERO = new IntConstant(0, 0);
   // Curve extrapolation modes past a track's ends; ZERO holds the end value.
   static final IntConstant LINEAR = ONE;
   /**
    * These are aliases, not new objects, so CYCLE == TWO holds by reference.
    */
   static final IntConstant CYCLE = TWO;
   static final IntConstant CYCLE_OFFSET = THREE;
   static final IntConstant OSCILLATE = FOUR;
   final int value;
   final int ordinal;

   IntConstant(int ordinal, int value) {
      this.ordinal = ordinal;
      this.value = value;
   }

   @Override
   public int getValue(byte unused) {
      return this.value;
   }

   static void resetSession(boolean clearCredentials, int minutesPlayed) {
      int menuState = 0;
      // The login index is 12 when the sharedCache capacity is below client.bi; otherwise it is 10
      // if the client instance reports ready or busy, and 0 if not.
      boolean sessionInactive = ParamDefinition.sharedCache.getCapacity(2100019946) >= client.bi;
      if (!sessionInactive) {
         menuState = 12;
      } else if (SceneLocations.clientInstance.isReady(-669959832) || SceneLocations.clientInstance.isBusy(866420878)) {
         menuState = 10;
      }

      LoginScreen.setLoginIndex(menuState, 2093862185);
      if (clearCredentials) {
         LoadScreen.username = "";
         LoadScreen.password = "";
         Clock.elapsed = 0;
         ScriptCommandNode.pendingText = "";
      }

      ActorState.updateLoginState(395481445);
      Game.reset(2077138980);
   }
}
