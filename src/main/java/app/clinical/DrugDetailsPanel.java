/*
 * Panel showing a medication's HTML summary. For unscheduled medications it also adds when the
 * drug was last administered and, when a dose limit is set, the total given within the limit
 * period.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.util.Collections;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;

/**
 * Panel showing the details of a drug
 */
public final class DrugDetailsPanel extends BasePanel {

    public DrugDetailsPanel() {
        try {
            buildLayout();
        } catch (Exception e) {
            DiagnosticLog.logException(e);
        }
    }

    private void buildLayout() {
        this.setLayout(new BorderLayout());
        drugTitleLabel.setText("Drug details");
        this.add(drugTitleLabel, BorderLayout.CENTER);
    }

    private final ReusableLabel drugTitleLabel = new ReusableLabel();

    public void showDrug(HospitalMedication medication) {
        StringBuilder builder = new StringBuilder();
        medication.appendSummary(builder);

        // Only unscheduled medications get the administration lines, added in this order: last
        // administered, then totals.
        if (medication.isUnscheduled()) {
            appendLastAdministered(medication, builder);
            appendTotals(medication, builder);
        }

        drugTitleLabel.setHtml(builder.toString(), false);
    }

    public void appendTotals(HospitalMedication medication, StringBuilder builder) {
        MedSchedule schedule = medication.getFirstSlot();

        // A limit of -1 or lower skips the totals row. Otherwise the total administered as of now
        // is formatted and followed by the medication's unit of measure.
        if (schedule.getDoseLimit() > -1) {
            String value = HospitalMedication.formatDose(schedule.getTotalAdministered(FuzzyDate.now()));

            StringBuilder summary = new StringBuilder();
            StringUtils.startRow(summary);
            summary.append("Total administered in last ");
            summary.append(schedule.getDoseLimitPeriodText());
            summary.append(": ");
            summary.append(value);
            summary.append(" ");
            summary.append(medication.getUom());
            StringUtils.appendLine(builder, summary.toString(), true);
        }
    }

    public void appendLastAdministered(HospitalMedication medication, StringBuilder builder) {
        DataList orders = medication.getSlotOrders();
        // Sorts the list from getSlotOrders in place by DT_EVENT_KEY and takes its first element.
        // When there are no orders, nothing is added.
        Collections.sort(orders, AbstractClinicalEntry.DT_EVENT_KEY);
        HospitalMedAdmin administration = (HospitalMedAdmin) orders.firstOrNull();

        if (administration != null) {
            StringBuilder summary = new StringBuilder();
            StringUtils.startRow(summary);
            summary.append("Last Administered ");
            summary.append(administration.getDtEvent());

            // The flag passed to appendLine is true only when other administrations fall within
            // the schedule's interval as of now.
            boolean hasEvents = !DataList.isNullOrEmpty(medication.getFirstSlot().getEventsWithinInterval(FuzzyDate.now()));
            StringUtils.appendLine(builder, summary.toString(), hasEvents);
        }
    }
}
