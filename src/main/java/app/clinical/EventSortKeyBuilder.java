/*
 * Builds a text sort key for events: the event date as fixed-width digits, then the lower-cased
 * display-name words in reverse order.
 */
package app.clinical;

import java.text.SimpleDateFormat;

final class EventSortKeyBuilder extends FieldComparator
{
  private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");

  public String buildSortKey(PatientEvent event)
  {
    FuzzyDate date = event.getDtEvent();
    String dateStr = date.format(this.dateFormat);

    String name = event.getDisplayName();
    name = name.toLowerCase();
    StringBuilder sb = new StringBuilder();

    sb.append(dateStr);

    // For a name "Ann Lee" the key ends "_lee_ann", so events at the same minute sort by the last
    // word.
    DataList nameParts = StringUtils.split(name, " ");

    // name words are appended last word first
    for (int i = nameParts.size() - 1; i >= 0; i--) {
      String part = (String)nameParts.get(i);
      sb.append("_");
      sb.append(part);
    }
    return sb.toString();
  }

  @Override
  public Comparable getPrimaryKey(Object o)
  {
    return buildSortKey((PatientEvent)o);
  }
}
