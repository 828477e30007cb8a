/*
 * Keeps a FriendList and an IgnoreList built on one shared Tag, and sends name edits to the server
 * by queuing packets on client.packetWriter. The add and remove methods build a UserName and check
 * it, and two of them also check capacity and conflicts, before writing a length byte and the
 * C-string name into the packet. The state field is 0 after resetLists, 1 after markPending and 2
 * after sendPacket. The class also carries static helpers: friend and ignore script ops on
 * RootSolver.shared, keyframe curve evaluation, script bytecode parsing, the player update
 * bit-stream pass and actor turning.
 */
package unnamed;

public class SocialActionHandler
{

    /**
     * The same Tag is handed to both lists and to every UserName built here.
     */
    final Tag context;

    public final FriendList friendList;

    public final IgnoreList ignoreList;

    /**
     * Only resetLists (0), markPending (1) and sendPacket (2) write this field; isStateTwo reads
     * it.
     */
    int state = 0;

    /**
     * A null or invalid name returns silently. The type101 packet is queued only when
     * ignoreList.removeName reports a removal, but markFriendsChanged runs for every valid name.
     */
    final void addFriend(String name, int dummy)
    {
        if (name == null)
        {
            return;
        }
        UserName user = new UserName(name, this.context);
        if (!user.isValid((byte) -97))
        {
            return;
        }
        if (this.ignoreList.removeName(user, (byte) 8))
        {
            // Records the cycle of the last list edit that reached the server.
            client.lastListChangeCycle = client.cycle;
            PoolNode packet = PacketFactory.create(MessageType.type101, client.packetWriter.cipher, (byte) 41);
            // The packet body is the length byte from nullTerminatedLength followed by the name as
            // a C string.
            packet.scene.writeByte(SniTlsClient.nullTerminatedLength(name, 1352380419), -1659734725);
            packet.scene.writeCString(name, (byte) 11);
            client.packetWriter.queuePacket(packet, (short) 30694);
        }
        RenderMode.markFriendsChanged((short) -5444);
    }

    /**
     * Answers from ignoreList.contains; a null user gives false.
     */
    final boolean isOnFriendList(UserName user, byte dummy)
    {
        if (user == null)
        {
            return false;
        }
        if (this.ignoreList.contains(user, (byte) -94))
        {
            return true;
        }
        return false;
    }

    /**
     * Decodes size bytes from buffer into friendList, then sets state 2 and flags the lists as
     * changed.
     */
    final void sendPacket(PacketBuffer buffer, int size, byte dummy)
    {
        this.friendList.decode(buffer, size, (byte) 110);
        this.state = 2;
        RenderMode.markFriendsChanged((short) 25067);
    }

    final void removeExpiredMessages(int dummy)
    {
        for (TimedPayload entry = (TimedPayload) this.friendList.pendingEntries.nextFromHead(); entry != null; entry = (TimedPayload) this.friendList.pendingEntries.nextFromCursor())
        {
            // Entries more than 5 seconds old expire. At a clock of 1,000,010,000 ms the cutoff is
            // 1,000,005 s, so 1,000,004 expires and 1,000,005 stays.
            if (entry.timeSeconds < Clock.nowMillis((byte) -66) / 1000L - 5L)
            {
                // A positive code and a zero code each post a type-5 message with their own
                // suffix. A negative code is unlinked with no message.
                if (entry.code > 0)
                {
                    ArchiveRefs.addMessage(5, "", entry.payload + Strings.positiveCodeSuffix, 1365388558);
                }
                if (0 == entry.code)
                {
                    ArchiveRefs.addMessage(5, "", entry.payload + Strings.zeroCodeSuffix, 1365388558);
                }
                entry.unlink();
            }
        }
    }

    final void resetLists(byte dummy)
    {
        this.state = 0;
        this.friendList.clear((short) -3750);
        this.ignoreList.clear((short) -2357);
    }

    /**
     * True for the local player's own name, or when friendList.hasName finds the user. The first
     * flag is passed straight through to hasName.
     */
    final boolean isSelfOrFriend(UserName user, boolean dummy1, int dummy2)
    {
        if (user == null)
        {
            return false;
        }
        if (user.equals(LocalPlayerHolder.localPlayer.username))
        {
            return true;
        }
        if (this.friendList.hasName(user, dummy1, (short) 2000))
        {
            return true;
        }
        return false;
    }

