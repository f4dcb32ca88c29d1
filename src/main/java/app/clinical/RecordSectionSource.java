/*
 * Navigation entry that shows the active patient's events recorded with one code. getFields looks
 * the events up on each call, turns them into summary rows and returns them under an empty key;
 * the title is the code's description, and the action reports itself as hidden by default and
 * disabled.
 */
package app.clinical;

import java.util.LinkedHashMap;

/**
 * Displays the notes linked to a specific code.
 *
 */
public class RecordSectionSource extends NavigationAction {

    private ReadCode code = null;

    public RecordSectionSource(ReadCode code) {
        this.code = code;
    }

    @Override
    public String getTitle() {
        return this.code.getDescription();
    }

    @Override
    public short getNavigationCode() {
    	return 0;
    }

    @Override
    public LinkedHashMap getFields() {
        DataList notes = ClinicalEvent.findByCodeObject(PatientCache.getActivePatient(),
            this.code);
        notes = EventSummaryRow.buildRows(notes);

        LinkedHashMap result = new LinkedHashMap();
        result.put("", notes);

        return result;
    }

    @Override
    public int getActionId() {
        return 0;
    }

    @Override
    public boolean isVisibleByDefault() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

}
