package unnamed;

/**
 * A table whose pages can be walked in order.
 */
public interface PageIterable extends Iterable {
}
