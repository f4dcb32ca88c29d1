/*
 * Status-bar action that lets the user pick preset notes for a component. It reads the component's
 * preset list, titles a quick-note dialog with the component's description, and fills and shows
 * that dialog.
 */
package app.clinical;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

import app.ui.windows.screen.widget.WidgetUtils;

public class AddPresetNotesAction extends StatusBarAction {
    private PresetNotesComponent source = null;
    public AddPresetNotesAction(PresetNotesComponent source) {
        this.source = source;
    }
    @Override
    public void performAction (ActionEvent actionEvent) {
        DataList presetNotes = source.getPresetNotes();
        // For example, a description of "Blood pressure" gives the title "Choose preset notes for
        // Blood pressure".
        String title = "Choose preset notes for "+source.getComponentDescription();
        QuickNoteListDialog dialog = new QuickNoteListDialog();
        // The dialog receives the source component itself, not only its list and title.
        dialog.populate(title, presetNotes, source);
        WidgetUtils.showPanel(dialog);
    }
    @Override
    public Icon getIcon() {
        return IconFactory.plainIcon("res\\windows\\patientRecord\\", "AddFromList.png");
    }
    @Override
    public String getLabel() {
        return "Add Preset";
    }
}
