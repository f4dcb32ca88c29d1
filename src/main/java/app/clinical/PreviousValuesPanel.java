package app.clinical;

import java.awt.BorderLayout;

import javax.swing.border.EmptyBorder;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.HtmlLabel;

/**
 * Panel under a template listing the patient's earlier entries for the selected template item:
 * the coded entries whose read code is one of the item's codes, newest first, each with its date
 * and value.
 */
public class PreviousValuesPanel extends BasePanel {
    private final HtmlLabel valuesLabel = new HtmlLabel();
    private Patient patient = null;
    private TemplateComponent2 component = null;

    public PreviousValuesPanel() {
        setLayout(new BorderLayout());
        setBorder(new EmptyBorder(4, 8, 4, 8));
        add(valuesLabel, BorderLayout.CENTER);
    }

    public void setPatient(Patient patient) {
        this.patient = patient;
        update();
    }

    /** Shows the earlier values of this item; null clears the panel. */
    public void setTemplateComponentAndUpdate(TemplateComponent2 component) {
        this.component = component;
        update();
    }

    /** The earlier entries of the patient with one of these codes, newest first. */
    static DataList findPrevious(DataList entries, DataList codes) {
        DataList found = new DataList();
        for (int i = 0; entries != null && i < entries.size(); i++) {
            Object entry = entries.get(i);
            if (entry instanceof ClinicalEvent && codes.contains(((ClinicalEvent) entry).getReadCode())) {
                found.add(entry);
            }
        }
        found.sort(SummaryProvider.SORT_ORDER);
        return found;
    }

    private void update() {
        StringBuilder html = new StringBuilder();
        DataList codes = component == null ? null : component.getReadCodes();
        if (patient != null && codes != null && !codes.isEmpty()) {
            html.append("<b>").append(HtmlText.escapeHtml(component.getComponentDescription())).append("</b>");
            DataList previous = findPrevious(patient.getReadCodeEntries(), codes);
            if (previous.isEmpty()) {
                html.append("<br>").append(HtmlText.escapeHtml(TranslationCalls.translate("No previous values")));
            }
            for (int i = 0; i < previous.size(); i++) {
                ClinicalEvent event = (ClinicalEvent) previous.get(i);
                html.append("<br>").append(HtmlText.escapeHtml(FuzzyDate.formatDateTime(event.getDtEvent())))
                    .append(" ").append(HtmlText.escapeHtml(event.getValueText()));
            }
        }
        valuesLabel.setHtml(html.toString());
        revalidate();
        repaint();
    }
}
