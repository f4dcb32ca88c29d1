/*
 * Selectable cell that shows one medication administration as HTML text and hands that
 * administration back as its selectable entity.
 */
package app.clinical;

import java.awt.BorderLayout;

import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Panel for a cell representing an administration of a medication
 */
public final class AdministrationDetailsPanel extends SelectableWidget {

    private HospitalMedAdmin administration = null;
    private final ReusableLabel detailsLabel = new ReusableLabel();

    public AdministrationDetailsPanel() {
        super(false);
        // Because Throwable is caught, a layout failure is only logged and the panel is still
        // created, though it may be incomplete.
        try {
            buildLayout();
        } catch (Throwable e) {
            DiagnosticLog.logException(e);
        }
    }

    private void buildLayout() {
        //<editor-fold defaultstate="collapsed" desc="Swing layout">
        this.setLayout(new BorderLayout());
        detailsLabel.setRawHtml("<b>Administration Details</b>");
        this.setBorder(WidgetUtils.defaultPaddingBorder());
        this.add(detailsLabel, BorderLayout.CENTER);
        //</editor-fold>
    }

    /**
     * Fills in the details
     */
    public void setAdministration(HospitalMedAdmin administration) {
        this.administration = administration;

        // The administration must be non-null. Its text goes into the label as raw HTML and
        // replaces the placeholder heading.
        String text = administration.getAdministrationText();

        detailsLabel.setRawHtml(text);
    }

    public UniqueEntity getAdministration() {
        return administration;
    }

    @Override
    public Object getEntity() {
        return getAdministration();
    }
}
