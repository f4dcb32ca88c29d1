/*
 * Groups medication items by their drug type code text, which is returned as each item's group
 * key.
 */
package app.clinical;

/**
 * A ListGrouper implementation keyed on getDrugTypeCodeText
 */
final class LabelKey
  extends ListGrouper
{
  public String labelOf(AbstractMedicationItem item) {
    return item.getDrugTypeCodeText();
  }

  @Override
  public Object groupKey(Object x) {
    return labelOf((AbstractMedicationItem)x);
  }
}
