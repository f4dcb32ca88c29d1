package app.clinical;

/**
 * A FieldComparator implementation for dated items -- getDate
 */
final class DatedItemDateKey
  extends FieldComparator
{
  public Comparable dateOf(DatedItem3 item) {
    return item.getDate();
  }

  /**
   * Compares items by getDate. Every element must implement DatedItem3.
   */
  @Override
  public Comparable primaryKey(Object x) {
    return dateOf((DatedItem3)x);
  }
}