    /**
     * Checks run in this order: capacity (isIgnoreListFull), own name, already in friendList,
     * present in ignoreList. The first one that matches reports and returns. Only a name that
     * passes every check queues a type12 packet.
     */
    final void sendPrivateMessage(String name, int dummy)
    {
        if (name == null)
        {
            return;
        }
        UserName user = new UserName(name, this.context);
        if (!user.isValid((byte) -34))
        {
            return;
        }
        if (this.isIgnoreListFull(-922602942))
        {
            Strings strings = (Strings) null;
            ArchiveRefs.addMessage(30, "", Strings.friendListFullMessage, 1365388558);
            return;
        }
        if (LocalPlayerHolder.localPlayer.username.equals(user))
        {
            ParamGroup.reportMissingDefinition((byte) 81);
            return;
        }
        if (this.isSelfOrFriend(user, false, 741561643))
        {
            ResultTask.showMessage(name, -2058763970);
            return;
        }
        if (this.isOnFriendList(user, (byte) 50))
        {
            SocialNotices.notifyNameOnOtherList(name, 224580717);
            return;
        }
        PoolNode packet = PacketFactory.create(MessageType.type12, client.packetWriter.cipher, (byte) 55);
        packet.scene.writeByte(SniTlsClient.nullTerminatedLength(name, -1532069002), -1206311485);
        packet.scene.writeCString(name, (byte) 83);
        client.packetWriter.queuePacket(packet, (short) 3981);
    }

    /**
     * The friend and ignore script ops (ours to number): 3600 pushes the friend count; 3601 and
     * 3602 pop an index and push that friend's name and world ("" and 0 past the end); 3603 and
     * 3604 pop a name and add or remove the friend; 3605 and 3606 the same for the ignore list.
     * Returns 2 for other opcodes. As their bodies show, sendPrivateMessage adds a friend,
     * addIgnore removes one, sendDirectMessage adds an ignored name and addFriend removes one.
     */
    static int runScriptOp(int opcode, Context script, boolean alternate, int unused)
    {
        // Every op acts on the single shared instance held in RootSolver.shared.
        SocialActionHandler lists = RootSolver.shared;
        if (opcode == 3600)
        {
            // The push idiom ++size - 1 writes at the old size and leaves the size one larger.
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = lists.friendList.size(0);
        }
        else if (opcode == 3601 || opcode == 3602)
        {
            int index = ScriptStack.intStack[--FileSystem.intStackSize];
            PriorityEntity friend = index >= 0 && index < lists.friendList.size(0) ? lists.friendList.entries.get(index) : null;
            if (opcode == 3601)
            {
                ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = friend == null ? "" : friend.left.getName(0);
            }
            else
            {
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = friend == null ? 0 : friend.priority;
            }
        }
        else if (opcode >= 3603 && opcode <= 3606)
        {
            // All four name ops pop exactly one string before choosing the method to call.
            String name = ScriptStack.stringStack[--ScriptStack.stringStackSize];
            if (opcode == 3603)
            {
                lists.sendPrivateMessage(name, 0);
            }
            else if (opcode == 3604)
            {
                lists.addIgnore(name, 0);
            }
            else if (opcode == 3605)
            {
                lists.sendDirectMessage(name, (byte) 0);
            }
            else
            {
                lists.addFriend(name, 0);
            }
        }
        else
        {
            return 2;
        }
        return 1;
    }

    static boolean isBlocked(Widget widget, int dummy)
    {
        return widget.clipped;
    }

    /**
     * True when ignoreList.isFull reports full, or when it holds 100 or more names and
     * memberStatus is not 1. With 100 names, memberStatus 0 gives true, while memberStatus 1
     * leaves the answer to isFull alone. sendDirectMessage uses this as its capacity gate.
     */
    final boolean isLoggedInAndReady(int dummy)
    {
        if (!this.ignoreList.isFull(-1829805916) && (this.ignoreList.size(994958809) < 100 || 1 == client.memberStatus))
        {
            return false;
        }
        return true;
    }

