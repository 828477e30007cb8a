/*
 * Runs a block of script opcodes against a shared int stack and string stack, and maps a code to
 * one of three ValueType constants. Ops push with intStack[++size - 1] and pop with
 * intStack[--size], and the sizes live in FileSystem.intStackSize and ScriptStack.stringStackSize.
 * Opcodes 3800/3801 and 3850/3851 select an object into Tile.cache or FontLoader.current and push
 * 1 or 0. The later ops of each group read from that selection, so a script must select
 * successfully first. The constructor only stores its arguments.
 */
package unnamed;

public final class ScriptOpHandler {

    int plane;
    public static byte[][][] tileFlags;
    int startY;
    int endX;
    int endY;
    boolean enabled = true;
    int startX;
    int id;
    static boolean debugMode;

    ScriptOpHandler(int id, int startX, int startY, int endX, int endY, int plane, boolean enabled) {
        this.id = id;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.plane = plane;
        this.enabled = enabled;
    }

    /**
     * Returns 1 for each recognised opcode except 3821, which returns 2 after opening a panel.
     * Unrecognised opcodes, 3808 among them, also return 2. context and isScript are not read.
     */
    static int runVarOp(int opcode, Context context, boolean isScript, byte unused) {
        if (opcode == 3800) {
            // Pushes 1 and selects the target, or pushes 0 and leaves Tile.cache as it was, so a
            // script should test the pushed flag before using ops 3802–3822.
            if (null != TargetCache.selectedTarget) {
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = 1;
                Tile.cache = TargetCache.selectedTarget;
            } else {
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
            }

            return 1;
        } else if (opcode == 3801) {
            // Pops a slot index that is not range-checked; a value outside client.slots throws.
            int index = ScriptStack.intStack[--FileSystem.intStackSize];
            if (client.slots[index] != null) {
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = 1;
                Tile.cache = client.slots[index];
            } else {
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
            }

            return 1;
        } else if (3802 == opcode) {
            // Reads the selection without a null check, so Tile.cache must already have been set
            // by 3800 or 3801.
            ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = Tile.cache.TYPE_FIVE;
            return 1;
        } else if (opcode == 3803) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = Tile.cache.level ? 1 : 0;
            return 1;
        } else if (3804 == opcode) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = Tile.cache.weight;
            return 1;
        } else if (3805 == opcode) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = Tile.cache.value;
            return 1;
        } else if (3806 == opcode) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = Tile.cache.flagBits;
            return 1;
        } else if (opcode == 3807) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = Tile.cache.alpha;
            return 1;
        } else if (3809 == opcode) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = Tile.cache.colour;
            return 1;
        } else if (3810 == opcode) {
            // Opcodes 3810, 3811, 3813, 3820 and 3822 pop one index into the matching Tile.cache
            // array and push that element, with locked pushed as 1 or 0.
            int index = ScriptStack.intStack[--FileSystem.intStackSize];
            ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = Tile.cache.tints[index];
            return 1;
        } else if (opcode == 3811) {
            int index = ScriptStack.intStack[--FileSystem.intStackSize];
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = Tile.cache.counts[index];
            return 1;
        } else if (3812 == opcode) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = Tile.cache.count;
            return 1;
        } else if (opcode == 3813) {
            int index = ScriptStack.intStack[--FileSystem.intStackSize];
            ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = Tile.cache.names[index];
            return 1;
        } else if (opcode == 3814) {
            // Pops three arguments at once, with first being the deepest. A stack ending 7, 8, 9
            // calls resolve(7, 8, 9), and the result takes the place of the 7.
            FileSystem.intStackSize -= 3;
            int first = ScriptStack.intStack[FileSystem.intStackSize];
            int second = ScriptStack.intStack[FileSystem.intStackSize + 1];
            int third = ScriptStack.intStack[2 + FileSystem.intStackSize];
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = Tile.cache.resolve(first, second, third, (byte) 43);
            return 1;
        } else if (opcode == 3815) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = Tile.cache.tempo;
            return 1;
        } else if (3816 == opcode) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = Tile.cache.phase;
            return 1;
        } else if (3817 == opcode) {
            // Pops a string and pushes an int, so both stack sizes change.
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = Tile.cache.getWeight(ScriptStack.stringStack[--ScriptStack.stringStackSize], -1561916339);
            return 1;
        } else if (opcode == 3818) {
            // Replaces the top int in place: it is used as an index into getValues and overwritten
            // with that element, leaving the size unchanged.
            ScriptStack.intStack[FileSystem.intStackSize - 1] = Tile.cache.getValues(-32279624)[ScriptStack.intStack[FileSystem.intStackSize - 1]];
            return 1;
        } else if (3819 == opcode) {
            // Pops two ints and pushes nothing. The top value is the first argument to
            // sendSelectPacket and the deeper one is the second.
            FileSystem.intStackSize -= 2;
            int first = ScriptStack.intStack[FileSystem.intStackSize];
            ResourceLoader3.sendSelectPacket(ScriptStack.intStack[FileSystem.intStackSize + 1], first, 53956374);
            return 1;
        } else if (3820 == opcode) {
            int index = ScriptStack.intStack[--FileSystem.intStackSize];
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = Tile.cache.sizes[index];
            return 1;
        } else if (opcode == 3821) {
            // Pops three ints. The deepest is the second argument to openPanel, the middle one
            // becomes a flag that is true only for 1, and the top is the first argument.
            FileSystem.intStackSize -= 3;
            int first = ScriptStack.intStack[FileSystem.intStackSize];
            boolean flag = 1 == ScriptStack.intStack[1 + FileSystem.intStackSize];
            Menu.openPanel(ScriptStack.intStack[2 + FileSystem.intStackSize], first, flag, 739721891);
            return 2;
        } else if (opcode == 3822) {
            int index = ScriptStack.intStack[--FileSystem.intStackSize];
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = Tile.cache.locked[index] ? 1 : 0;
            return 1;
        } else if (3850 == opcode) {
            if (null != FontLoader.selected) {
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = 1;
                FontLoader.current = FontLoader.selected;
            } else {
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
            }

            return 1;
        } else if (opcode == 3851) {
            // Besides selecting into FontLoader.current, the index is kept in
            // SniTlsClient.sharedValue, which 3859 later passes to CacheSoundLoader.setMode. A
            // failed select leaves the earlier value in place.
            int index = ScriptStack.intStack[--FileSystem.intStackSize];
            if (client.selectedSlots[index] != null) {
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = 1;
                FontLoader.current = client.selectedSlots[index];
                SniTlsClient.sharedValue = index;
            } else {
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
            }

            return 1;
        } else if (3852 == opcode) {
            ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = FontLoader.current.id;
            return 1;
        } else if (opcode == 3853) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = FontLoader.current.level;
            return 1;
        } else if (opcode == 3854) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = FontLoader.current.frame;
            return 1;
        } else if (3855 == opcode) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = FontLoader.current.getCount(-825544108);
            return 1;
        } else if (opcode == 3856) {
            int index = ScriptStack.intStack[--FileSystem.intStackSize];
            // Opcodes 3856–3858 pop an index into FontLoader.current.items and cast that element
            // to LevelItem.
            ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = ((LevelItem) FontLoader.current.items.get(index)).values.getName(-1788894577);
            return 1;
        } else if (3857 == opcode) {
            int index = ScriptStack.intStack[--FileSystem.intStackSize];
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = ((LevelItem) FontLoader.current.items.get(index)).level;
            return 1;
        } else if (3858 == opcode) {
            int index = ScriptStack.intStack[--FileSystem.intStackSize];
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = ((LevelItem) FontLoader.current.items.get(index)).slot;
            return 1;
        } else if (3859 == opcode) {
            int index = ScriptStack.intStack[--FileSystem.intStackSize];
            CacheSoundLoader.setMode(SniTlsClient.sharedValue, index, 1601276556);
            return 1;
        } else if (opcode == 3860) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = FontLoader.current.getValue(ScriptStack.stringStack[--ScriptStack.stringStackSize], 939290136);
            return 1;
        } else if (opcode == 3861) {
            // The same in-place replacement of the top int as 3818, using FontLoader.current
            // instead.
            ScriptStack.intStack[FileSystem.intStackSize - 1] = FontLoader.current.getValues(-1521514395)[ScriptStack.intStack[FileSystem.intStackSize - 1]];
            return 1;
        } else if (3890 == opcode) {
            // Pushes 1 when NodeMixer.pending is set and 0 when it is null.
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = null != NodeMixer.pending ? 1 : 0;
            return 1;
        } else {
            return 2;
        }
    }


    /**
     * Scans a fresh array of the three constants in order and returns the first whose value equals
     * code, or null when none does.
     */
    public static ValueType findByValue(int code, int unused) {
        ValueType[] values = new ValueType[]{ValueType.first, ValueType.second, ValueType.third};

        for (int i = 0; i < values.length; ++i) {
            ValueType type = values[i];
            if (type.value == code) {
                return type;
            }
        }

        return null;
    }


}
