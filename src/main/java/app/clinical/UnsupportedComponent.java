package app.clinical;

/**
 * Dummy component to use where a component type is not supported.
 */
public class UnsupportedComponent extends ReadOnlyControl
{
  public UnsupportedComponent(TemplateComponent poValue)
  {
    super(poValue);
  }

  @Override
  protected Toggleable newWidget(MobileScreen poScreen)
  {
    // A translated placeholder label is shown in place of the component.
    return poScreen.newLabelTranslated("Unsupported component");
  }
}
