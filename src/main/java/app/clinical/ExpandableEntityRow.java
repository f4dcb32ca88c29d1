package app.clinical;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.border.EmptyBorder;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.HtmlLabel;

/**
 * Row showing one summary of a record entry: collapsed it shows the summary lines, expanded the
 * detail lines. A click toggles it and hands the row to its consumer, which lays the rows out
 * again.
 */
public class ExpandableEntityRow extends BasePanel {
    private static final Color GREEN = new Color(0, 128, 0);

    private final HtmlLabel textLabel = new HtmlLabel();
    private SummaryProvider entity = null;
    private ComponentConsumer consumer = null;
    private PatientRecord record = null;
    private boolean alwaysGreen = false;
    private boolean expanded = false;

    public ExpandableEntityRow() {
        setLayout(new BorderLayout());
        setOpaque(false);
        setBorder(new EmptyBorder(2, 4, 2, 4));
        add(textLabel, BorderLayout.CENTER);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                setExpanded(!expanded);
                if (consumer != null) {
                    consumer.accept(ExpandableEntityRow.this);
                }
            }
        });
    }

    public ExpandableEntityRow(SummaryProvider entity, ComponentConsumer consumer, PatientRecord record, boolean alwaysGreen) {
        this();
        setEntity(entity, consumer, record, alwaysGreen);
    }

    /** Shows this summary (collapsed state kept); alwaysGreen draws its text in green. */
    public void setEntity(SummaryProvider entity, ComponentConsumer consumer, PatientRecord record, boolean alwaysGreen) {
        this.entity = entity;
        this.consumer = consumer;
        this.record = record;
        this.alwaysGreen = alwaysGreen;
        refresh();
    }

    public SummaryProvider getEntity() {
        return entity;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        refresh();
    }

    /** Shows the summary lines, or the detail lines when expanded, one per line. */
    public void refresh() {
        if (entity == null) {
            textLabel.setPlainText("");
            return;
        }
        Patient patient = record instanceof Patient ? (Patient) record : null;
        DataList lines = expanded ? entity.getDetailLines(patient) : entity.getSummaryLines(patient);
        StringBuilder html = new StringBuilder();
        for (int i = 0; lines != null && i < lines.size(); i++) {
            if (i > 0) {
                html.append("<br>");
            }
            // A line the entry wrapped as HTML goes in as it is; plain text is escaped.
            String line = String.valueOf(lines.get(i));
            html.append(HtmlText.isNotHtmlWrapped(line) ? HtmlText.escapeHtml(line) : line.replaceAll("(?i)</?html>", ""));
        }
        textLabel.setForeground(alwaysGreen ? GREEN : Color.BLACK);
        textLabel.setHtml(HtmlText.wrapInHtml(html.toString(), false));
        // setHtml sizes the label for one line; the lines it now holds set its height.
        textLabel.updatePreferredSize();
        revalidate();
        repaint();
    }
}
