/*
 * Holds six fixed tile types, each with an id, level and weight, exposes the level as the selected
 * value, and hosts a script-opcode handler for world-map and event queries. runScriptOp reads its
 * arguments from ScriptStack.intStack, whose size lives in FileSystem.intStackSize, and pushes
 * results onto the same int stack or onto the string stack. Each handled opcode returns 1, and any
 * other returns 2 with both stacks untouched. Positions cross the stack as packed ints: they are
 * unpacked with PackedPosition and re-packed with packHash.
 */
package unnamed;

public class Tile implements ValueSelector {

    /**
     * Returns the weight given at construction; the argument is ignored.
     */
    int getWeight(int dummy) {
        return this.weight;
    }

    /**
     * Only id, level and weight are kept; in the constants below the level always equals the id.
     */
    Tile(int id, int level, String name, int weight) {
        this.id = id;
        this.level = level;
        this.weight = weight;
    }

    /**
     * Identity of the type; the constants use 0 to 5.
     */
    final int id;
    final int level;
    final int weight;

    @Override
    public int getValue(byte dummy) {
        return this.level;
    }

    /**
     * Only stores both archives in static fields of HealthBarDef; nothing is read from them here.
     */
    public static void applyScene(IndexedArchive definitionArchive, IndexedArchive spriteArchive, int dummy) {
        HealthBarDef.definitionArchive = definitionArchive;
        HealthBarDef.spriteArchive = spriteArchive;
    }


    /**
     * Weights do not follow ids: type 1 has 9, type 3 has 6, types 2 and 5 share 3, type 4 has 1
     * and type 0 has 0.
     */
    static final Tile TYPE_NONE = new Tile(0, 0, (String) null, 0);
    static final Tile TYPE_ONE = new Tile(1, 1, (String) null, 9);
    static final Tile TYPE_TWO = new Tile(2, 2, (String) null, 3);
    static final Tile TYPE_THREE = new Tile(3, 3, (String) null, 6);
    static final Tile TYPE_FOUR = new Tile(4, 4, (String) null, 1);
    static final Tile TYPE_FIVE = new Tile(5, 5, (String) null, 3);

