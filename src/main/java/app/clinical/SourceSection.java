/*
 * Navigation section for one DocumentFolder. Its title is the folder's, its groups are the folder
 * filtered to the active patient at call time, and it is hidden by default and disabled.
 */
package app.clinical;

import java.util.LinkedHashMap;

public final class SourceSection extends NavigationAction
{
  DocumentFolder source       = null;

  public SourceSection(DocumentFolder source)
  {
    this.source = source;
  }

  public String getTitle()
  {
    return source.getTitle();
  }

  public short getNavigationCode()
  {
    return 0;
  }

  public LinkedHashMap getFields()
  {
    Patient myPatient = PatientCache.getActivePatient();
    return source.filtered(myPatient);
  }

  public int getActionId()
  {
    return 0;
  }

  public boolean isVisibleByDefault()
  {
    return false;
  }

  public boolean isEnabled()
  {
    return false;
  }
}
