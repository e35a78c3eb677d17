package walk.model;

/**
 * Any object which is in a time domain
 *
 */
public interface Timeable {

    /**
     * Implementations may return null before the bounds are set.
     */
    Long getBeginMicroseconds();

    Long getEndMicroseconds();
}
