/*
 * A menu action that, when performed, adds its subtitle together with its source object to an item
 * list. Its name is the title, its untranslated name is the subtitle, and its action id is -1.
 */
package app.clinical;

class ActionItem2 extends PxAction
{
  private ItemList dataSource = null;
  private Object source = null;
  private String title = null;
  private String subtitle = null;
  
  public ActionItem2(ItemList dataSource, Object source, String title, String subtitle)
  {
    this.dataSource = dataSource;
    this.source = source;
    this.title = title;
    this.subtitle = subtitle;
  }
  
  @Override
  protected void performAction()
  {
    dataSource.addItem(subtitle, source);
  }

  @Override
  public String getName()
  {
    return title;
  }

  @Override
  public String getUntranslatedName()
  {
    return subtitle;
  }

  @Override
  public int getActionId()
  {
    return -1;
  }
}
