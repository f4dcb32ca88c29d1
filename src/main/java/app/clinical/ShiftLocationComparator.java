/*
 * Gives FieldComparator three keys for each ShiftDetail: the location or specialty name first,
 * then the formatted id, then the end date. Each override casts its argument to ShiftDetail, so
 * comparing any other type fails with a ClassCastException. The getters are public and can be used
 * on their own to read the same values.
 */
package app.clinical;

final class ShiftLocationComparator extends FieldComparator
{
  @Override
  public Comparable primaryKey(Object obj)
  {
    ShiftDetail detail = (ShiftDetail)obj;
    return getLocation(detail);
  }

  @Override
  public Comparable secondaryKey(Object obj)
  {
    ShiftDetail detail = (ShiftDetail)obj;
    return getFormattedId(detail);
  }

  @Override
  public Comparable tertiaryKey(Object obj)
  {
    ShiftDetail detail = (ShiftDetail)obj;
    return getEndDate(detail);
  }

  public Comparable getLocation(ShiftDetail detail)
  {
    return detail.getLocationOrSpecialtyName();
  }

  public Comparable getFormattedId(ShiftDetail detail)
  {
    return detail.getFormattedId();
  }

  public Comparable getEndDate(ShiftDetail detail)
  {
    return detail.getDtEnded();
  }
}
