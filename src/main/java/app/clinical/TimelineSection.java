/*
 * Navigation section that splits the active patient's events of one item type into Current, Future
 * and Past groups, according to two flags on each event.
 */
package app.clinical;

import java.util.LinkedHashMap;

public class TimelineSection extends NavigationAction
{
  //---------------------------------------------------------------------------------

  public String getTitle()
  {
    return MenuDefinitions.navigationTitle(54);
  }

  //---------------------------------------------------------------------------------

  public short getNavigationCode()
  {
    return 4;
  }

  //---------------------------------------------------------------------------------

  public LinkedHashMap getFields()
  {
    // get the active patient summary
    Patient p = PatientCache.getActivePatient();

    // get all the events
    // place into current, future and past
    DataList events = p.getItemsOfType((short) 3);
    DataList current = new DataList();
    DataList future = new DataList();
    DataList past = new DataList();

    for (int i = 0; i < events.size(); i++)
    {
      // Each item must implement both SummaryProvider and EventLike, or the casts fail.
      SummaryProvider sp = (SummaryProvider) events.get(i);
      EventLike evt = (EventLike) sp;
      // Checks run in order, so an event owned by the unit goes to Current even if it is also
      // entered in error. Other entered-in-error events go to Future, and all remaining events to
      // Past.
      if(evt.isOwnedByUnit())
        current.add(sp);
      else if(evt.isEnteredInError())
        future.add(sp);
      else
        past.add(sp);
    }

    DataList currentRows = EventSummaryRow.buildRows(current);
    DataList pastItems = EventSummaryRow.buildRows(past);
    DataList futureRows = EventSummaryRow.buildRows(future);

    LinkedHashMap fields = new LinkedHashMap();
    fields.put(TranslationCalls.translate("Current"), currentRows);
    // Future is added only when it has rows, between the other two; Current and Past are always
    // present, possibly empty.
    if(!DataList.isNullOrEmpty(futureRows))
      fields.put(TranslationCalls.translate("Future"), futureRows);
    fields.put(TranslationCalls.translate("Past"), pastItems);

    return fields;
  }

  //---------------------------------------------------------------------------------

  public int getActionId()
  {
    return 54;
  }

  //----------------------------------------------------------------------------------

  @Override
  public int getPriority()
  {
    return 26;
  }

  //----------------------------------------------------------------------------------

  public boolean isRecordOnly()
  {
    // Record-only state follows the country configuration.
    return CountryConfig.isNotDefaultRegion();
  }
}
