/*
 * Shows one recorded clinical value as a wrapped row. One label holds the escaped comments text,
 * another holds the title built from the event (with its date in brackets when needed), and one
 * extra label is added per answer the template group returns. load fills two parallel lists,
 * valueLabels with the labels and textLabels with their texts, and then wraps the texts in a
 * SearchHighlighter. refreshValues copies the highlighter's display text into the labels by index.
 * Search (parseCount) and text export (appendTo) both go through that highlighter, so load must
 * run before either, as entry is null until then.
 */
package app.clinical;

import java.awt.FlowLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.HtmlLabel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Utility class that displays a single set of answer field values.
 */
public final class DataEntryLine extends BasePanel implements ComponentListener, TextFormatter {

    /**
     * Highlighter used to manage the text.
     */
    private SearchHighlighter entry = null;

    /**
     * The labels that display the text.
     */
    private DataList valueLabels = null;

    /**
     * The text for each label.
     */
    private DataList textLabels = null;

    /**
     * Constructor.
     */
    public DataEntryLine() {
        // Components are wired here, but no text is shown until load is called.
        this.layoutRows();
    }

    /**
     * Method to build components.
     */
    private void layoutRows() {

            /** Configure panels.
             */
            this.rightRow.setLayout(new ColumnWrapLayout());
            this.leftRow.setLayout(new ColumnWrapLayout());

            /** Configure labels.
             */
            this.leftLabel.setAlignmentY(1f);
            this.rightLabel.setAlignmentY(1f);
            this.rightLabel.setAlignmentX(2f);

            /** Connect elements.
             */
            this.leftRow.add(this.rightLabel);
            this.rightRow.add(this.leftLabel);
            this.setLayout(new FlowLayout(FlowLayout.LEFT));
            this.add(this.rightRow);
            this.add(this.leftRow);

        }

    private final HtmlLabel leftLabel = new HtmlLabel();

    private final HtmlLabel rightLabel = new HtmlLabel();

    private final BasePanel leftRow = new BasePanel();

    private final BasePanel rightRow = new BasePanel();

    /**
     * Standard method called after construction.
     */
    public void load(TemplateGroup src, ClinicalEvent nc, String comments, boolean forceDate, DataList list) {

        /** Construct the title text.
         */
        String columnText = ClinicalEvent.buildTitleHtml(nc, list);

        /** Add the date if the event has a parent or the date is forced.
         */
        Event event = nc.getEvent();
        // The date is appended when the event has a non-blank parent event id or the caller forces
        // it; a title "X" with date text "D" becomes "X (D)".
        if (!StringUtils.isBlank(event.getParentEventId()) || forceDate) {
            String dateText = FuzzyDate.formatDate(event.getDtEvent(), 1);
            columnText = columnText + " " + "(" + dateText + ")";
        }

        /** Load the data points.
         */
        this.valueLabels = new DataList(new HtmlLabel[]{this.leftLabel, this.rightLabel});
        // Only the comments are escaped here; columnText, including any appended date, goes to the
        // highlighter as built.
        String html = HtmlText.escapeHtml(comments);
        // Index 0 of both lists pairs leftLabel with the comments, and index 1 pairs rightLabel
        // with the title. addLabels then appends further pairs in step, so the two lists keep
        // equal size and matching order.
        this.textLabels = new DataList(new String[]{html, columnText});
        this.addLabels(src, nc, this.leftRow);

        /** Coordinate the locations.
         */
        this.entry = new SearchHighlighter(this.textLabels, false);
        // Fills the labels with their unhighlighted text straight away.
        this.refreshValues();

        /** Add listeners.
         */
        this.addComponentListener(this);
    }

    /**
     * Method to refresh the label values.
     */
    private void refreshValues() {
        // Display column mx is shown in label mx, which relies on the column order matching the
        // order in which texts were added to textLabels.
        DataList list = this.entry.getDisplayColumns();
        for (int mx = 0; mx < this.valueLabels.size(); mx++) {
            HtmlLabel data = (HtmlLabel)this.valueLabels.get(mx);
            data.setPlainText((String)list.get(mx));
        }
    }

