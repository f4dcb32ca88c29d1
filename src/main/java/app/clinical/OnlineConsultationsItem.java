/*
 * Survey-list menu entry for online consultations under action id 62. It lists
 * Template.getAvailableTemplates(true), is visible only when that list is non-empty, and labels
 * each organisation with its "OnlineConInfoMsg" preference.
 */
package app.clinical;

import java.util.Collection;

public class OnlineConsultationsItem
      extends SurveyListMenuItem
{
  public OnlineConsultationsItem()
  {
    setName("Online Consultations");
  }

  @Override
  public int getActionId()
  {
    return (62);
  }

  @Override
  protected DataList getTemplates()
  {
    return (Template.getAvailableTemplates(true));
  }

  @Override
  protected String getEmptyMessage()
  {
    String message = "There are currently no Online Consultations available.";
    String out = Messages.translate(message);

    return (out);
  }

  /**
   * Fetches the templates again on each call, so visibility follows the current template set.
   */
  @Override
  public boolean isVisible()
  {
    DataList items = getTemplates();

    return (!CollectionUtils.isEmpty((Collection) items));
  }

  /**
   * Returns an empty string when the organisation or its preference is missing.
   */
  @Override
  protected String getLabel(Organisation organisation)
  {
    String out = "";

    if (organisation != null)
    {
      OrganisationPreference message = organisation.findPreference("OnlineConInfoMsg");

      if (message != null)
      {
        out = message.getSetting();
      }
    }

    return (out);
  }
}
