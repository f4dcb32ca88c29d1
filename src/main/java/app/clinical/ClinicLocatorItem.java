/*
 * Menu entry that names the clinic locator page with action id 13 and takes all its behaviour from
 * DirectActionMenuItem.
 */
package app.clinical;

public class ClinicLocatorItem extends DirectActionMenuItem
{
  public ClinicLocatorItem()
  {
    setName("Clinic Locator");
  }

  @Override public String getPageName()
  {
    return ("patientrecord_clinic_locator");
  }

  @Override public int getActionId()
  {
    return (13);
  }
}
