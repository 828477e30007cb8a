/*
 * Drives ActorMovement.moveActor tick by tick on a Player centred on tile 50,50, checks the fine
 * coordinates it reaches, and checks one turn made through
 * SocialActionHandler.turnEntityTowardsTarget. setUp resets the static client cycle and local
 * player before each test, so results do not depend on test order.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
        // setPosition centres the actor, so fineX and fineY both become 50 * 128 + 64 = 6464.
        player.setPosition(50, 50, (byte) 0);
        player.orientation = 1536;
        player.targetOrientation = 1536;
    }

    @Test
    void walkingEastCoversFourUnitsATickUntilTheTileIsReached() {
        player.move(4, MoveSpeed.WALK);
        int startX = player.fineX;
        ActorMovement.moveActor(player, 0, (byte) 0);
        assertEquals(startX + 4, player.fineX);
        assertEquals(50 * 128 + 64, player.fineY);
        // The next tile centre is 128 units away, so walking at 4 a tick takes 32 ticks; the cap
        // of 40 stops a stalled path from looping forever.
        for (int tick = 0; tick < 40 && player.pathLength > 0; ++tick) {
            ActorMovement.moveActor(player, 0, (byte) 0);
        }
        assertEquals(0, player.pathLength);
        assertEquals(51 * 128 + 64, player.fineX);
    }

    @Test
    void runningDoublesAndSlowHalvesTheStep() {
        player.move(4, MoveSpeed.RUN);
        int startX = player.fineX;
        ActorMovement.moveActor(player, 0, (byte) 0);
        assertEquals(startX + 8, player.fineX);

        Player slow = new Player();
        slow.setPosition(50, 50, (byte) 0);
        slow.orientation = 1536;
        slow.targetOrientation = 1536;
        slow.move(4, MoveSpeed.SLOW);
        ActorMovement.moveActor(slow, 0, (byte) 0);
        assertEquals(startX + 2, slow.fineX);
    }

    @Test
    void aWaypointMoreThanTwoTilesAwaySnapsAtOnce() {
        // Tile 60 is ten tiles from 50, past the two-tile limit, so fineX jumps straight to 60 *
        // 128 + 64 = 7744.
        player.pathX[0] = 60;
        player.pathLength = 1;
        ActorMovement.moveActor(player, 0, (byte) 0);
        assertEquals(60 * 128 + 64, player.fineX);
        assertEquals(0, player.pathLength);
    }

    @Test
    void leavingTheSceneSnapsBackToTheFirstPathEntry() {
        // A fineX of 50 lies far from the actor's tile, so moveActor returns it to the centre of
        // path entry 0 and clears both animations.
        player.fineX = 50;
        player.pathLength = 0;
        ActorMovement.moveActor(player, 0, (byte) 0);
        assertEquals(50 * 128 + 64, player.fineX);
        assertTrue(player.sequence == -1 && player.spotAnimation == -1);
    }

    @Test
    void anInstantTurnTheShortWayRoundEndsAtTheTargetAngle() {
        player.orientation = 0;
        player.pendingOrientation = 1536;
        player.turnRate = 32;
        player.interactingIndex = -1;
        // With instantTurn set, orientation reaches 1536 in a single call instead of stepping by
        // turnRate 32.
        player.instantTurn = true;
        SocialActionHandler.turnEntityTowardsTarget(player, 0);
        assertEquals(1536, player.orientation);
    }
}
