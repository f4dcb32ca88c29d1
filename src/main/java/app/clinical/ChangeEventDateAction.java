/*
 * Status-bar action that opens a date panel bound to one template component. Its calendar icon
 * gets an effect when the component has no event date or is null.
 */
package app.clinical;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

import app.ui.windows.screen.widget.WidgetUtils;

public class ChangeEventDateAction extends StatusBarAction {
  private TemplateComponent2 event = null;
  public ChangeEventDateAction(TemplateComponent2 event) {
    this.event = event;
  }
  @Override
  public void performAction (ActionEvent actionEvent) {
    EventDatePanel dialog = new EventDatePanel();
    dialog.bindEntity(event);
    WidgetUtils.showPanel(dialog);
    // onBeforeShow runs only after showPanel has displayed the dialog, the same order the notes
    // action uses.
    dialog.onBeforeShow();
  }
  @Override
  public Icon getIcon() {
    boolean hasEvent = false;
    if(event != null)
      hasEvent = event.getDEvent() != null;
    return IconFactory.effectIcon("res\\windows\\patientRecord\\", "Calendar.png", !hasEvent, false, null, null);
  }
  @Override
  public String getLabel() {
    return "Change event date";
  }
}
