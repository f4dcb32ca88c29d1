/*
 * Panel for one prescription in the administration history. It shows the drug's details, followed
 * by a details cell for each administration scheduled on or after a cutoff date, or a message when
 * none qualify. setPrescription drives the whole build and must supply both values, since the
 * filter reads the cutoff.
 */
package app.clinical;

import java.util.Collections;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Displays a medication for in-patient administration
 */
public final class MedicationHistoryPanel extends SelectableWidget {

    private HospitalMedication prescription = null;
    /**
     * The oldest date for which administrations are displayed for the medication
     */
    private FuzzyDate cutoffDate = null;

    public MedicationHistoryPanel() {
        super(false);
        try {
            buildLayout();
        } catch (Throwable e) {
            DiagnosticLog.logException(e);
        }
    }

    private void buildLayout() {
        this.setBorder(WidgetUtils.defaultPaddingBorder());
        this.setLayout(new ColumnWrapLayout());
    }

    private void addAdministrations() {
        DataList administrations = prescription.getSlotOrders();
        // Sorts the prescription's slot orders in place by SCHEDULE_ORDER, so the cells appear in
        // that order.
        Collections.sort(administrations, HospitalMedAdmin.SCHEDULE_ORDER);
        int added = 0;
        int count = administrations.size();

        for (int index = 0; index < count; index++) {
            HospitalMedAdmin administration = (HospitalMedAdmin) administrations.get(index);

            // Only administrations whose scheduled date is not before the cutoff get a cell, and
            // added records whether any did.
            if (!administration.getScheduledDate().isBefore(cutoffDate)) {
                AdministrationDetailsPanel administrationPanel = new AdministrationDetailsPanel();
                administrationPanel.setAdministration(administration);
                this.add(administrationPanel);
                added= 1;
            }
        }

        if (added == 0) {
            addEmptyMessage(administrations);
        }
    }

    private void addEmptyMessage(DataList administrations) {
        ReusableLabel noneLabel = new ReusableLabel();
        noneLabel.setRawHtml("No administrations since <b>" + cutoffDate + "</b>");
        String message = "";
        HospitalMedAdmin administration;

        // When orders exist but all of them predate the cutoff, the first one in SCHEDULE_ORDER is
        // described as last administered. With no orders at all, the text is "Never administered".
        if (!DataList.isNullOrEmpty(administrations)) {
            administration = (HospitalMedAdmin) administrations.firstOrNull();
            message = "Last administered " + administration.getAdministrationText();
        } else {
            message = "Never administered";
        }

        ReusableLabel statusLabel = new ReusableLabel();
        statusLabel.setRawHtml(message);

        BasePanel messagePanel = new BasePanel();
        messagePanel.setLayout(new ColumnWrapLayout());
        messagePanel.setBorder(WidgetUtils.defaultPaddingBorder());
        messagePanel.add(noneLabel);
        messagePanel.add(statusLabel);
        this.add(messagePanel);
    }

    /**
     * Sets the prescription to display, and the earliest date for which administrations are to be displayed.
     */
    public void setPrescription(HospitalMedication prescription, FuzzyDate cutoffDate) {
        this.prescription = prescription;
        this.cutoffDate = cutoffDate;

        // Components are appended, not replaced, so each call adds another drug panel and set of
        // cells below any earlier ones.
        DrugDetailsPanel drugPanel = new DrugDetailsPanel();
        drugPanel.showDrug(prescription);
        this.add(drugPanel);
        addAdministrations();
    }

    @Override
    public Object getEntity() {
        return prescription;
    }
}
