/*
 * Status-bar action that opens a notes editor for one template component. It loads that
 * component's notes into a new panel, shows the panel, and only then calls onBeforeShow.
 */
package app.clinical;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

import app.ui.windows.screen.widget.WidgetUtils;

public class AddNotesAction extends StatusBarAction {
  private TemplateComponent2 event = null;
  public AddNotesAction(TemplateComponent2 event) {
    this.event = event;
  }
  @Override
  public void performAction (ActionEvent actionEvent) {
    NotesEditPanel screen = new NotesEditPanel();
    screen.loadNotes(event);
    WidgetUtils.showPanel(screen);
    screen.onBeforeShow();
  }
  @Override
  public Icon getIcon() {
    boolean hasNotes = false;
    if(event != null)
      hasNotes = !StringUtils.isEmpty(event.getNotes());
    // The first effect flag is true when the notes are empty, and also when the component is null.
    return IconFactory.effectIcon("res\\windows\\patientRecord\\", "Notes.png", !hasNotes, false, null, null);
  }
  @Override
  public String getLabel() {
    return "Add notes";
  }
}
