/*
 * Menu entry that opens a new GoalsTabScreen under action id 70. It is a single action and is
 * hidden when Session2 reports the UK environment.
 */
package app.clinical;

public class GoalsItem extends ScreenMenuItem
{
  public GoalsItem()
  {
    super(true);
  }

  @Override
  public MobileScreen createScreen()
  {
    return (new GoalsTabScreen());
  }

  @Override
  public int getActionId()
  {
    return (70);
  }

  @Override
  public String getPageName()
  {
    return ("pat_goals");
  }

  @Override public boolean isSingleAction()
  {
    return (true);
  }

  @Override public boolean isVisible()
  {
    return !Session2.isUkEnvironment();
  }
}
