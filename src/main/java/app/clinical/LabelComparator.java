/*
 * Gives FieldComparator each LabelSource item's getSortKey as its sort value; any item that is not
 * a LabelSource fails the cast.
 */
package app.clinical;

final class LabelComparator extends FieldComparator {
   public String extractSortKey(LabelSource l) {
      return l.getSortKey();
   }

   @Override
   public Comparable getSortValue(Object item) {
      return extractSortKey((LabelSource)item);
   }
}
