/*
 * Checks whether the set holds every element that MathUtils.divisors returns for an Integer value,
 * and prints a dot to standard output each time it does not.
 */
package app.clinical;

import java.util.Set;

final class ContainsAllPredicate implements SetPredicate {
   public boolean isPresent(Integer value, Set set) {
      boolean isPresent = set.containsAll(MathUtils.divisors(value));
      if (!isPresent) System.out.print('.');
      return isPresent;
   }
   
   @Override
   public boolean test(Object value, Set set) {
      return isPresent((Integer)value, set);
   }
}
