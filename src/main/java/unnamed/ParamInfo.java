/*
 * decode stops at opcode 0. Opcode 3 and any unlisted opcode read no bytes, so only the listed
 * opcodes may carry data. An instance that is never decoded keeps type char 0, default 0, a null
 * string and restricted false, and isString is then false.
 */
package unnamed;

/**
 * A parameter type: whether its values are strings, and the defaults used where a definition
 * does not set it. Encoded as opcodes: 1 the type char, 2 the default int, 4 whether it is restricted
 * content, 5 the default string.
 */
public class ParamInfo {

    char type;
    int defaultInt;
    String defaultString;
    boolean restricted;

    void decode(PacketBuffer buffer) {
        for (int opcode = buffer.readUByte((byte) 0); opcode != 0; opcode = buffer.readUByte((byte) 0)) {
            if (opcode == 1) {
                // One unsigned byte cast to char, so 115 gives 's'.
                type = (char) buffer.readUByte((byte) 0);
            } else if (opcode == 2) {
                defaultInt = buffer.readInt((byte) 0);
            } else if (opcode == 4) {
                // Only the byte 1 sets restricted; 0 or 2 and above leave it false.
                restricted = buffer.readUByte((byte) 0) == 1;
            } else if (opcode == 5) {
                defaultString = buffer.readCString(0);
            }
        }
    }

    boolean isString(int unused) {
        // Only 's' counts as a string type; any other char, including 0, reads as int.
        return type == 's';
    }
}