    /**
     * A pop decrements the size and reads that slot, and a push writes the slot at the old size
     * after incrementing, so a pop followed by a push reuses the same slot. Opcodes taking two
     * values subtract 2 first, then read the lower slot as the value pushed first and the next
     * slot as the one pushed second.
     */
    static int runScriptOp(int opcode, Context script, boolean flag, int dummy) {
        if (6600 == opcode) {
            // The plane comes from ValueComparator.sharedValue, not from the stack; this opcode
            // pops nothing.
            int plane = ValueComparator.sharedValue;
            // fine coordinates are 128 units per tile
            int x = OffsetsA.baseX + (LocalPlayerHolder.localPlayer.fineX >> 7);
            // Example: fineY 1000 shifted right by 7 gives 7, which is added to baseY.
            int y = OffsetsB.baseY + (LocalPlayerHolder.localPlayer.fineY >> 7);
            client.getWorldMap((byte) 45).queueMoveTo(plane, x, y, true, (byte) -93);
            return 1;
        } else if (opcode == 6601) {
            int zoneId = ScriptStack.intStack[--FileSystem.intStackSize];
            // A missing zone still pushes one string, the empty one, so the string stack grows by
            // exactly one.
            String name = "";
            MapZone zone = client.getWorldMap((byte) 24).findZone(zoneId, -57693524);
            if (zone != null) {
                name = zone.getModelName((byte) 18);
            }

            ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = name;
            return 1;
        } else if (opcode == 6602) {
            int zoneId = ScriptStack.intStack[--FileSystem.intStackSize];
            client.getWorldMap((byte) 53).removeZone(zoneId, -507902482);
            return 1;
        } else if (6603 == opcode) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = client.getWorldMap((byte) 54).getSelectedId((byte) 1);
            return 1;
        } else if (opcode == 6604) {
            int selectedId = ScriptStack.intStack[--FileSystem.intStackSize];
            client.getWorldMap((byte) 11).setSelectedId(selectedId, 300290373);
            return 1;
        } else if (opcode == 6605) {
            // Booleans are pushed as 1 or 0.
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = client.getWorldMap((byte) 86).isReady((byte) 116) ? 1 : 0;
            return 1;
        } else if (opcode == 6606) {
            // The popped int is one packed position; x and y come from its decoded fields.
            PackedPosition position = new PackedPosition(ScriptStack.intStack[--FileSystem.intStackSize]);
            client.getWorldMap((byte) 45).setTarget(position.x, position.y, 1268402708);
            return 1;
        } else if (6607 == opcode) {
            PackedPosition position = new PackedPosition(ScriptStack.intStack[--FileSystem.intStackSize]);
            client.getWorldMap((byte) 85).setOrigin(position.x, position.y, (short) 8633);
            return 1;
        } else if (6608 == opcode) {
            PackedPosition position = new PackedPosition(ScriptStack.intStack[--FileSystem.intStackSize]);
            // 6608 and 6609 also pass the plane from the packed value, unlike 6606 and 6607.
            client.getWorldMap((byte) 114).queueLocation(position.plane, position.x, position.y, (byte) -117);
            return 1;
        } else if (6609 == opcode) {
            PackedPosition position = new PackedPosition(ScriptStack.intStack[--FileSystem.intStackSize]);
            client.getWorldMap((byte) 30).setAnchor(position.plane, position.x, position.y, -806221160);
            return 1;
        } else if (6610 == opcode) {
            // Pushes two values, with x below y.
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = client.getWorldMap((byte) 126).getCameraX(1261069561);
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = client.getWorldMap((byte) 113).getCameraY(1276143435);
            return 1;
        } else if (opcode == 6611) {
            int zoneId = ScriptStack.intStack[--FileSystem.intStackSize];
            MapZone zone = client.getWorldMap((byte) 51).findZone(zoneId, -495197031);
            // A missing zone pushes 0 here, while 6614 pushes -1 for the same case.
            if (null == zone) {
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
            } else {
                // The zone's position is copied and then packed, so one int is pushed.
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = zone.copyPosition(1494718405).packHash((byte) 106);
            }

            return 1;
        } else if (6612 == opcode) {
            int zoneId = ScriptStack.intStack[--FileSystem.intStackSize];
            MapZone zone = client.getWorldMap((byte) 13).findZone(zoneId, -1419434644);
            if (zone == null) {
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
            } else {
                // Size is the inclusive count of zone units times 64: min 10 and max 12 give (12 -
                // 10 + 1) * 64 = 192. A missing zone pushes 0 for both.
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = (zone.getMaxX((byte) 12) - zone.getMinX((byte) 68) + 1) * 64;
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = (zone.getMaxY(-322384936) - zone.getMinY(-463695077) + 1) * 64;
            }

            return 1;
        } else if (opcode == 6613) {
            int zoneId = ScriptStack.intStack[--FileSystem.intStackSize];
            MapZone zone = client.getWorldMap((byte) 19).findZone(zoneId, -1748954715);
            if (null == zone) {
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
            } else {
                // Bounds are inclusive: unit 10 starts at 640 and unit 12 ends at 12 * 64 + 64 - 1
                // = 831. The four pushes are minX, minY, maxX and maxY in that order.
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = zone.getMinX((byte) 30) * 64;
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = zone.getMinY(1221635716) * 64;
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = zone.getMaxX((byte) 14) * 64 + 64 - 1;
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = zone.getMaxY(1777510320) * 64 + 64 - 1;
            }

            return 1;
        } else if (opcode == 6614) {
            int zoneId = ScriptStack.intStack[--FileSystem.intStackSize];
            MapZone zone = client.getWorldMap((byte) 125).findZone(zoneId, -1998758618);
            // A missing zone pushes -1 instead of a level.
            if (null == zone) {
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = -1;
            } else {
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = zone.getLevel(1068603162);
            }

            return 1;
        } else if (opcode == 6615) {
            // The hover position is pushed as separate x and y values, not packed, with -1 for
            // both when there is none.
            PackedPosition hover = client.getWorldMap((byte) 86).getHoverPosition(-2028629896);
            if (null == hover) {
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = -1;
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = -1;
            } else {
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = hover.x;
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = hover.y;
            }

            return 1;
        } else if (6616 == opcode) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = client.getWorldMap((byte) 115).getFocusId(721663049);
            return 1;
        } else if (opcode == 6617) {
            PackedPosition position = new PackedPosition(ScriptStack.intStack[--FileSystem.intStackSize]);
            // Coordinates are converted through the active zone, not one looked up by id; with no
            // active zone, or when the conversion returns null, -1 is pushed twice.
            MapZone zone = client.getWorldMap((byte) 13).getActiveZone(-1298329417);
            if (null == zone) {
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = -1;
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = -1;
                return 1;
            } else {
                int[] coords = zone.getLocalCoords(position.plane, position.x, position.y, 1591284528);
                if (null == coords) {
                    ScriptStack.intStack[++FileSystem.intStackSize - 1] = -1;
                    ScriptStack.intStack[++FileSystem.intStackSize - 1] = -1;
                } else {
                    ScriptStack.intStack[++FileSystem.intStackSize - 1] = coords[0];
                    ScriptStack.intStack[++FileSystem.intStackSize - 1] = coords[1];
                }

                return 1;
            }
        } else if (6618 == opcode) {
            PackedPosition position = new PackedPosition(ScriptStack.intStack[--FileSystem.intStackSize]);
            MapZone zone = client.getWorldMap((byte) 62).getActiveZone(-655394731);
            if (zone == null) {
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = -1;
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = -1;
                return 1;
            } else {
                // Only x and y of the popped position are used; the result is pushed packed, or -1
                // when none is found.
                PackedPosition found = zone.findPosition(position.x, position.y, (byte) -51);
                if (found == null) {
                    ScriptStack.intStack[++FileSystem.intStackSize - 1] = -1;
                } else {
                    ScriptStack.intStack[++FileSystem.intStackSize - 1] = found.packHash((byte) 79);
                }

                return 1;
            }
        } else if (opcode == 6619) {
            // 6619 and 6620 both pop an id and a packed position and differ only in the boolean
            // passed to queueLocationUpdate.
            FileSystem.intStackSize -= 2;
            ButtonKind.queueLocationUpdate(ScriptStack.intStack[FileSystem.intStackSize], new PackedPosition(ScriptStack.intStack[1 + FileSystem.intStackSize]), false, (byte) 2);
            return 1;
        } else if (opcode == 6620) {
            FileSystem.intStackSize -= 2;
            ButtonKind.queueLocationUpdate(ScriptStack.intStack[FileSystem.intStackSize], new PackedPosition(ScriptStack.intStack[FileSystem.intStackSize + 1]), true, (byte) 96);
            return 1;
        } else if (opcode == 6621) {
            FileSystem.intStackSize -= 2;
            // The zone id is the value pushed first and the packed position the one pushed second.
            int zoneId = ScriptStack.intStack[FileSystem.intStackSize];
            PackedPosition position = new PackedPosition(ScriptStack.intStack[1 + FileSystem.intStackSize]);
            MapZone zone = client.getWorldMap((byte) 69).findZone(zoneId, -1937632835);
            if (null == zone) {
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
                return 1;
            } else {
                // Pushes 1 or 0 from hasPart for the unpacked plane, x and y; a missing zone gives
                // 0.
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = zone.hasPart(position.plane, position.x, position.y, (byte) 69) ? 1 : 0;
                return 1;
            }
        } else if (opcode == 6622) {
            // Width is pushed before height, each from its own getWorldMap call.
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = client.getWorldMap((byte) 51).getDisplayWidth((byte) 32);
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = client.getWorldMap((byte) 30).getDisplayHeight(1849297754);
            return 1;
        } else if (opcode == 6623) {
            PackedPosition position = new PackedPosition(ScriptStack.intStack[--FileSystem.intStackSize]);
            // Looks the zone up by position instead of by id and pushes its index, or -1 when
            // there is none.
            MapZone zone = client.getWorldMap((byte) 107).getZoneByPos(position.plane, position.x, position.y, -1497173615);
            if (null == zone) {
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = -1;
            } else {
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = zone.getIndex(-1762068654);
            }

            return 1;
        } else if (6624 == opcode) {
            // Opcodes 6624 to 6632 each pop at most one value and push nothing; they only forward
            // it to the world map.
            client.getWorldMap((byte) 43).setCameraZoom(ScriptStack.intStack[--FileSystem.intStackSize], 223954080);
            return 1;
        } else if (opcode == 6625) {
            client.getWorldMap((byte) 69).clearQueue(-2095954039);
            return 1;
        } else if (opcode == 6626) {
            client.getWorldMap((byte) 127).setFlag(ScriptStack.intStack[--FileSystem.intStackSize], -1433856444);
            return 1;
        } else if (6627 == opcode) {
            client.getWorldMap((byte) 12).reset(123012858);
            return 1;
        } else if (6628 == opcode) {
            // Only the value 1 counts as true; 0, 2 or -1 all give false.
            boolean muted = ScriptStack.intStack[--FileSystem.intStackSize] == 1;
            client.getWorldMap((byte) 106).setMuted(muted, (byte) 73);
            return 1;
        } else if (6629 == opcode) {
            int speed = ScriptStack.intStack[--FileSystem.intStackSize];
            client.getWorldMap((byte) 84).setSpeed(speed, (byte) 51);
            return 1;
        } else if (opcode == 6630) {
            int scale = ScriptStack.intStack[--FileSystem.intStackSize];
            client.getWorldMap((byte) 99).setScale(scale, -22102173);
            return 1;
        } else if (opcode == 6631) {
            client.getWorldMap((byte) 45).flush(684707173);
            return 1;
        } else if (6632 == opcode) {
            boolean locked = ScriptStack.intStack[--FileSystem.intStackSize] == 1;
            client.getWorldMap((byte) 117).setLocked(locked, 532970017);
            return 1;
        } else if (opcode == 6633) {
            FileSystem.intStackSize -= 2;
            int focusId = ScriptStack.intStack[FileSystem.intStackSize];
            // focusId is the value pushed first and the flag the one pushed second; as in 6632,
            // only 1 means true.
            boolean focused = ScriptStack.intStack[FileSystem.intStackSize + 1] == 1;
            client.getWorldMap((byte) 124).setFocus(focusId, focused, (byte) 96);
            return 1;
        } else if (opcode == 6634) {
            FileSystem.intStackSize -= 2;
            int entryId = ScriptStack.intStack[FileSystem.intStackSize];
            boolean visible = 1 == ScriptStack.intStack[1 + FileSystem.intStackSize];
            client.getWorldMap((byte) 85).setVisible(entryId, visible, -1240383001);
            return 1;
        } else if (6635 == opcode) {
            // Opcodes 6635 to 6637 each push one 1-or-0 result; 6636 and 6637 first pop an entry
            // id.
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = client.getWorldMap((byte) 27).isBusy((short) 31025) ? 1 : 0;
            return 1;
        } else if (6636 == opcode) {
            int entryId = ScriptStack.intStack[--FileSystem.intStackSize];
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = client.getWorldMap((byte) 120).isEnabled(entryId, 741756632) ? 1 : 0;
            return 1;
        } else if (opcode == 6637) {
            int entryId = ScriptStack.intStack[--FileSystem.intStackSize];
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = client.getWorldMap((byte) 46).hasEntry(entryId, (byte) 16) ? 1 : 0;
            return 1;
        } else if (6638 == opcode) {
            FileSystem.intStackSize -= 2;
            int entryId = ScriptStack.intStack[FileSystem.intStackSize];
            PackedPosition position = new PackedPosition(ScriptStack.intStack[FileSystem.intStackSize + 1]);
            // Pushes the nearest position packed, or -1 when findNearest returns null.
            PackedPosition nearest = client.getWorldMap((byte) 34).findNearest(entryId, position, 1663996992);
            if (null == nearest) {
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = -1;
            } else {
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = nearest.packHash((byte) 30);
            }

            return 1;
        } else if (opcode == 6639) {
            // Pushes the area's definition id and then its posB packed, or -1 twice when there is
            // no active area; 6640 does the same for the nearest area.
            AreaShape area = client.getWorldMap((byte) 38).getActiveArea(1603094093);
            if (null == area) {
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = -1;
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = -1;
            } else {
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = area.getDefinitionId(1958298645);
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = area.posB.packHash((byte) 13);
            }

            return 1;
        } else if (opcode == 6640) {
            AreaShape area = client.getWorldMap((byte) 5).getNearestArea(1101774550);
            if (area == null) {
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = -1;
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = -1;
            } else {
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = area.getDefinitionId(1851390064);
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = area.posB.packHash((byte) 21);
            }

            return 1;
        } else if (6693 == opcode) {
            // The event is looked up by the popped id through ShapeLookup.lookup; a null text is
            // pushed as the empty string, so one string is still pushed.
            EventQueue2 queue = ShapeLookup.lookup(ScriptStack.intStack[--FileSystem.intStackSize], -2109218078);
            if (queue.text == null) {
                ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
            } else {
                ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = queue.text;
            }

            return 1;
        } else if (opcode == 6694) {
            EventQueue2 queue = ShapeLookup.lookup(ScriptStack.intStack[--FileSystem.intStackSize], -2137698078);
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = queue.category;
            return 1;
        } else if (opcode == 6695) {
            EventQueue2 queue = ShapeLookup.lookup(ScriptStack.intStack[--FileSystem.intStackSize], -2136437715);
            // A null lookup pushes -1 instead of a sprite id; 6696 does the same for the hover
            // sprite.
            if (queue == null) {
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = -1;
            } else {
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = queue.spriteId;
            }

            return 1;
        } else if (opcode == 6696) {
            EventQueue2 queue = ShapeLookup.lookup(ScriptStack.intStack[--FileSystem.intStackSize], -2107785192);
            if (queue == null) {
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = -1;
            } else {
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = queue.hoverSpriteId;
            }

            return 1;
        } else if (6697 == opcode) {
            // These three read the event held in NameComparator.activeTuple, and positions are
            // pushed packed.
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = NameComparator.activeTuple.count;
            return 1;
        } else if (opcode == 6698) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = NameComparator.activeTuple.first.packHash((byte) 33);
            return 1;
        } else if (6699 == opcode) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = NameComparator.activeTuple.second.packHash((byte) 64);
            return 1;
        } else {
            // Unknown opcodes leave both stacks as they were.
            return 2;
        }
    }

    /**
     * Set by ItemComparator.loadTitleScreen to the width of the first radio-button sprite.
     */
    static int activeType;

    static ResourceCache cache;
}
