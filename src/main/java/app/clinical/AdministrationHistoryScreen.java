/*
 * Screen listing past administrations for a set of medications, with one MedicationHistoryPanel
 * per medication, filtered by a cutoff date. The content area holds a date field bound to the
 * cutoff property. Editing that field notifies this screen, which calls refreshPanels to redo the
 * listing.
 */
package app.clinical;

import java.util.Collections;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DateField;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Screen for selection of administrations.
 */
public final class AdministrationHistoryScreen extends EntitySelectionPanel implements SelectionListener, SourceObject {

    /**
     * The medications to display administrations for
     */
    private DataList administrations = new DataList();
    /**
     * The first date we are to display administrations for. All dates before this one are skipped.
     */
    private FuzzyDate dtAdministrationCutoff = FuzzyDate.ofRelative(-7,5);

    /**
     * The list must hold HospitalMedication objects, because buildPanels casts each element to
     * that type.
     */
    public AdministrationHistoryScreen(DataList medications) {
        this.administrations = medications;
    }


    @Override
    public String getScreenTitle() {
        return "Administration History";
    }

    @Override
    public String getGhostText() {
        return "There are no previous administrations for these medications";
    }

    @Override
    public DataList buildPanels(Patient patient) {
        // Sorts the caller's list in place by HospitalMedication.SORT_KEY, so the list passed to
        // the constructor is itself reordered each time panels are built.
        Collections.sort(administrations, HospitalMedication.SORT_KEY);

        DataList panels = new DataList();
        int size = administrations.size();

        for (int i = 0; i < size; i++) {
            HospitalMedication prescription = (HospitalMedication) administrations.get(i);

            MedicationHistoryPanel administrationPanel = new MedicationHistoryPanel();
            // Every panel gets the current cutoff, so administrations scheduled before it are left
            // out of each one.
            administrationPanel.setPrescription(prescription, dtAdministrationCutoff);
            panels.add(administrationPanel);
        }

        return panels;
    }

    @Override
    public BasePanel getContentPanel() {
        BasePanel panel = new BasePanel();
        panel.setLayout(new BaselineFlowLayout());
        panel.setBackground(WidgetUtils.PALE_BLUE_COLOR);

        DateField dateField = new DateField();
        dateField.setBackground(WidgetUtils.PALE_BLUE_COLOR);
        // The property name pairs with getDtAdministrationCutoff and setDtAdministrationCutoff
        // below, and the time part is not shown.
        dateField.setSourceProperty("DtAdministrationCutoff"); //NON-NLS
        dateField.setIncludeTime(false);
        dateField.addDataListener(this);

        BasePanel filterPanel = WidgetUtils.createLabeledRow("Administered since", dateField);
        filterPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
        panel.add(filterPanel);
        return panel;
    }

    @Override
    public void onSelect(DataConnect dataConnect) {
        // The date field is the only source registered here, so any change to it leads to a
        // refresh.
        refreshPanels(null);
    }

    @Override
    public int getSelectionMode() {
        return MODE_SINGLE;
    }

    public FuzzyDate getDtAdministrationCutoff() {
        return dtAdministrationCutoff;
    }

    public void setDtAdministrationCutoff(FuzzyDate dtAdministrationCutoff) {
        this.dtAdministrationCutoff = dtAdministrationCutoff;
    }
}
