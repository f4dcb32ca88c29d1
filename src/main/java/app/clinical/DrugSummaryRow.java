package app.clinical;

import java.awt.BorderLayout;

import javax.swing.border.EmptyBorder;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.HtmlLabel;

/**
 * Row of the prescribing warnings panel showing one drug alert's message.
 */
public class DrugSummaryRow extends BasePanel {
    private final Alert drug;
    private final HtmlLabel messageLabel = new HtmlLabel();

    public DrugSummaryRow(Alert drug) {
        this.drug = drug;
        setLayout(new BorderLayout());
        setOpaque(false);
        setBorder(new EmptyBorder(2, 4, 2, 4));
        messageLabel.setPlainText(drug.getMessage());
        add(messageLabel, BorderLayout.CENTER);
    }

    /** The alert this row shows. */
    public Alert getDrug() {
        return drug;
    }
}
