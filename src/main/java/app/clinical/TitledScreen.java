/*
 * A screen that shows a table model in a paged scroll panel under a title; show pushes a new one
 * onto the navigator.
 */
package app.clinical;

public class TitledScreen extends MobileScreen
{
  private PagedScrollPanel widget = null;
  private TableModel2 model = null;
  
  public TitledScreen(String title, TableModel2 model)
  {
    setTitle(title);
    this.model = model;
  }

  @Override
  public Toggleable createLayout()
  {
    widget = new PagedScrollPanel(this, model);
    
    return widget;
  }

  @Override
  public boolean isSavable(Toggleable layout)
  {
    return true;
  }

  public static void show(String title, TableModel2 model)
  {
    ScreenNavigator.push(new TitledScreen(title,model));
  }
  
}
