/*
 * A Transformer that maps each TeamMember to its staff unique id; TeamMember exposes it as
 * STAFF_ID_EXTRACTOR for DataList mapping.
 */
package app.clinical;

final class StaffIdExtractor extends Transformer
{
  StaffIdExtractor() {}
  
  public String extract(TeamMember item) {
    return item.getStaffUniqueId();
  }

  @Override
  public Object transform(Object item)
  {
    return extract((TeamMember)item);
  }
}