    /**
     * Mirrors addFriend with the lists swapped: it removes the name from friendList and sends
     * type7 only on removal.
     */
    final void addIgnore(String name, int dummy)
    {
        if (name == null)
        {
            return;
        }
        UserName user = new UserName(name, this.context);
        if (!user.isValid((byte) -119))
        {
            return;
        }
        if (this.friendList.removeName(user, (byte) 88))
        {
            client.lastListChangeCycle = client.cycle;
            PoolNode packet = PacketFactory.create(MessageType.type7, client.packetWriter.cipher, (byte) -78);
            packet.scene.writeByte(SniTlsClient.nullTerminatedLength(name, 130319646), -2011739049);
            packet.scene.writeCString(name, (byte) 117);
            client.packetWriter.queuePacket(packet, (short) 31990);
        }
        RenderMode.markFriendsChanged((short) 18039);
    }

    final void markPending(byte dummy)
    {
        this.state = 1;
    }

    /**
     * Same rule applied to friendList with a threshold of 200: for example, 200 names and
     * memberStatus 0 give true.
     */
    final boolean isIgnoreListFull(int dummy)
    {
        if (!this.friendList.isFull(-1236533348) && (this.friendList.size(994958809) < 200 || 1 == client.memberStatus))
        {
            return false;
        }
        return true;
    }

    boolean isStateTwo(int dummy)
    {
        return 2 == this.state;
    }

    /**
     * Evaluates a track at time, applying fromState when beforeStart is set and toState otherwise.
     * A null or empty track returns 0, and a zero-length track returns the first frame's value.
     */
    static float evaluateCurve(KeyframeTrack track, float time, boolean beforeStart, int dummy)
    {
        float result = 0.0F;
        if (track != null && track.getFrameCount(-1525454608) != 0)
        {
            // Frame times come from the flags field and frame values from minY.
            float startTime = track.frames[0].flags;
            float endTime = track.frames[track.getFrameCount(-1720312058) - 1].flags;
            float duration = endTime - startTime;
            if (0.0 == duration)
            {
                return track.frames[0].minY;
            }
            else
            {
                // After endTime, the position is measured from endTime. With start 10, end 20 and
                // time 35, position is 1.5, the folded result is 0.5*10 = 5, cycles is 2 and
                // parity is 0.
                float position = (time - startTime) / duration;
                if (time > endTime)
                {
                    position = (time - endTime) / duration;
                }

                float unusedOffset = 0.0F;

                // fold the time back into the track; parity tells odd from even repetitions
                double cycle = (int) position;
                result = Math.abs((float) (position - cycle)) * duration;
                // Before the start, time 5 gives position -0.5, and the int cast truncates toward
                // zero, so cycle is 0, result is 5, cycles is 1 and parity is 0.5.
                double cycles = Math.abs(1.0 + cycle);
                double halfCycles = cycles / 2.0;
                float parity = (float) (halfCycles - (int) halfCycles);
                if (beforeStart)
                {
                    if (track.fromState == IntConstant.OSCILLATE)
                    {
                        // Nonzero parity marks an odd repetition. For time 5 this gives 10+5 = 15.
                        if (0.0 != parity)
                        {
                            result = startTime + result;
                        }
                        else
                        {
                            result = endTime - result;
                        }
                    }
                    else if (IntConstant.CYCLE != track.fromState && track.fromState != IntConstant.CYCLE_OFFSET)
                    {
                        if (IntConstant.LINEAR == track.fromState)
                        {
                            // Extends the first frame's value linearly: value minus maxX times the
                            // time before start divided by minX. When minX is 0, the first value
                            // is returned flat.
                            float timeDelta = startTime - time;
                            float tangentX = track.frames[0].minX;
                            float tangentY = track.frames[0].maxX;
                            float value = track.frames[0].minY;
                            if (tangentX != 0.0)
                            {
                                value -= tangentY * timeDelta / tangentX;
                            }
                            return value;
                        }
                    }
                    else
                    {
                        result = endTime - result;
                    }
                }
                else if (track.toState == IntConstant.OSCILLATE)
                {
                    // For the time 35 example, parity 0 gives startTime+5 = 15, since even
                    // repetitions run forward.
                    if (0.0 != parity)
                    {
                        result = endTime - result;
                    }
                    else
                    {
                        result = startTime + result;
                    }
                }
                else if (track.toState == IntConstant.CYCLE || IntConstant.CYCLE_OFFSET == track.toState)
                {
                    result = startTime + result;
                }
                else if (IntConstant.LINEAR == track.toState)
                {
                    // Extrapolates from the last frame, using maxY as the divisor and minZ as the
                    // multiplier.
                    float timeDelta = time - endTime;
                    float tangentX = track.frames[track.getFrameCount(-210929121) - 1].maxY;
                    float tangentY = track.frames[track.getFrameCount(-337945435) - 1].minZ;
                    float value = track.frames[track.getFrameCount(-217269404) - 1].minY;
                    if (0.0 != tangentX)
                    {
                        value += tangentY * timeDelta / tangentX;
                    }
                    return value;
                }

                // Turns the folded time into a value through the track's interpolation.
                result = ColorCurveState.interpolateCurve(track, result, -297872691);
                if (beforeStart && track.fromState == IntConstant.CYCLE_OFFSET)
                {
                    // CYCLE_OFFSET shifts the value by cycles times the rise from the first to the
                    // last frame. With values 2 and 5 and cycles 2 after the end, it adds 6.
                    result = (float) (result - cycles * (track.frames[track.getFrameCount(-1357428910) - 1].minY - track.frames[0].minY));
                }
                else if (!beforeStart && track.toState == IntConstant.CYCLE_OFFSET)
                {
                    result = (float) (result + cycles * (track.frames[track.getFrameCount(-833880776) - 1].minY - track.frames[0].minY));
                }

                return result;
            }
        }
        else
        {
            return result;
        }
    }

