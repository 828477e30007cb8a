/*
 * Decodes an identity kit definition from an opcode stream and builds its body and chat-head
 * models from the model archive, applying its colour and texture swaps. isReady and isLoaded
 * report whether those model files are in memory, which loadModelData and getModelData then read.
 */
package unnamed;

/**
 * Body part (identity kit) definition from group 3 of the config archive, loaded through
 * Stream.loadCached. Also holds the archives and the world map that the loader hands out.
 */
public class ArchiveRefs extends Linkable {

    static IndexedArchive configArchive;
    static IndexedArchive modelArchive;
    static EntryCache cache = new EntryCache(64);
    static SceneLoader2 worldMapLoader;

    public int partIndex = -1;
    public boolean hidden = false;
    int[] bodyModels;
    int[] headModels = {-1, -1, -1, -1, -1};
    short[] recolorFrom;
    short[] recolorTo;
    short[] retextureFrom;
    short[] retextureTo;

    ArchiveRefs() {
    }

    void decode(PacketBuffer buffer, byte unused) {
        while (true) {
            int opcode = buffer.readUByte((byte) 0);
            // Opcode 0 ends the definition.
            if (opcode == 0) {
                return;
            }
            // 1 sets the body part slot, 2 lists the body model ids, and 3 hides the part.
            if (opcode == 1) {
                partIndex = buffer.readUByte((byte) 0);
            } else if (opcode == 2) {
                int count = buffer.readUByte((byte) 0);
                bodyModels = new int[count];
                for (int i = 0; i < count; i++) {
                    bodyModels[i] = buffer.readUShort((byte) 0);
                }
            } else if (opcode == 3) {
                hidden = true;
            } else if (opcode == 40) {
                int count = buffer.readUByte((byte) 0);
                recolorFrom = new short[count];
                recolorTo = new short[count];
                for (int i = 0; i < count; i++) {
                    recolorFrom[i] = (short) buffer.readUShort((byte) 0);
                    recolorTo[i] = (short) buffer.readUShort((byte) 0);
                }
            } else if (opcode == 41) {
                int count = buffer.readUByte((byte) 0);
                retextureFrom = new short[count];
                retextureTo = new short[count];
                for (int i = 0; i < count; i++) {
                    retextureFrom[i] = (short) buffer.readUShort((byte) 0);
                    retextureTo[i] = (short) buffer.readUShort((byte) 0);
                }
            } else if (opcode >= 60 && opcode < 70) {
                // Opcodes from 60 set head model slot opcode - 60; slots never set keep -1.
                headModels[opcode - 60] = buffer.readUShort((byte) 0);
            }
        }
    }

    /**
     * True when every body model file is in memory; a part with no models is ready.
     */
    boolean isReady(int unused) {
        if (bodyModels == null) {
            return true;
        }
        // Reports false if any model is missing; -1 entries are ignored.
        return allLoaded(bodyModels);
    }

    /**
     * The body models joined and recoloured, or null when the part has none.
     */
    ModelData loadModelData(byte unused) {
        if (bodyModels == null) {
            return null;
        }
        return build(bodyModels);
    }

    boolean isLoaded(byte unused) {
        return allLoaded(headModels);
    }

    /**
     * The chat head models joined and recoloured.
     */
    ModelData getModelData(int unused) {
        return build(headModels);
    }

    private static boolean allLoaded(int[] ids) {
        boolean ready = true;
        for (int id : ids) {
            // Every id is checked, even after one is found missing.
            if (id != -1 && !modelArchive.isFileLoaded(id, 0, (byte) 1)) {
                ready = false;
            }
        }
        return ready;
    }

    private ModelData build(int[] ids) {
        ModelData[] parts = new ModelData[ids.length];
        int count = 0;
        // Loaded parts are packed to the front in order. For example, ids {12, -1, 40, -1, -1}
        // give two parts, which are joined into one model.
        for (int id : ids) {
            if (id != -1) {
                parts[count++] = ModelData.load(modelArchive, id, 0);
            }
        }
        // A single part is used as loaded rather than joined; with no parts, an empty joined model
        // is built.
        ModelData data = count == 1 ? parts[0] : new ModelData(parts, count);
        // Null only when a lone part failed to load.
        if (data == null) {
            return null;
        }
        // Each pair is applied in order, so a later pair can act on a colour an earlier pair
        // produced.
        if (recolorFrom != null) {
            for (int i = 0; i < recolorFrom.length; i++) {
                data.recolor(recolorFrom[i], recolorTo[i]);
            }
        }
        if (retextureFrom != null) {
            for (int i = 0; i < retextureFrom.length; i++) {
                data.retexture(retextureFrom[i], retextureTo[i]);
            }
        }
        return data;
    }

    /**
     * Adds a line to the chat box; the sender may be empty for game messages.
     */
    static void addMessage(int type, String sender, String text, int unused) {
        // Passes no prefix (null) to the message queue.
        MessageSender.enqueueMessage(type, sender, text, null, 0);
    }
}
