/*
 * Orders escalations by the created date that getOutcome returns, as the comparator behind
 * Escalation.sortKey.
 */
package app.clinical;

final class EscalationSortKey extends FieldComparator {
   public FuzzyDate getSortKey(Escalation esc) {
      return esc.getOutcome();
   }

   @Override
   public Comparable sortKeyOf(Object tmp) {
      Escalation esc = (Escalation)tmp;
      return getSortKey(esc);
   }
}
