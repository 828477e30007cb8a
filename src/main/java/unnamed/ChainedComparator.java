/*
 * Comparator base that forwards comparisons to a delegate. chain appends a comparator after the
 * last ChainedComparator in the delegate chain, and compareWith answers 0 while no delegate is
 * set.
 */
package unnamed;

import java.util.Comparator;

public abstract class ChainedComparator implements Comparator {

      Comparator delegate;

      protected ChainedComparator() {
            // default constructor
      }

      @Override
      public boolean equals(Object obj) {
            return super.equals(obj);
      }

      /**
       * Recurses through ChainedComparator delegates; when the delegate is some other Comparator,
       * the new one is not attached.
       */
      final void chain(Comparator comparator, int ignored) {
            if (null == this.delegate) {
                  this.delegate = comparator;
            } else if (this.delegate instanceof ChainedComparator) {
                  ChainedComparator head = (ChainedComparator) this.delegate;
                  head.chain(comparator, -199619834);
            }
      }

      protected final int compareWith(SortableItem a, SortableItem b, int ignored) {
            return null == this.delegate ? 0 : this.delegate.compare(a, b);
      }

}
