/*
 * Describes one patient-record navigation section whose content is the active patient's items
 * matching a single stored filter type. Instances come only from the static create method, which
 * looks up the title from the section id and wraps the filter type in a one-element list;
 * getFields applies that list to the active patient each time it is called.
 */
package app.clinical;

import java.util.LinkedHashMap;

public class ClinicalSection extends NavigationAction
{
  private int sectionId = -1;
  private String title = "";
  private short filterType = -1;
  /**
   * One-element list holding the filter type passed to create; it is handed to
   * Patient.getItemsForSection on every getFields call.
   */
  private DataList dataItems = null;
  private int displayOrder      = -1;

  //---------------------------------------------------------------------------

  private ClinicalSection(int i_sectionId, String strTitle, short sType, DataList i_dataItems, int displayOrder)
  {
    this.sectionId = i_sectionId;
    this.title = strTitle;
    this.filterType = sType;
    this.dataItems = i_dataItems;
    this.displayOrder = displayOrder;
  }

  //---------------------------------------------------------------------------

  public String getTitle()
  {
    return title;
  }

  //---------------------------------------------------------------------------

  public short getNavigationCode()
  {
    return filterType;
  }

  //---------------------------------------------------------------------------

  public LinkedHashMap getFields()
  {
    // get the active patient summary
    Patient p = PatientCache.getActivePatient();
    // The active patient is read on each call, so switching patients changes the result without
    // rebuilding the section.
    DataList filteredItems = p.getItemsForSection(dataItems);

    return CollectionUtils.singletonMap("", filteredItems);
  }

  //---------------------------------------------------------------------------

  public int getActionId()
  {
    return sectionId;
  }

  //---------------------------------------------------------------------------

  public static ClinicalSection create(int sectionId, short sType, short type,
                                       int priority)
  {
    String title = MenuDefinitions.navigationTitle(sectionId);
    DataList dataFilters = DataList.ofShorts(new short[]{type});
    ClinicalSection cs = new ClinicalSection(sectionId, title, sType, dataFilters, priority);

    return cs;
  }

  @Override
  public int getPriority()
  {
    return displayOrder;
  }

  /**
   * Is this action only suitable for providing feedback/information?
   * @return true if no action can be carried out, otherwise false.
   */
  public boolean isRecordOnly()
  {
    // Only two section ids consult the country configuration; every other id reports record-only.
    if(sectionId == 57)
      return CountryConfig.isNotCountryCode();
    else if(sectionId == 56)
      return CountryConfig.isPartialRegion();

    return true;
  }
}
