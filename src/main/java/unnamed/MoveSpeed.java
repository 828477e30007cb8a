/*
 * Three shared instances that are compared by identity; id is their only state.
 */
package unnamed;

/**
 * How an actor covers one step of its path. ActorMovement doubles the step for RUN and halves it
 * for SLOW.
 */
public class MoveSpeed {
    static final MoveSpeed SLOW = new MoveSpeed(0);
    static final MoveSpeed WALK = new MoveSpeed(1);
    static final MoveSpeed RUN = new MoveSpeed(2);

    final int id;

    MoveSpeed(int id) {
        this.id = id;
    }
}
