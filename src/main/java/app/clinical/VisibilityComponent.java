package app.clinical;

/**
 * Read-only {@link Heading} component whose widget is hidden while it is active.
 */
public class VisibilityComponent extends ReadOnlyControl implements EditableComponent
{
  public VisibilityComponent(Heading poValue)
  {
    super(poValue);
  }

  @Override
  protected Toggleable newWidget(MobileScreen poScreen)
  {
    CheckBoxWidget pcBox = poScreen.newAlertTx(((Heading) getEntity()).toRecord());
    pcBox.setChecked(false);
    return pcBox;
  }

  @Override
  public void setActive(boolean bActive)
  {
    // Visible only while inactive. super.setActive is not called.
    getWidget().setVisible(!bActive);
  }

  @Override
  public TemplateComponent getEntity()
  {
    return (TemplateComponent) super.getEntity();
  }

  @Override
  public void reset()
  {
    // Nothing to reset
  }
}