    final boolean isMuted(UserName user, int dummy)
    {
        // True only when friendList has an entry for the user and that entry reports isFlagged.
        PriorityEntity entry = this.friendList.findByName(user, (byte) -20);
        return null != entry && entry.isFlagged(-1364221450);
    }

    /**
     * Checks run in this order: capacity (isLoggedInAndReady), own name, already in ignoreList,
     * present in friendList. The friendList case builds its message from a prefix, the name and a
     * suffix. Only a name that passes every check queues a type28 packet.
     */
    final void sendDirectMessage(String name, byte dummy)
    {
        if (null == name)
        {
            return;
        }
        UserName user = new UserName(name, this.context);
        if (!user.isValid((byte) -69))
        {
            return;
        }
        if (this.isLoggedInAndReady(42588260))
        {
            Strings strings = (Strings) null;
            ArchiveRefs.addMessage(30, "", Strings.ignoreListFullMessage, 1365388558);
            return;
        }
        if (LocalPlayerHolder.localPlayer.username.equals(user))
        {
            MiscUtil.sendMessage((byte) 15);
            return;
        }
        if (this.isOnFriendList(user, (byte) -61))
        {
            MenuHelper.notifyNameAlreadyListed(name, 1457607137);
            return;
        }
        if (this.isSelfOrFriend(user, false, 202776195))
        {
            StringBuilder builder = new StringBuilder();
            Strings prefixHolder = (Strings) null;
            StringBuilder withName = builder.append(Strings.friendConflictPrefix).append(name);
            Strings suffixHolder = null;
            ArchiveRefs.addMessage(30, "", withName.append(Strings.friendConflictSuffix).toString(), 1365388558);
            return;
        }
        PoolNode packet = PacketFactory.create(MessageType.type28, client.packetWriter.cipher, (byte) -26);
        packet.scene.writeByte(SniTlsClient.nullTerminatedLength(name, -1639189254), -1228420463);
        packet.scene.writeCString(name, (byte) 42);
        client.packetWriter.queuePacket(packet, (short) 17704);
    }

    SocialActionHandler(Tag context)
    {
        this.context = context;
        this.friendList = new FriendList(context);
        this.ignoreList = new IgnoreList(context);
    }

