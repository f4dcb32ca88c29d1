/*
 * Menu entry that opens a new ImportReadingsScreen under action id 31. It is marked as a single
 * action, so MenuItems can pin it.
 */
package app.clinical;

public class ImportReadingsItem extends ScreenMenuItem
{
  public ImportReadingsItem()
  {
    super(false);

    setName("Import Readings");
  }

  @Override public String getPageName()
  {
    return ("pat_import_readings");
  }

  @Override public int getActionId()
  {
    return (31);
  }

  @Override public MobileScreen createScreen()
  {
    return (new ImportReadingsScreen());
  }

  @Override public boolean isSingleAction()
  {
    return (true);
  }
}
