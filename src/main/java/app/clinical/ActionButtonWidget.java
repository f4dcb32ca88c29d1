/*
 * Wraps one PxAction in a vertical layout holding a single button labelled with the action's name;
 * pressing the button sends "PerformAction", which handleAction turns into a call to perform().
 * initialise shows or hides the whole widget from the action's isVisible().
 */
package app.clinical;

/**
 * Compound widget showing a single button that performs an action.
 */
public class ActionButtonWidget extends CompoundWidgetBase {
  private ButtonEmphasis emphasis = null;
  private PxAction action = null;
  private ButtonWidget button = null;

  public ActionButtonWidget(MobileScreen screen, ButtonEmphasis emphasis, PxAction action) {
    super(screen);
    this.emphasis = emphasis;
    this.action = action;
    // emphasis and action must already be assigned here, because buildLayout reads both of them.
    prepareLayout();
  }

  @Override
  protected ActionableLayout buildLayout(MobileScreen screen2) {
    BoxLayout2 root = screen2.newFlexRow(Orientation.VERTICAL);
    button = screen2.newButtonWithLabel(emphasis, "");
    String name = action.getName();
    button.setText(name);
    button.setActionCommand("PerformAction");
    root.add(button);
    return root;
  }

  @Override
  public void initialise() {
    super.initialise();
    setVisible(action.isVisible());
  }

  @Override
  public boolean handleAction(String action) {
    if (action.equals("PerformAction")) {
      this.action.perform();
      return true;
    }
    return false;
  }
}