    /**
     * The data ends in a 2-byte trailer length. Before that trailer sits a 12-byte header: an int
     * instruction count and four ushort counts. For 100 bytes with a trailer word of 20, codeEnd
     * is 100-2-20-12 = 66. The header then fills bytes 66 to 77, the switch count byte and tables
     * fill 78 to 97, and the word sits at 98 and 99.
     */
    static Context parseScriptData(byte[] data, int dummy)
    {
        Context ctx = new Context();
        PacketBuffer pd = new PacketBuffer(data);
        // the trailer (switch tables and header) sits at the end of the data
        pd.pos = pd.buf.length - 2;
        int word = pd.readUShort((byte) -75);
        int codeEnd = pd.buf.length - 2 - word - 12;
        pd.pos = codeEnd;
        int instructionCount = pd.readInt((byte) -1);
        ctx.localIntCount = pd.readUShort((byte) 66);
        ctx.localStringCount = pd.readUShort((byte) -12);
        ctx.intArgumentCount = pd.readUShort((byte) -3);
        ctx.stringArgumentCount = pd.readUShort((byte) 32);
        int switchCount = pd.readUByte((byte) -1);
        if (switchCount > 0)
        {
            ctx.switchTables = ctx.createSwitchTables(switchCount, -1776194631);
            for (int switchIndex = 0; switchIndex < switchCount; switchIndex++)
            {
                int caseCount = pd.readUShort((byte) 53);
                int tableSize;
                if (caseCount > 0)
                {
                    // Table capacity is rounded by nextPowerOfTwo, and a switch with no cases
                    // still gets a table of size 1.
                    tableSize = FileStorage.nextPowerOfTwo(caseCount, 1930021115);
                }
                else
                {
                    tableSize = 1;
                }
                NodeTable table = new NodeTable(tableSize);
                ctx.switchTables[switchIndex] = table;
                while (caseCount-- > 0)
                {
                    // Each case maps a key to a jump target, held in a SwitchCase node.
                    int caseKey = pd.readInt((byte) -31);
                    int caseTarget = pd.readInt((byte) -35);
                    SwitchCase node = new SwitchCase(caseTarget);
                    table.insert(node, caseKey);
                }
            }
        }
        // Rewinds to the start: the script name comes first, followed by the instructions up to
        // codeEnd.
        pd.pos = 0;
        ctx.name = pd.readNullableString(-813916192);
        ctx.opcodes = new int[instructionCount];
        ctx.intOperands = new int[instructionCount];
        ctx.stringOperands = new String[instructionCount];
        // word is reused as the opcode, and the loop stores it only after its operand is read. The
        // operand arrays are sized from the header's count, so the stream must not hold more
        // instructions than that.
        for (int index = 0; pd.pos < codeEnd; ctx.opcodes[index++] = word)
        {
            word = pd.readUShort((byte) -17);
            // Opcode 3 has a string operand. Opcodes below 100 other than 21, 38 and 39 have a
            // 4-byte int. Every other opcode has one unsigned byte.
            if (word == 3)
            {
                ctx.stringOperands[index] = pd.readCString(262864078);
            }
            else if (word < 100 && (word != 21 && word != 38 && 39 != word))
            {
                ctx.intOperands[index] = pd.readInt((byte) -46);
            }
            else
            {
                ctx.intOperands[index] = pd.readUByte((byte) -36);
            }
        }
        return ctx;
    }

