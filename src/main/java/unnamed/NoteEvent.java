/*
 * extra starts as 128 zero bytes, one for each note number from 0 to 127.
 */
package unnamed;

/**
 * One patch a song uses: its id, and a mask of the 128 notes the song plays on it.
 */
public class NoteEvent extends Node {

    int data;
    byte[] extra = new byte[128];

    NoteEvent(int data) {
        this.data = data;
    }
}
