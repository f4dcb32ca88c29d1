/*
 * Menu entry for the medical record, shown as "Medical Record" with action id 50. Its screen is
 * the shared MedicalRecordScreen instance, and its shared actions are the seven record-section
 * NavigationItems from MenuItems.
 */
package app.clinical;

public class FullHistoryItem extends ScreenMenuItem
{
  public FullHistoryItem()
  {
    super(true);
  }

  @Override public String getPageName()
  {
    return ("pat_my_full_history");
  }

  @Override public int getActionId()
  {
    return (50);
  }

  @Override public MobileScreen createScreen()
  {
    // Returns the shared instance rather than a new screen, so NavigationItem entries open the
    // same screen object.
    return (MedicalRecordScreen.getInstance());
  }

  /**
   * Builds a new list on each call, in the same section order as the record-section fields in
   * MenuItems.
   */
  @Override protected DataList getSharedActions()
  {
    DataList list = new DataList();

    list.add(MenuItems.recordSectionOne);
    list.add(MenuItems.recordSectionTwo);
    list.add(MenuItems.recordSectionThree);
    list.add(MenuItems.recordSectionFour);
    list.add(MenuItems.recordSectionFive);
    list.add(MenuItems.recordSectionSix);
    list.add(MenuItems.recordSectionSeven);

    return (list);
  }

  @Override public boolean isSingleAction()
  {
    return (true);
  }

  /**
   * getName translates the label while getUntranslatedName returns the raw text, so both must
   * change together.
   */
  @Override public String getName()
  {
    return (Messages.translate("Medical Record"));
  }

  @Override public String getUntranslatedName()
  {
    return ("Medical Record");
  }
}