    /**
     * Makes four passes, each in its own bit-access block: active indices with flag bit 0x1 clear,
     * active with it set, inactive with it set, and inactive with it clear. For each index, a
     * pending skip, or a 0 bit followed by a skip count, marks it with 0x2; otherwise it is
     * decoded. A pass that ends with skips left over throws RuntimeException.
     */
    static final void updatePlayerFlags(BitBuffer bb, int dummy)
    {
        int skipCount = 0;
        ClientFlags.stackSize = 0;
        bb.beginBitAccess(514448652);
        for (int i = 0; i < ClientFlags.activeCount; i++)
        {
            int index = ClientFlags.activeIndices[i];
            if (0 == (ClientFlags.flags[index] & 0x1))
            {
                if (skipCount > 0)
                {
                    --skipCount;
                    ClientFlags.flags[index] |= 0x2;
                }
                else if (bb.readBits(1, -1119572030) == 0)
                {
                    // The index that reads the count is skipped as well. A count of 2 read at one
                    // index skips that index and the next two indices the pass visits.
                    skipCount = UpdateSkips.readSkipCount(bb, -853854318);
                    ClientFlags.flags[index] |= 0x2;
                }
                else
                {
                    PlayerMovementDecoder.decode(bb, index, 784609466);
                }
            }
        }
        bb.endBitAccess(-1856241799);
        if (skipCount != 0)
        {
            throw new RuntimeException();
        }
        bb.beginBitAccess(-914459933);
        for (int i = 0; i < ClientFlags.activeCount; i++)
        {
            int index = ClientFlags.activeIndices[i];
            if (0 != (ClientFlags.flags[index] & 0x1))
            {
                if (skipCount > 0)
                {
                    --skipCount;
                    ClientFlags.flags[index] |= 0x2;
                }
                else if (0 == bb.readBits(1, -1119572030))
                {
                    skipCount = UpdateSkips.readSkipCount(bb, -696430251);
                    ClientFlags.flags[index] |= 0x2;
                }
                else
                {
                    PlayerMovementDecoder.decode(bb, index, -1516871695);
                }
            }
        }
        bb.endBitAccess(-1856241799);
        if (0 != skipCount)
        {
            throw new RuntimeException();
        }
        bb.beginBitAccess(2057844231);
        for (int i = 0; i < ClientFlags.inactiveCount; i++)
        {
            int index = ClientFlags.inactiveIndices[i];
            if (0 != (ClientFlags.flags[index] & 0x1))
            {
                if (skipCount > 0)
                {
                    --skipCount;
                    ClientFlags.flags[index] |= 0x2;
                }
                else if (0 == bb.readBits(1, -1119572030))
                {
                    skipCount = UpdateSkips.readSkipCount(bb, -1765601694);
                    ClientFlags.flags[index] |= 0x2;
                }
                else if (QueuedBlock.decodeEntityUpdate(bb, index, 945337988))
                {
                    ClientFlags.flags[index] |= 0x2;
                }
            }
        }
        bb.endBitAccess(-1856241799);
        if (0 != skipCount)
        {
            throw new RuntimeException();
        }
        bb.beginBitAccess(1068652766);
        for (int i = 0; i < ClientFlags.inactiveCount; i++)
        {
            int index = ClientFlags.inactiveIndices[i];
            if (0 == (ClientFlags.flags[index] & 0x1))
            {
                if (skipCount > 0)
                {
                    --skipCount;
                    ClientFlags.flags[index] |= 0x2;
                }
                else if (0 == bb.readBits(1, -1119572030))
                {
                    skipCount = UpdateSkips.readSkipCount(bb, 2104476601);
                    ClientFlags.flags[index] |= 0x2;
                }
                else if (QueuedBlock.decodeEntityUpdate(bb, index, 865845746))
                {
                    ClientFlags.flags[index] |= 0x2;
                }
            }
        }
        bb.endBitAccess(-1856241799);
        if (skipCount != 0)
        {
            throw new RuntimeException();
        }
        ClientFlags.activeCount = 0;
        ClientFlags.inactiveCount = 0;
        // Starts at index 1, so slot 0 is never shifted or listed. Occupied slots in
        // client.players form the new active list and empty slots the inactive list.
        for (int index = 1; index < 2048; index++)
        {
            // The shift turns this call's 0x2 mark into bit 0x1, which decides the pass the index
            // falls into on the next call.
            ClientFlags.flags[index] >>= 1;
            if (null != client.players[index])
            {
                ClientFlags.activeIndices[++ClientFlags.activeCount - 1] = index;
            }
            else
            {
                ClientFlags.inactiveIndices[++ClientFlags.inactiveCount - 1] = index;
            }
        }
    }

