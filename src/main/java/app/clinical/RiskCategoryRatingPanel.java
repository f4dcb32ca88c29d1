/*
 * Shows one risk review as two padded HTML labels side by side, a category summary and a review
 * summary, in a two-column grid that fills the widget. The constructor fills the labels with bold
 * placeholder headings. setRiskReview then replaces both with the review's own text and turns the
 * background white, and getEntity returns that stored review to the selectable-widget base.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public class RiskCategoryRatingPanel extends SelectableWidget {

    private RiskReview riskReview = null;
    private final ReusableLabel categoryField = new ReusableLabel();
    private final BasePanel fieldsPanel = new BasePanel();
    private final ReusableLabel ratingField = new ReusableLabel();

    public RiskCategoryRatingPanel() {
        super(true);
        // A failure while building the UI is logged, not thrown, so the panel is still constructed
        // even if only partly built.
        try {
            buildUi();
        } catch (Throwable th) {
            DiagnosticLog.logException(th);
        }
    }

    /**
     * The review must not be null, since both summaries are read from it at once. Each label is
     * laid out again for a width of 300 after its HTML changes.
     */
    public void setRiskReview(final RiskReview risk) {
        riskReview = risk;

        categoryField.setHtml(riskReview.getCategorySummary(), false);
        categoryField.layoutForWidth(300);

        ratingField.setHtml(riskReview.getReviewSummary(), false);
        ratingField.layoutForWidth(300);

        setBackground(WidgetUtils.WHITE_COLOR);
    }

    public RiskReview getRiskReview() {
        return riskReview;
    }

    private void buildUi() {

        setLayout(new BorderLayout());
        add(fieldsPanel, BorderLayout.CENTER);

        categoryField.setBorder(WidgetUtils.defaultPaddingBorder());
        ratingField.setBorder(WidgetUtils.defaultPaddingBorder());

        // Zero rows with two columns lets the grid add rows as needed, so the two labels share one
        // row with 10-unit gaps.
        fieldsPanel.setLayout(new GridLayout(0, 2, 10, 10));

        fieldsPanel.add(categoryField);
        fieldsPanel.add(ratingField);

        fieldsPanel.setOpaque(false);

        categoryField.setHtml("<b>Category:</b>", false);
        categoryField.layoutForWidth(300);
        ratingField.setHtml("<b>Rating:</b>", false);
        ratingField.layoutForWidth(300);
    }

    @Override
    public Object getEntity() {
        return getRiskReview();
    }
}
