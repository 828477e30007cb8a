/*
 * Advances and draws every projectile once per frame from a shared ring, then removes the ones
 * whose flight is over.
 */
package unnamed;

/**
 * The projectiles in flight. clear moves each one on by the frame's ticks and adds it to the
 * scene for this frame, dropping those whose flight has ended.
 */
public class ActorManager {
    static final IterableRing projectiles = new IterableRing();

    static void clear(int unused) {
        // Expired projectiles are gathered here and unlinked only after the walk, so the ring is
        // not changed under its own cursor.
        java.util.List<Projectile> done = new java.util.ArrayList<>();
        for (Projectile projectile = (Projectile) projectiles.getFirst(); projectile != null; projectile = (Projectile) projectiles.next()) {
            // A projectile is still drawn on its endCycle itself; one whose startCycle is still
            // ahead stays in the ring but is neither moved nor drawn.
            if (client.cycle > projectile.endCycle) {
                done.add(projectile);
            } else if (client.cycle >= projectile.startCycle) {
                projectile.advance(client.clientTime, 0);
                SceneHolder.scene.submit(ValueComparator.sharedValue, (int) projectile.posX, (int) projectile.posY, (int) projectile.height, 60, projectile, projectile.yaw, -1L, false);
            }
        }
        for (Projectile projectile : done) {
            projectile.unlinkDual();
        }
    }
}