    /**
     * Angles use the 0 to 2047 scale. A turnRate of 0 leaves the actor untouched.
     */
    static final void turnEntityTowardsTarget(Actor actor, int dummy)
    {
        if (actor.turnRate == 0)
        {
            return;
        }
        if (-1 != actor.interactingIndex)
        {
            Actor target = null;
            // Indices below the offset are NPCs, and the rest are players at index minus the
            // offset. With extendedIndices off, 32770 selects players[2].
            int playerOffset = ClientSettings.extendedIndices ? 65536 : 32768;
            if (actor.interactingIndex < playerOffset)
            {
                target = client.npcs[actor.interactingIndex];
            }
            else if (actor.interactingIndex >= playerOffset)
            {
                target = client.players[actor.interactingIndex - playerOffset];
            }
            if (target != null)
            {
                // The offsets run from the target to the actor, and atan2 takes the x offset as
                // its first argument.
                int dx = actor.fineX - target.fineX;
                int dy = actor.fineY - target.fineY;
                if (0 != dx || dy != 0)
                {
                    // 325.949 = 2048 / (2 * PI): radians to the 2048-step angle scale
                    actor.targetOrientation = (int) (325.949 * Math.atan2(dx, dy)) & 0x7FF;
                }
            }
            else if (actor.ghosted)
            {
                actor.interactingIndex = -1;
                actor.ghosted = false;
            }
        }
        // pendingOrientation -1 means none. A pending value is applied only when pathLength is 0 or
        // the actor has stalled cycles, and it is consumed once applied.
        if (actor.pendingOrientation != -1 && (actor.pathLength == 0 || actor.stalledCycles > 0))
        {
            actor.targetOrientation = actor.pendingOrientation;
            actor.pendingOrientation = -1;
        }
        // The result always falls in 0 to 2047. For targetOrientation 100 and orientation 2000 it
        // is 148, a short turn through 0 rather than 1900 back.
        int angleDelta = actor.targetOrientation - actor.orientation & 0x7FF;
        // A ghosted actor also drops the interaction once it already faces its target.
        if (angleDelta == 0 && actor.ghosted)
        {
            actor.interactingIndex = -1;
            actor.ghosted = false;
        }
        if (angleDelta != 0)
        {
            actor.turnCycles++;
            // Above 1024 the shorter turn is the negative direction. While instantTurn is set, the
            // step covers the whole difference in that direction.
            if (angleDelta > 1024)
            {
                actor.orientation -= (actor.instantTurn ? 2048 - angleDelta : -143599197 * actor.turnRate * -1951063541);
                boolean stillTurning = true;
                // Snaps onto targetOrientation once the remaining difference is within turnRate on
                // either side.
                if (angleDelta < actor.turnRate || angleDelta > 2048 - actor.turnRate)
                {
                    actor.orientation = actor.targetOrientation;
                    stillTurning = false;
                }
                // Swaps an idle movementSequence for turnLeftSequence, or for walkSequence when
                // turnLeftSequence is -1. This only happens when the turn is not instant and the
                // actor is either still turning or has been turning for over 25 cycles.
                if (!actor.instantTurn && actor.idleSequence == actor.movementSequence && (actor.turnCycles > 25 || stillTurning))
                {
                    if (-1 != actor.turnLeftSequence)
                    {
                        actor.movementSequence = actor.turnLeftSequence;
                    }
                    else
                    {
                        actor.movementSequence = actor.walkSequence;
                    }
                }
            }
            else
            {
                actor.orientation += (actor.instantTurn ? angleDelta : actor.turnRate * -143599197 * -1951063541);
                boolean stillTurning = true;
                if (angleDelta < actor.turnRate || angleDelta > 2048 - actor.turnRate)
                {
                    actor.orientation = actor.targetOrientation;
                    stillTurning = false;
                }
                if (!actor.instantTurn && actor.idleSequence == actor.movementSequence && (actor.turnCycles > 25 || stillTurning))
                {
                    // Same swap for a right turn, using turnRightSequence.
                    if (actor.turnRightSequence != -1)
                    {
                        actor.movementSequence = actor.turnRightSequence;
                    }
                    else
                    {
                        actor.movementSequence = actor.walkSequence;
                    }
                }
            }
            // Wraps back into 0 to 2047; instantTurn only affects the step taken on this call.
            actor.orientation &= 0x7FF;
            actor.instantTurn = false;
        }
        else
        {
            // turnCycles counts consecutive calls spent turning. Above 25 it allows the
            // movementSequence switch even after a snap.
            actor.turnCycles = 0;
        }
    }
}
