/*
 * Gives a FilterableSearch its match key for staff recipients: each option is a TextRadioButton,
 * matched by its visible label text when TaskEditPanel filters its staff list.
 */
package app.clinical;

import app.ui.windows.screen.widget.TextRadioButton;

class StaffOptionLabeler extends FilterableSearch {
    final TaskEditPanel owner;


    StaffOptionLabeler(TaskEditPanel taskEditPanel) {
        owner = taskEditPanel;
    }

    public String textOf(TextRadioButton trb) {
        return trb.getText();
    }

    /**
     * Throws ClassCastException if the searched list holds anything other than TextRadioButton.
     */
    @Override
    public String toKey(Object object) {
        return textOf((TextRadioButton) object);
    }
}
