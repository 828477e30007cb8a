/*
 * Holds eight id slots with a parallel array of short states. They are filled from a
 * SceneObjectDef and then read or replaced through accessors. The constructor copies the def's
 * model ids and data shorts when it has alternative models, and marks each remaining slot -1. The
 * static buildCommand does not touch that state: it turns a command string into a size-prefixed
 * packet by stripping an effect prefix and then a style prefix into two code bytes.
 */
package unnamed;

public class SlotArray {

    public static int sharedCounter;

    static int trackVolume;

    short[] states;
    /**
     * Starts with 8 slots; setArrays can swap in arrays of any length.
     */
    int[] ids = new int[8];

    public int[] getIds(int i) {
        // Returns the live array rather than a copy, so a caller's writes change this object.
        return ids;
    }

    public short[] getStates(int i) {
        return states;
    }

    public void setSlot(int slot, int id, short state, int i) {
        // slot must lie inside both arrays. ids is written first, so if the states write throws,
        // ids has already changed.
        ids[slot] = id;
        states[slot] = state;
    }

    public void setArrays(int[] ids, short[] states, int i) {
        // Both references are kept as given, and their lengths are not checked against each other.
        this.ids = ids;
        this.states = states;
    }

    /**
     * Layout: a zero byte, then option, prefix code, style code, the encoded command, the arg byte
     * only for the argument option. The zero byte is patched with the size at the end.
     */
    public static PoolNode buildCommand(int option, String command, Registry registry, int arg, int length) {
        PoolNode packet = PacketFactory.create(MessageType.type18, client.packetWriter.cipher, (byte) 91);
        packet.scene.writeByte(0, -1283635245);
        // startPos is taken after the placeholder, so the size counts from the option byte to the
        // end. For example, option, two codes, a 5-byte encoded string and no argument give 8.
        int startPos = packet.scene.pos;
        packet.scene.writeByte(option, -1992569935);
        // Prefixes are matched against a lowercase copy, but substring cuts the original. Matching
        // is therefore case-insensitive, and the remaining text keeps its case.
        String lowerCommand = command.toLowerCase();

        // Leading prefix selects the first code; the alternative prefixes only apply outside the primary registry
        int secondByte;
        // The first match wins, so when one prefix begins with another, the one tested earlier
        // takes the text. Codes 0 to 11 follow the test order.
        if (lowerCommand.startsWith(Strings.effectPrefix0)) {
            secondByte = 0;
            command = command.substring(Strings.effectPrefix0.length());
        } else if (lowerCommand.startsWith(Strings.effectPrefix1)) {
            secondByte = 1;
            command = command.substring(Strings.effectPrefix1.length());
        } else if (lowerCommand.startsWith(Strings.effectPrefix2)) {
            secondByte = 2;
            command = command.substring(Strings.effectPrefix2.length());
        } else if (lowerCommand.startsWith(Strings.effectPrefix3)) {
            secondByte = 3;
            command = command.substring(Strings.effectPrefix3.length());
        } else if (lowerCommand.startsWith(Strings.effectPrefix4)) {
            secondByte = 4;
            command = command.substring(Strings.effectPrefix4.length());
        } else if (lowerCommand.startsWith(Strings.effectPrefix5)) {
            secondByte = 5;
            command = command.substring(Strings.effectPrefix5.length());
        } else if (lowerCommand.startsWith(Strings.effectPrefix6)) {
            secondByte = 6;
            command = command.substring(Strings.effectPrefix6.length());
        } else if (lowerCommand.startsWith(Strings.effectPrefix7)) {
            secondByte = 7;
            command = command.substring(Strings.effectPrefix7.length());
        } else if (lowerCommand.startsWith(Strings.effectPrefix8)) {
            secondByte = 8;
            command = command.substring(Strings.effectPrefix8.length());
        } else if (lowerCommand.startsWith(Strings.effectPrefix9)) {
            secondByte = 9;
            command = command.substring(Strings.effectPrefix9.length());
        } else if (lowerCommand.startsWith(Strings.effectPrefix10)) {
            secondByte = 10;
            command = command.substring(Strings.effectPrefix10.length());
        } else if (lowerCommand.startsWith(Strings.effectPrefix11)) {
            secondByte = 11;
            command = command.substring(Strings.effectPrefix11.length());
        } else {
            if (registry != Registry.primary) {
                if (lowerCommand.startsWith(Strings.altEffectPrefix0)) {
                    secondByte = 0;
                    command = command.substring(Strings.altEffectPrefix0.length());
                } else if (lowerCommand.startsWith(Strings.altEffectPrefix1)) {
                    secondByte = 1;
                    command = command.substring(Strings.altEffectPrefix1.length());
                } else if (lowerCommand.startsWith(Strings.altEffectPrefix2)) {
                    secondByte = 2;
                    command = command.substring(Strings.altEffectPrefix2.length());
                } else if (lowerCommand.startsWith(Strings.altEffectPrefix3)) {
                    secondByte = 3;
                    command = command.substring(Strings.altEffectPrefix3.length());
                } else if (lowerCommand.startsWith(Strings.altEffectPrefix4)) {
                    secondByte = 4;
                    command = command.substring(Strings.altEffectPrefix4.length());
                } else if (lowerCommand.startsWith(Strings.altEffectPrefix5)) {
                    secondByte = 5;
                    command = command.substring(Strings.altEffectPrefix5.length());
                } else if (lowerCommand.startsWith(Strings.altEffectPrefix6)) {
                    secondByte = 6;
                    command = command.substring(Strings.altEffectPrefix6.length());
                } else if (lowerCommand.startsWith(Strings.altEffectPrefix7)) {
                    secondByte = 7;
                    command = command.substring(Strings.altEffectPrefix7.length());
                } else if (lowerCommand.startsWith(Strings.altEffectPrefix8)) {
                    secondByte = 8;
                    command = command.substring(Strings.altEffectPrefix8.length());
                } else if (lowerCommand.startsWith(Strings.altEffectPrefix9)) {
                    secondByte = 9;
                    command = command.substring(Strings.altEffectPrefix9.length());
                } else if (lowerCommand.startsWith(Strings.altEffectPrefix10)) {
                    secondByte = 10;
                    command = command.substring(Strings.altEffectPrefix10.length());
                } else if (lowerCommand.startsWith(Strings.altEffectPrefix11)) {
                    secondByte = 11;
                    command = command.substring(Strings.altEffectPrefix11.length());
                } else {
                    // With no recognised prefix, the code is 0 and the text is left as is, the
                    // same result as the code-0 prefix.
                    secondByte = 0;
                }
            } else {
                secondByte = 0;
            }
        }

        int thirdByte;
        // Style prefixes are tested on the text left after the effect prefix is removed. A style
        // prefix placed first is still found, but an effect prefix after it stays in the text and
        // gets code 0.
        String trimmedCommand = command.toLowerCase();
        // Style codes run 1 to 5, and 0 means no style prefix was found.
        if (trimmedCommand.startsWith(Strings.stylePrefix1)) {
            thirdByte = 1;
            command = command.substring(Strings.stylePrefix1.length());
        } else if (trimmedCommand.startsWith(Strings.stylePrefix2)) {
            thirdByte = 2;
            command = command.substring(Strings.stylePrefix2.length());
        } else if (trimmedCommand.startsWith(Strings.stylePrefix3)) {
            thirdByte = 3;
            command = command.substring(Strings.stylePrefix3.length());
        } else if (trimmedCommand.startsWith(Strings.stylePrefix4)) {
            thirdByte = 4;
            command = command.substring(Strings.stylePrefix4.length());
        } else if (trimmedCommand.startsWith(Strings.stylePrefix5)) {
            thirdByte = 5;
            command = command.substring(Strings.stylePrefix5.length());
        } else {
            if (registry != Registry.primary) {
                if (trimmedCommand.startsWith(Strings.altStylePrefix1)) {
                    thirdByte = 1;
                    command = command.substring(Strings.altStylePrefix1.length());
                } else if (trimmedCommand.startsWith(Strings.altStylePrefix2)) {
                    thirdByte = 2;
                    command = command.substring(Strings.altStylePrefix2.length());
                } else if (trimmedCommand.startsWith(Strings.altStylePrefix3)) {
                    thirdByte = 3;
                    command = command.substring(Strings.altStylePrefix3.length());
                } else if (trimmedCommand.startsWith(Strings.altStylePrefix4)) {
                    thirdByte = 4;
                    command = command.substring(Strings.altStylePrefix4.length());
                } else if (trimmedCommand.startsWith(Strings.altStylePrefix5)) {
                    thirdByte = 5;
                    command = command.substring(Strings.altStylePrefix5.length());
                } else {
                    thirdByte = 0;
                }
            } else {
                thirdByte = 0;
            }
        }

        packet.scene.writeByte(secondByte, -1627701628);
        packet.scene.writeByte(thirdByte, -1292838458);
        StreamBuffer.writeEncodedString(packet.scene, command, -982647214);

        // Any other option leaves arg unused.
        if (option == CommandOption.withArgument.getId((byte) 40)) {
            packet.scene.writeByte(arg, -1548939835);
        }

        // The leading zero byte becomes the payload size
        packet.scene.patchByte(packet.scene.pos - startPos, -1626021754);
        return packet;
    }

    /**
     * The model id list must have at most 8 entries and the data shorts at least as many.
     * Otherwise System.arraycopy throws IndexOutOfBoundsException.
     */
    public SlotArray(SceneObjectDef itemDef) {
        this.states = new short[8];
        int modelCount = 0;

        if (itemDef.hasAltModels(-700368633)) {
            modelCount = itemDef.getModelIdList(-1876307033).length;

            System.arraycopy(itemDef.getModelIdList(-1645763875), 0, this.ids, 0, modelCount);
            System.arraycopy(itemDef.getModelDataShorts(-44005875), 0, this.states, 0, modelCount);
        }

        // With no alternative models, all eight slots get -1 in both arrays.
        for (int i = modelCount; i < 8; i++) {
            this.ids[i] = -1;
            this.states[i] = -1;
        }
    }
}