    /**
     * Override of base panel method.
     */
    @Override
    public void unInit() {
        super.unInit();
        // Removes the listener registered in load, so a disposed panel no longer reacts to
        // resizes.
        this.removeComponentListener(this);
    }

    /**
     * Internal helper function. Adds all answers text.
     */
    private void addLabels(TemplateGroup src, ClinicalEvent nc, BasePanel panel) {
        DataList answers = src.getAnswers(nc);
        // With no answers, only the comments and title labels exist.
        if (DataList.isNullOrEmpty(answers)) {
            return;
        }
        StringBuffer buffer = new StringBuffer();
        for (int ltx = 0, nSize = answers.size(); ltx < nSize; ltx++) {
            // Each answer becomes the text "code section"; for example, code label "A" and section
            // label "B" give "A B".
            QualifiedDiagnosis cvp = (QualifiedDiagnosis)answers.get(ltx);
            String ansTxt = cvp.getCodeLabel();
            String showLabel = cvp.getSectionLabel();
            buffer.append(ansTxt);
            buffer.append(" ");
            buffer.append(showLabel);
            String text = buffer.toString();
            // Clearing the buffer lets one buffer serve every answer without earlier text carrying
            // over.
            buffer.setLength(0);
            HtmlLabel label = new HtmlLabel();
            // The label and its escaped text are added together to keep the two lists in step.
            this.valueLabels.add(label);
            String html = HtmlText.escapeHtml(text);
            this.textLabels.add(html);
            label.setAlignmentX(2f);
            panel.add(label);
        }
    }

    /**
     * Overridden method called prior to display.
     */
    @Override
    public void onBeforeShow() {
        super.onBeforeShow();
        this.resizeLabels();
    }

    /**
     * Helper method.
     */
    private void resizeLabels() {
        int parentWidth = this.getWidth();
        // 50 pixels are held back from the panel width before it is split, so a 650-pixel panel
        // passes 600 to computeColumnWidths.
        parentWidth = parentWidth - 50;
        DataList list = WidgetUtils.computeColumnWidths(parentWidth, "%2;%5");
        int leftWidth = list.getInt(0);
        int rightWidth = list.getInt(1);
        for (int mx = 0; mx < this.valueLabels.size(); mx++) {
            HtmlLabel scan = (HtmlLabel)this.valueLabels.get(mx);
            // Only the first label, leftLabel, takes the first width; the title and every answer
            // label take the second.
            if (mx == 0) {
                scan.updateHeightForWidth(leftWidth);
            } else {
                scan.updateHeightForWidth(rightWidth);
            }
            scan.invalidate();
        }
        // Clearing the preferred size makes Swing compute it again from the children, whose
        // heights have just changed.
        this.setPreferredSize(null);
    }

    @Override
    public void componentResized(ComponentEvent ev) {
        // Registered in load, so label heights follow each change of width.
        this.resizeLabels();
    }

    @Override
    public void componentMoved(ComponentEvent ev) {
    }

    @Override
    public void componentShown(ComponentEvent ev) {
    }

    @Override
    public void componentHidden(ComponentEvent ev) {
    }

    /**
     * Override of TextFormatter method.
     */
    @Override
    public int parseCount(String searchText) {
        // The highlighter returns how many matches it found. The labels are then refreshed to show
        // the highlighting and invalidated, because the new markup may change their size.
        int count = this.entry.highlightMatches(searchText);
        this.refreshValues();
        this.invalidate();
        return count;
    }

    /**
     * Override of TextFormatter method.
     */
    @Override
    public void appendTo(StringBuilder buffer) {
        // Adds the text of every label held by the highlighter, answers included.
        this.entry.buildSearchableText(buffer);
    }

}
