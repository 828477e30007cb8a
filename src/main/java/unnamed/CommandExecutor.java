/*
 * Runs one background task on a private single-thread executor and exposes its result, next to
 * static helpers that drive client state. The constructor creates the executor and at once submits
 * a ResultTask built from the owner buffer and codec. isDone polls that Future, and getResult
 * blocks on it and turns any failure into null. The statics clamp and apply a volume, register a
 * region session and refresh the affected widgets, answer widget-property opcodes on the shared
 * script stacks, and queue a one-byte packet.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class CommandExecutor {

    ExecutorService executor;
    /**
     * This is a raw Future of the last submitted task, so getResult has to cast its value to
     * PacketBuffer.
     */
    Future pending;
    final PacketBuffer owner;
    final Codec context;

    /**
     * Clamps the volume to 0..127 before applying it. For example, 200 becomes 127 and -5 becomes
     * 0. The handshake is sent only after the volume has been set.
     */
    static final void setVolumeClamped(int volume, short i) {
        int clamped = Math.min(Math.max(volume, 0), 127);
        ParamDefinition.sharedCache.setVolume(clamped, (byte) -25);
        ScriptState.sendHandshake(0);
    }

    /**
     * Stores the two tile values on a new RegionLoader and inserts it keyed by serverMessageType.
     * It then invalidates that widget, invalidates and clears any pending component, and lays the
     * widget's group out again.
     */
    static final RegionLoader prepareSession(int serverMessageType, int gpiIndex, int gpiCount, int i) {
        RegionLoader session = new RegionLoader();
        session.tileY = gpiIndex;
        session.tileX = gpiCount;
        client.regionLoaders.insert(session, serverMessageType);
        ClientFlags.loadInterface(gpiIndex, 0);
        Widget source = DefinitionProvider.getWidget(serverMessageType, -49107901);
        Ui.invalidate(source, (byte) 41);
        if (null != client.pendingComponent) {
            Ui.invalidate(client.pendingComponent, (byte) 81);
            client.pendingComponent = null;
        }

        // The group index is the upper 16 bits of serverMessageType. For example, 0x00A30005
        // selects group 0xA3 (163).
        ComponentEntry.layoutChildren(Components.widgetGroups[serverMessageType >> 16], source, false, 2138288311);

        OrderComparator.refreshComponent(gpiIndex, 0, 0);
        // -1 means no root group is set, and in that case only gpiIndex is refreshed.
        if (client.rootGroup != -1) {
            OrderComparator.refreshComponent(client.rootGroup, 1, -2132769371);
        }

        return session;
    }

    public void shutdown(byte b) {
        // ExecutorService.shutdown lets the submitted task finish but accepts no new work. The
        // field is then nulled, so submitTask must not be called again.
        executor.shutdown();
        executor = null;
    }

    public CommandExecutor(PacketBuffer packetBuffer, Codec codec) {
        this.executor = Executors.newSingleThreadExecutor();
        this.owner = packetBuffer;
        this.context = codec;
        // Submitting during construction means pending is already set before isDone or getResult
        // can run.
        this.submitTask((byte) 117);
    }

    void submitTask(byte padding) {
        this.pending = executor.submit(new ResultTask(this, owner, context));
    }

    // Returns 1 when the opcode was handled here, 2 otherwise
    static int executeScriptOp(int opcode, Context context, boolean variant, int intEntries) {
        // The widget id is popped before the opcode is tested, so the int stack ends up one
        // shorter even when 2 is returned.
        Widget target = DefinitionProvider.getWidget(ScriptStack.intStack[--FileSystem.intStackSize], 1389965261);
        int result = 1;

        if (opcode == 2600) {
            // ++size - 1 writes at the old stack size and leaves the size one larger.
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = target.headerWidth;
        } else if (2601 == opcode) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = target.boundsX;
        } else if (opcode == 2602) {
            ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = target.textA;
        } else if (2603 == opcode) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = target.flagA;
        } else if (2604 == opcode) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = target.maxCount;
        } else if (opcode == 2605) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = target.opacity;
        } else if (opcode == 2606) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = target.shadowColor;
        } else if (opcode == 2607) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = target.dragMode;
        } else if (opcode == 2608) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = target.spriteId;
        } else if (2609 == opcode) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = target.subType;
        } else if (2610 == opcode) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = target.transparencyBottom;
        } else if (opcode == 2611) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = target.modelId;
        } else if (2612 == opcode) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = target.fillColor;
        } else if (2613 == opcode) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = target.alignment.getValue((byte) -48);
        } else if (opcode == 2614) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = target.looping ? 1 : 0;
        } else if (2617 == opcode) {
            NameSearch search = target.getNameSearch((byte) 105);
            // When the widget lacks the needed object, each branch still pushes a default of 0 or
            // the empty string. The count of pushed values therefore depends only on the opcode.
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = null != search ? 1940747343 * (search.minValue * 2140480175) : 0;
        } else if (opcode == 2618) {
            NameSearch search = target.getNameSearch((byte) 66);
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = search != null ? search.stepSize * 50034791 * 1875649367 : 0;
        } else if (opcode == 2619) {
            Animator anim = target.getAnimator(1318104437);
            ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = anim != null ? anim.getHint(-1028025765).asString((byte) 1) : "";
        } else if (2620 == opcode) {
            NameSearch search = target.getNameSearch((byte) 12);
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = search != null ? search.maxValue * -37162831 * -10528687 : 0;
        } else if (2621 == opcode) {
            Animator anim = target.getAnimator(1696582852);
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = anim != null ? anim.getMaxLength((short) 8335) : 0;
        } else if (2622 == opcode) {
            Animator anim = target.getAnimator(1122522405);
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = anim != null ? anim.getMaxLines((byte) -16) : 0;
        } else if (opcode == 2623) {
            Animator anim = target.getAnimator(1469471314);
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = anim != null ? anim.getLineHeight(-1076456010) : 0;
        } else if (2624 == opcode) {
            Animator anim = target.getAnimator(1118250015);
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = null != anim && anim.isMultiline(1556958851) ? 1 : 0;
        } else if (2625 == opcode) {
            Animator anim = target.getAnimator(980099447);
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = null != anim && anim.isNumeric((byte) -86) ? 1 : 0;
        } else if (2626 == opcode) {
            Animator anim = target.getAnimator(1231663832);
            ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = null != anim ? anim.getStyle((byte) 0).getName((byte) 4) : "";
        } else if (2627 == opcode) {
            Animator anim = target.getAnimator(1747087217);
            int low = null != anim ? anim.getSelectionStart((byte) -66) : 0;
            int high = null != anim ? anim.getCursorPosition(1904955935) : 0;
            // Pushes the smaller end first, so the range comes out ordered in either selection
            // direction. For example, start 9 and cursor 4 push 4 and then 9.
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = Math.min(low, high);
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = Math.max(low, high);
        } else if (2628 == opcode) {
            Animator anim = target.getAnimator(1041013790);
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = anim != null ? anim.getCursorPosition(1904955935) : 0;
        } else if (2629 == opcode) {
            Animator anim = target.getAnimator(981554458);
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = null != anim ? anim.getPaddingX(-1629712456) : 0;
        } else if (opcode == 2630) {
            Animator anim = target.getAnimator(1600000102);
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = null != anim ? anim.getPaddingY(773917851) : 0;
        } else if (opcode == 2631) {
            Animator anim = target.getAnimator(1682799139);
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = anim != null ? anim.getAlignX(-2098087565) : 0;
        } else if (opcode == 2632) {
            Animator anim = target.getAnimator(1953366400);
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = anim != null ? anim.getAlignY(-1350232897) : 0;
        } else if (2633 == opcode) {
            Texture mask = target.getTexture(406803698);
            // 2633 and 2634 push nothing. They read the argument on top of the int stack and
            // overwrite that same slot with the result, or with 0 when there is no texture.
            ScriptStack.intStack[FileSystem.intStackSize - 1] = null != mask ? mask.valueFor(ScriptStack.intStack[FileSystem.intStackSize - 1], (byte) 115) : 0;
        } else if (opcode == 2634) {
            Texture mask = target.getTexture(406803698);
            // The cast to char keeps only the low 16 bits of the argument.
            ScriptStack.intStack[FileSystem.intStackSize - 1] = null != mask ? mask.valueForChar((char) ScriptStack.intStack[FileSystem.intStackSize - 1], -435682010) : 0;
        } else {
            // Opcodes not listed, such as 2615 and 2616, end here.
            result = 2;
        }

        return result;
    }

    /**
     * Blocks until the task ends. Interruption, task failure and cancellation all return null, so
     * a null result cannot tell these cases apart.
     */
    public PacketBuffer getResult(int padding) {
        try {
            return (PacketBuffer) pending.get();
        } catch (Exception ex) {
            return null;
        }
    }

    public boolean isDone(byte padding) {
        // Non-blocking. This also returns true after failure or cancellation, so true does not
        // promise a non-null getResult.
        return this.pending.isDone();
    }

    static final void sendMessage(int i) {
        // Builds a type98 packet with the writer's cipher, gives it a single zero byte as its body
        // and queues it.
        PoolNode packet = PacketFactory.create(MessageType.type98, client.packetWriter.cipher, (byte) -63);
        packet.scene.writeByte(0, -1903593364);
        client.packetWriter.queuePacket(packet, (short) 27876);
    }

}
