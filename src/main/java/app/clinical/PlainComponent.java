/*
 * Shows the line-drawing item as a plain divider with no value.
 */
package app.clinical;

public class PlainComponent extends ReadOnlyControl
{
  public PlainComponent(LineDrawingItem poValue)
  {
    super(poValue);
  }

  @Override
  protected Toggleable newWidget(MobileScreen poScreen)
  {
    return poScreen.newDivider();
  }
}
