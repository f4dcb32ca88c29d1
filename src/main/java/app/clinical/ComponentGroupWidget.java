/*
 * Builds a vertical column with one editor widget for each flagged component in the group, in list
 * order.
 */
package app.clinical;

/** Widget to contain a group of actionable {@link FlaggedComponent}s. */
public final class ComponentGroupWidget extends ReadOnlyControl
{
  /** Constructor */
  public ComponentGroupWidget(ActionsGroup poGroup)
  {
    super(poGroup);
  }

  /** {@inheritDoc} */
  @Override
  protected Toggleable newWidget(MobileScreen poScreen)
  {
    BoxLayout2 oComponents = poScreen.newFlexRow(Orientation.VERTICAL);
    ActionsGroup oGroup = (ActionsGroup) getEntity();
    DataList oComponentChildren = oGroup.toRecord();
    for (int iNxt = 0; iNxt < oComponentChildren.size(); iNxt++)
    {
      FlaggedComponent oEditor = (FlaggedComponent) oComponentChildren.get(iNxt);
      // Each child creates its own editor and builds that editor's widget on the same screen.
      oComponents.add(oEditor.createEditor().buildWidget(poScreen));
    }
    return oComponents;
  }
}
