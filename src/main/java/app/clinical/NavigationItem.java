/*
 * Menu entry for one medical-record section, built from an action id. Label, id and title come
 * from the NavigationAction for that id, and opening it points the shared MedicalRecordScreen at
 * that section.
 */
package app.clinical;

public class NavigationItem extends ScreenMenuItem
{
  private NavigationAction navigationItem = null;

  public NavigationItem(int action_id)
  {
    super(true);

    // The constructor argument only selects the NavigationAction; getActionId reports that
    // action's id, not the argument itself.
    navigationItem = NavigationAction.forAction(action_id);
  }

  @Override public String getPageName()
  {
    return (navigationItem.getLabel());
  }

  @Override public int getActionId()
  {
    return (navigationItem.getActionId());
  }

  /**
   * Sets the section on the shared screen before returning it, so the screen shows this entry's
   * section when it opens.
   */
  @Override public MobileScreen createScreen()
  {
    MedicalRecordScreen record = MedicalRecordScreen.getInstance();

    record.setCurrentScreenNavigationId(getActionId());

    return (record);
  }

  @Override public String getName()
  {
    return (navigationItem.getTitle());
  }

  @Override public boolean isVisible()
  {
    return (navigationItem.isRecordOnly());
  }

  /**
   * Only navigation actions with ids 54 and 57 count as single actions, so only those can be
   * pinned or saved through MenuItems.
   */
  @Override
  public boolean isSingleAction()
  {
    int action_id = navigationItem.getActionId();

    return ((action_id == 57) || (action_id == 54));
  }
}
