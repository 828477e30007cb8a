/*
 * Adds only an id constructor; subclasses still have to supply update.
 */
package unnamed;

/**
 * A page of a config table whose entries are read as opcodes (see PageRef.read).
 */
public abstract class PacketHandler extends PageRef {

    PacketHandler(int id) {
        super(id);
    }
}
