/*
 * One method; callers treat each returned value as a change since their last read, not as a
 * running total.
 */
package unnamed;

/**
 * Source of accumulated mouse wheel rotation; each read returns the total since the last one.
 */
public interface RotationSource {

    int consumeRotation(int unused);
}
