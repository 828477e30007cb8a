package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ActorMovementTest {

    Player player;

    @BeforeEach
    void setUp() {
        client.cycle = 100;
        LocalPlayerHolder.localPlayer = null;
        player = new Player();
        player.setPosition(50, 50, (byte) 0);
        player.walkAnim = 1536;
        player.pathEnd = 1536;
    }

    @Test
    void walkingEastCoversFourUnitsATickUntilTheTileIsReached() {
        player.move(4, MoveSpeed.WALK);
        int startX = player.gender;
        ActorMovement.moveActor(player, 0, (byte) 0);
        assertEquals(startX + 4, player.gender);
        assertEquals(50 * 128 + 64, player.queueHead);
        for (int tick = 0; tick < 40 && player.pathStep > 0; ++tick) {
            ActorMovement.moveActor(player, 0, (byte) 0);
        }
        assertEquals(0, player.pathStep);
        assertEquals(51 * 128 + 64, player.gender);
    }

    @Test
    void runningDoublesAndSlowHalvesTheStep() {
        player.move(4, MoveSpeed.RUN);
        int startX = player.gender;
        ActorMovement.moveActor(player, 0, (byte) 0);
        assertEquals(startX + 8, player.gender);

        Player slow = new Player();
        slow.setPosition(50, 50, (byte) 0);
        slow.walkAnim = 1536;
        slow.pathEnd = 1536;
        slow.move(4, MoveSpeed.SLOW);
        ActorMovement.moveActor(slow, 0, (byte) 0);
        assertEquals(startX + 2, slow.gender);
    }

    @Test
    void aWaypointMoreThanTwoTilesAwaySnapsAtOnce() {
        player.pathX[0] = 60;
        player.pathStep = 1;
        ActorMovement.moveActor(player, 0, (byte) 0);
        assertEquals(60 * 128 + 64, player.gender);
        assertEquals(0, player.pathStep);
    }

    @Test
    void leavingTheSceneSnapsBackToTheFirstPathEntry() {
        player.gender = 50;
        player.pathStep = 0;
        ActorMovement.moveActor(player, 0, (byte) 0);
        assertEquals(50 * 128 + 64, player.gender);
        assertTrue(player.overheadId == -1 && player.targetIndex == -1);
    }

    @Test
    void queuedSoundPlaysOnceItsDelayRunsOutAndOutOfRangeOnesAreDropped() {
        ParamDefinition.sharedCache = new Canvas2();
        SceneUpdater.sceneState = new Resampler(22050, 22050);
        MusicListener.mixer = new BufferPool();
        client.musicPending = false;
        player.setPosition(50, 50, (byte) 0);
        LocalPlayerHolder.localPlayer = player;
        client.soundEffectCount = 0;
        ResultTask.queueSound(7, 1, 0, 0);
        ResultTask.queueSound(8, 1, 0, 0);
        // the second sound is an area sound 20 tiles away with a range of 5 tiles
        client.soundEffectLocations[1] = (70 << 16) + (50 << 8) + 5;
        client.soundEffects[0] = SoundEffectTest.effect(1, 1000, 255, 0, 100, 0, 0);
        client.soundEffects[1] = client.soundEffects[0];

        AnimationFrames.updateSpotAnims(0);
        assertNotNull(MusicListener.mixer.streams.nextFromHead());
        assertNull(MusicListener.mixer.streams.nextFromCursor());
        assertEquals(-100, client.soundEffectDelays[0]);
        assertEquals(-100, client.soundEffectDelays[1]);
        AnimationFrames.updateSpotAnims(0);
        assertEquals(0, client.soundEffectCount);
    }
}
