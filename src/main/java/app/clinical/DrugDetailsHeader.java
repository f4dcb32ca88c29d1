package app.clinical;

import java.awt.BorderLayout;

import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Row of the due medication list for one due dose: the drug's name and its schedule, with the
 * time the dose is due.
 */
public final class DrugDetailsHeader extends SelectableWidget {
    private DoseEvent entity = null;
    private final ReusableLabel detailsLabel = new ReusableLabel();

    public DrugDetailsHeader() {
        super(true);
        setLayout(new BorderLayout());
        detailsLabel.setBorder(WidgetUtils.defaultPaddingBorder());
        add(detailsLabel, BorderLayout.CENTER);
    }

    public void setEntity(DoseEvent entity) {
        this.entity = entity;
        MedSchedule schedule = entity.getEntry();
        String displayName = schedule.getMedicationRef().getDisplayName();
        // An as-required dose has no time of its own.
        String due = FuzzyDate.isNullOrSpecial(schedule.getTime()) ? "When required" : FuzzyDate.formatDateTime(entity.getSortDate());
        detailsLabel.setHtml("<b>" + HtmlText.escapeHtml(displayName) + "</b><br/>" + HtmlText.escapeHtml(schedule.getDoseAndTimeText()) + "<br/>" + HtmlText.escapeHtml(due), false);
    }

    @Override
    public Object getEntity() {
        return entity;
    }
}
