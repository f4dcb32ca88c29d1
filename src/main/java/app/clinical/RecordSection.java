/*
 * Navigation section whose groups come straight from DocumentFolder.buildFolders for the active
 * patient.
 */
package app.clinical;

import java.util.LinkedHashMap;

public final class RecordSection extends NavigationAction
{
  public String getTitle()
  {
    return MenuDefinitions.navigationTitle(55);
  }

  //----------------------------------------------------------------------

  public short getNavigationCode()
  {
    return 37;
  }

  //----------------------------------------------------------------------

  public LinkedHashMap getFields()
  {
    // get the active patient summary
    Patient p = PatientCache.getActivePatient();

    // get the structured groupings...
    LinkedHashMap folders = DocumentFolder.buildFolders(p);

    // The map is returned as built, so its keys and their order are whatever buildFolders
    // produces.
    return folders;
  }

  //----------------------------------------------------------------------

  public int getActionId()
  {
    return 55;
  }

  //----------------------------------------------------------------------

  public boolean isAvailable()
  {
    // Always not available; its priority is fixed at 30.
    return false;
  }

  //---------------------------------------------------------------------------

  @Override
  public int getPriority()
  {
    return 30;
  }
}
