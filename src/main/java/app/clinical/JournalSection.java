/*
 * Navigation section for the patient journal, whose single unnamed group holds summaries built by
 * the inherited getSummaries with no event list supplied.
 */
package app.clinical;

import java.util.LinkedHashMap;

public class JournalSection extends NavigationAction
{
  //---------------------------------------------------------------------------------

  public String getTitle()
  {
    return MenuDefinitions.navigationTitle(52);
  }

  //---------------------------------------------------------------------------------

  public short getNavigationCode()
  {
    return 2;
  }

  //---------------------------------------------------------------------------------

  @Override
  public boolean isHidden()
  {
    // Hidden whenever the configured infinite-scroll batch size is positive; zero or a negative
    // value keeps it shown.
    return ClientProperties.getInt(ConfigKey.AIRMID_BRIGID_JOURNAL_INFINITE_SCROLL_BATCH_SIZE) > 0;
  }

  //---------------------------------------------------------------------------------

  public LinkedHashMap getFields()
  {
    DataList allItems = getSummaries((DataList)null);
    return CollectionUtils.singletonMap("", allItems);
  }

  //---------------------------------------------------------------------------------

  @Override
  protected boolean showsFitnessToggle()
  {
    // Opts this section into the fitness toggle that the base class offers.
    return true;
  }

  //---------------------------------------------------------------------------------

  public int getActionId()
  {
    return 52;
  }

  //---------------------------------------------------------------------------------

  public boolean isAvailable()
  {
    // Always reports not available, independent of the hidden setting.
    return false;
  }
}
