/*
 * Merges providers of single elements and providers of whole collections into one unmodifiable
 * set. It first calls every collection provider once to count the elements and sizes the HashSet
 * from that count. It then adds the singles and afterwards every collected element, so duplicates
 * collapse into one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public final class CompositeSetSupplier<T> implements DaggerProvider {
   public static final int ZERO;
   public final List<DaggerProvider<T>> singles;
   public final List<DaggerProvider<Collection<T>>> collections;

   static {
      ZERO = 0;
      InstanceProviderFactory.create(Collections.EMPTY_SET);
   }

   public CompositeSetSupplier(List singles, List collections) {
      this.singles = singles;
      this.collections = collections;
   }

   @Override
   public final Object get() {
      List<DaggerProvider<T>> singles = this.singles;
      // The count starts at one per single provider, and each collection's size is added to it
      // below.
      int size = singles.size();
      List<DaggerProvider<Collection<T>>> collections = this.collections;
      ArrayList contributions = new ArrayList<>(collections.size());
      int collectionCount = collections.size();

      for(int index = 0; index < collectionCount; ++index) {
         // Each collection provider is called only once, and its result is kept so that the second
         // pass does not call it again.
         Collection<T> collection = collections.get(index).get();
         size += collection.size();
         contributions.add(collection);
      }

      // Capacity sized so the expected elements fit without rehashing
      HashSet set = new HashSet<>(size < 3 ? size + 1 : size < 1073741824 ? (int)((float)size / 0.75F + 1.0F) : Integer.MAX_VALUE);
      // The set above is sized from the total: with 4 singles and collections of 3 and 5, size is
      // 12 and the capacity is (int)(12 / 0.75 + 1) = 17. Below 3 the capacity is size + 1, and at
      // 2^30 or more it is Integer.MAX_VALUE.
      int singleCount = singles.size();

      for(int index = 0; index < singleCount; ++index) {
         T element = singles.get(index).get();
         // A null element throws a NullPointerException here, and that fails the whole get.
         element.getClass();
         set.add(element);
      }

      int contributionCount = contributions.size();

      for(int index = 0; index < contributionCount; ++index) {
         for(Object element : (Collection)contributions.get(index)) {
            element.getClass();
            set.add(element);
         }
      }

      // The returned set may be smaller than the counted size when elements repeat.
      return Collections.unmodifiableSet(set);
   }
}
