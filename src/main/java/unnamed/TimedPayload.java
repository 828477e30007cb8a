/*
 * A Node carrying a UserName payload, a code narrowed to 16 bits and its creation time in whole
 * seconds.
 */
package unnamed;

public class TimedPayload extends Node {

    public int timeSeconds;

    public UserName payload;

    public short code;

    TimedPayload(UserName payload, int code) {
        // Dividing by 1000 truncates, so 1999 becomes 1.
        this.timeSeconds = (int) (Clock.nowMillis((byte) -84) / 1000L);
        this.payload = payload;
        this.code = (short) code;
    }

}
