/*
 * Static helpers for tile levels, animation choice and one outgoing command, beside an abstract
 * base that keeps a mode. setTarget restarts, keeps or replaces a player's animation by each
 * sequence's config, and sendCommand builds and queues a type9 packet.
 */
package unnamed;

public abstract class Actor2 implements Element {

    protected int mode;

    static ClippedRasterizer pathing;

    /**
     * Bit 8 on the tile forces level 0; otherwise a level above 0 drops by one when bit 2 is set
     * on the same tile of level 1, so level 2 with that bit gives 1.
     */
    static int stepDownLevel(int level, int x, int y, byte guard) {
        return 0 != (ClientLoader.tileBlockFlags[level][x][y] & 8) ? 0 : ((level <= 0) || (0 == (ClientLoader.tileBlockFlags[1][x][y] & 2)) ? level : level - 1);
    }

    static void setTarget(Player player, int animation, int delay, byte guard) {
        // Replaying the running animation follows its restartMode: 1 rewinds frame, cycle, delay
        // and loop count, 2 only clears the loop count, and any other value leaves it running.
        if(animation == player.sequence && animation != -1) {
            int restartMode = ConfigLoader.loadConfig(animation, 1924599960).restartMode;
            if(1 == restartMode) {
                player.sequenceFrame = 0;
                player.sequenceFrameCycle = 0;
                player.sequenceDelay = delay;
                player.sequenceLoopCount = 0;
            }

            if(2 == restartMode) {
                player.sequenceLoopCount = 0;
            }
        } else if(animation != -1 && player.sequence != -1 && ConfigLoader.loadConfig(animation, 283036735).priority < ConfigLoader.loadConfig(player.sequence, 2051933579).priority) {
            ;
        } else {
            player.sequence = animation;
            player.sequenceFrame = 0;
            player.sequenceFrameCycle = 0;
            player.sequenceDelay = delay;
            player.sequenceLoopCount = 0;
            // Records the path length at the moment the animation starts.
            player.sequencePathLength = player.pathLength;
        }

    }

    protected Actor2(Game2 game, Registry registry, int mode) {
        super();
        this.mode = mode;
    }

    static void sendCommand(int intValue, int shortValue, int guard) {
        PoolNode packet = PacketFactory.create(MessageType.type9, client.packetWriter.cipher, (byte)80);
        // A short then an int, six bytes together, which matches the weight 6 that type9 declares.
        packet.scene.writeShortAdd(shortValue, (byte)45);
        packet.scene.writeInt(intValue, (byte)20);
        client.packetWriter.queuePacket(packet, (short)10280);
    }
}
