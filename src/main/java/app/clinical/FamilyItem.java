/*
 * Menu entry that builds a new FamilyRecordsScreen each time it is opened. It is always visible
 * and counts as a single action, so MenuItems can offer it for pinning.
 */
package app.clinical;

public class FamilyItem extends ScreenMenuItem
{
  public FamilyItem()
  {
    super(true);

    setName("Family");
  }

  @Override public MobileScreen createScreen()
  {
    return (new FamilyRecordsScreen());
  }

  @Override public String getPageName()
  {
    return ("pat_family_records");
  }

  @Override public int getActionId()
  {
    return (8);
  }

  @Override public boolean isVisible()
  {
    return (true);
  }

  @Override public boolean isSingleAction()
  {
    return (true);
  }
}
