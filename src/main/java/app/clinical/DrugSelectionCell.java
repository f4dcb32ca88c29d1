/*
 * Selectable cell that shows one scheduled dose as the medication's display name above its
 * dose-and-time text, and returns the dated entry as its selectable entity.
 */
package app.clinical;

import java.awt.BorderLayout;

import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Panel for in-hospital drug selection
 */
public final class DrugSelectionCell extends SelectableWidget {

    private DatedEntry entity = null;
    private final ReusableLabel detailsLabel = new ReusableLabel();

    public DrugSelectionCell() {
        super(true);
        try {
            // Failures while building the layout are logged rather than thrown.
            buildLayout();
        } catch (Throwable e) {
            DiagnosticLog.logException(e);
        }
    }

    private void buildLayout() {
        //<editor-fold defaultstate="collapsed" desc="Swing layout">
        this.setLayout(new BorderLayout());
        detailsLabel.setRawHtml("<b>Drug Details</b>");
        detailsLabel.setBorder(WidgetUtils.defaultPaddingBorder());
        this.add(detailsLabel, BorderLayout.CENTER);
        //</editor-fold>
    }

    /**
     * Displays the supplied schedule
     */
    public void setEntity(DatedEntry entity) {
        // The entry must be non-null. The label's placeholder heading is replaced by the name and
        // dose lines, joined with a line break.
        this.entity = entity;

        MedSchedule schedule = entity.getEntry();
        String displayName = schedule.getMedicationRef().getDisplayName();
        String name = schedule.getDoseAndTimeText();
        detailsLabel.setHtml(displayName + "<br/>" + name, false);
    }

    public DatedEntry getMedication() {
        return entity;
    }

    @Override
    public Object getEntity() {
        return getMedication();
    }
}
