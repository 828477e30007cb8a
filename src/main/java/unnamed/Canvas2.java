/*
 * Reads and writes the preferences. The PacketBuffer constructor reads the fields in the order
 * hook writes them, after a version byte; any version other than 1 leaves every default in place.
 * The static projectPoint maps a scene point to the screen through the camera position, yaw, pitch
 * and viewport zoom kept in shared fields. Each instance also holds a Random and a cache key that
 * isCached compares against.
 */
package unnamed;

import java.util.Random;

/**
 * The player's preferences, read from and written to the preferences file (see hook for the
 * layout), plus shared archives, and the projection of an actor's overlay point (beginOverlay).
 */
public class Canvas2 {

    /**
     * Written first by hook. The reading constructor skips everything when the stored byte
     * differs, so a changed layout needs a new value here.
     */
    static final int VERSION = 1;
    static ResourceLoader3 sprites;
    static IndexedArchive archiveStore;
    final Random random = new Random();
    /**
     * A percentage: getBrightness divides by 100, so 80 gives 0.8.
     */
    int brightness = 80;
    int musicVolume = 127;
    int soundVolume = 127;
    int areaSoundVolume = 127;
    int cameraMode;
    int capacity;
    boolean enabled;
    boolean flag;
    boolean muted;
    String text = "";
    int cacheKey = -1;

    Canvas2() {
    }

    Canvas2(PacketBuffer buffer) {
        if (buffer.readUByte((byte) 0) != VERSION) {
            // An unknown version keeps all defaults rather than reading the bytes as the wrong
            // fields.
            return;
        }
        brightness = buffer.readUByte((byte) 0);
        musicVolume = buffer.readUByte((byte) 0);
        soundVolume = buffer.readUByte((byte) 0);
        areaSoundVolume = buffer.readUByte((byte) 0);
        cameraMode = buffer.readUByte((byte) 0);
        capacity = buffer.readUByte((byte) 0);
        // One byte packs three booleans in bits 0, 1 and 2; a value of 5 sets enabled and muted.
        int bits = buffer.readUByte((byte) 0);
        enabled = (bits & 1) != 0;
        flag = (bits & 2) != 0;
        muted = (bits & 4) != 0;
        text = buffer.readCString(0);
    }

    /**
     * Encodes the preferences: version, brightness percent, the three volumes, camera mode,
     * capacity, a flag byte (enabled 1, flag 2, muted 4) and the text.
     */
    PacketBuffer hook(int unused) {
        // Sized from the text length plus fixed room for the single-byte fields.
        PacketBuffer buffer = new PacketBuffer(100 + text.length());
        buffer.writeByte(VERSION, 0);
        buffer.writeByte(brightness, 0);
        buffer.writeByte(musicVolume, 0);
        buffer.writeByte(soundVolume, 0);
        buffer.writeByte(areaSoundVolume, 0);
        buffer.writeByte(cameraMode, 0);
        buffer.writeByte(capacity, 0);
        buffer.writeByte((enabled ? 1 : 0) | (flag ? 2 : 0) | (muted ? 4 : 0), 0);
        buffer.writeCString(text, (byte) 0);
        return buffer;
    }

    /**
     * Projects the point height units above the actor's feet with the camera and zoom that the
     * scene was drawn with, into client.projectedX and projectedY relative to the viewport. Both
     * stay -1 when the actor is off the scene or the point is behind the camera.
     */
    static void beginOverlay(Actor actor, int height, int unused) {
        projectPoint(actor.fineX, actor.fineY, height, 0);
    }

    /**
     * The same for scene point (x, z).
     */
    static void projectPoint(int x, int z, int height, int unused) {
        client.projectedX = -1;
        client.projectedY = -1;
        // Rejects points within one tile of the scene edge or beyond; 13056 is 102 tiles of 128
        // units.
        if (x < 128 || z < 128 || x > 13056 || z > 13056) {
            return;
        }
        // The ground height at (x, z) raised by height, taken relative to the camera's y.
        int y = SpotDefinition.interpolateHeight(x, z, ValueComparator.sharedValue, 0) - height - StreamWrapper.counter;
        x -= CameraPos.x;
        z -= OutBuffer.z;
        // Angles index tables with 2048 entries, so they are masked to 0..2047.
        int pitch = PlayerInfo.cameraPitch & 2047;
        int yaw = EntityOverlayRenderer.overlayCount & 2047;
        // Turns the point by yaw around the vertical axis; the table values carry 16 fractional
        // bits, which >> 16 removes.
        int rotated = z * Rasterizer.sinTable[yaw] + x * Rasterizer.cosTable[yaw] >> 16;
        z = z * Rasterizer.cosTable[yaw] - x * Rasterizer.sinTable[yaw] >> 16;
        // The new x waits in rotated until z has been computed from the old x.
        x = rotated;
        // Then turns by pitch in the y-z plane, giving screen y in rotated and depth in z.
        rotated = y * Rasterizer.cosTable[pitch] - z * Rasterizer.sinTable[pitch] >> 16;
        z = y * Rasterizer.sinTable[pitch] + z * Rasterizer.cosTable[pitch] >> 16;
        // Points less than 50 units deep are dropped, which also rules out dividing by zero or by
        // a negative depth.
        if (z >= 50) {
            // Perspective divide: x 100, zoom 512 and depth 1000 put the point 51 pixels right of
            // the viewport centre.
            client.projectedX = client.viewW / 2 + x * client.viewportZoom / z;
            client.projectedY = client.viewH / 2 + rotated * client.viewportZoom / z;
        }
    }

    void reset(int key, int unused) {
        cacheKey = key;
    }

    /**
     * cacheKey starts at -1, so only keys stored through reset match, apart from -1 itself.
     */
    boolean isCached(int key, int unused) {
        return key == cacheKey;
    }

    double getBrightness(int unused) {
        return brightness / 100.0;
    }

    int getMusicVolume(short unused) {
        return musicVolume;
    }

    boolean isMusicDisabled(byte unused) {
        // Zero volume is what counts as disabled; there is no separate flag.
        return musicVolume == 0;
    }

    void setVolume(int volume, byte unused) {
        musicVolume = volume;
    }

    int getSoundVolume(int unused) {
        return soundVolume;
    }

    int getAreaSoundVolume(int unused) {
        return areaSoundVolume;
    }

    int getCapacity(int unused) {
        return capacity;
    }

    /**
     * A double in [0, 1) from this instance's Random.
     */
    double nextInt(int unused) {
        return random.nextDouble();
    }

    boolean isEnabled(int unused) {
        return enabled;
    }

    void setEnabled(boolean value, int unused) {
        enabled = value;
    }

    boolean isActive(int unused) {
        return flag;
    }

    void setFlag(boolean value, byte unused) {
        flag = value;
    }

    boolean isMuted(byte unused) {
        return muted;
    }

    void setMuted(boolean value, byte unused) {
        muted = value;
    }

    void setText(String value, int unused) {
        text = value;
    }
}
