/*
 * Static holders only: a patch loader, scroll bar and radio sprites, and two candidate directory
 * names.
 */
package unnamed;

public class MusicPatchIndex {
    static ResourceLoader3 musicPatches;
    static ScaledSprite[] scrollBars;
    static ScaledSprite radioButton2;
    static String[] directoryNames = {".game_cache", "game_cache"};
}
