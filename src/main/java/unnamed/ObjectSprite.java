/*
 * The constructor looks up the sequence once. With transformId -1 the sprite starts finished and
 * never draws. update is given elapsed ticks and only moves forward. getChild builds a fresh model
 * for the current frame on every draw and returns null once finished. finish calls unlinkDual and
 * unlink to drop the sprite's links.
 */
package unnamed;

/**
 * A spot animation played at a point of the scene: it starts at startCycle, steps through its
 * sequence's frames and is finished after the last one.
 */
public class ObjectSprite extends RenderNode {
    int spotAnimId;
    int plane;
    int regionX;
    int regionY;
    int regionZ;
    /**
     * Stored only; update does not look at it.
     */
    int startCycle;
    boolean finished;
    ObjectDefinition sequence;
    /**
     * frameIndex indexes both frameIds and frameLengths; frameCycle counts ticks spent in the
     * current frame.
     */
    int frameIndex;
    int frameCycle;

    ObjectSprite(int spotAnimId, int plane, int regionX, int regionY, int regionZ, int startCycle) {
        this.spotAnimId = spotAnimId;
        this.plane = plane;
        this.regionX = regionX;
        this.regionY = regionY;
        this.regionZ = regionZ;
        this.startCycle = startCycle;
        int sequenceId = SpotAnimDefs.get(spotAnimId, 0).transformId;
        if (sequenceId != -1) {
            this.sequence = ConfigLoader.loadConfig(sequenceId, 0);
        } else {
            this.finished = true;
        }
    }

    /**
     * Advances the animation by cycles ticks; frame lengths come from the sequence's frameLengths.
     */
    final void update(int cycles, int unused) {
        if (finished) {
            return;
        }
        frameCycle += cycles;
        // The comparison is strict, so a count equal to the frame length stays on that frame. For
        // example, with lengths {4,4,4}, frameCycle 3 and update(6): 9 becomes 5 on frame 1, then
        // 1 on frame 2, and the loop stops.
        while (frameCycle > sequence.frameLengths[frameIndex]) {
            frameCycle -= sequence.frameLengths[frameIndex];
            frameIndex++;
            // Passing the last frame ends the animation; the leftover frameCycle is kept but no
            // longer used.
            if (frameIndex >= sequence.frameIds.length) {
                finished = true;
                return;
            }
        }
    }

    /**
     * Takes the sprite off the list it is drawn from.
     */
    void finish() {
        unlinkDual();
        unlink();
    }

    @Override
    protected final Model getChild(int unused) {
        return finished ? null : SpotAnimDefs.get(spotAnimId, 0).buildModel(frameIndex, 0);
    }

    /**
     * Whether the local player's own name is shown over them (overlay mode bit 8).
     */
    static boolean isDisplayed(int unused) {
        // Tests only the value 8 bit of client.overlayMode; other bits are ignored.
        return (client.overlayMode & 8) != 0;
    }
}
