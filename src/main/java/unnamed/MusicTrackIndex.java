/*
 * A single static loader slot; it starts null because it has no initializer.
 */
package unnamed;

/**
 * Holds the music track archive.
 */
public class MusicTrackIndex {

    static ResourceLoader3 musicTracks;
}
