/*
 * Gives FieldComparator two keys for each ShiftDetail: its start date as the primary key and its
 * end date as the secondary key. Each override casts its argument, so only ShiftDetail items may
 * be compared.
 */
package app.clinical;

final class ShiftDateComparator extends FieldComparator
{
  @Override
  public Comparable primaryKey(Object obj)
  {
    ShiftDetail detail = (ShiftDetail)obj;
    return getStartDate(detail);
  }

  @Override
  public Comparable secondaryKey(Object obj)
  {
    ShiftDetail detail = (ShiftDetail)obj;
    return getEndDate(detail);
  }

  public Comparable getStartDate(ShiftDetail detail)
  {
    return detail.getDtStart();
  }

  public Comparable getEndDate(ShiftDetail detail)
  {
    return detail.getDtEnded();
  }
}
