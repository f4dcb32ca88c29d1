/*
 * Lays out every entry of one document for one template as a single column. An optional title
 * gives the document's date, time and location. Then each template component adds a "missing"
 * notice, a bold page item, one DataEntryLine per recorded value, a drawing or a signature. The
 * group's own labels and their texts are kept in parallel lists wrapped by a SearchHighlighter, as
 * in DataEntryLine. Searching and collecting text cover these labels and then every direct child
 * that implements TextFormatter, such as each DataEntryLine. load must run before parseCount or
 * appendTo, as entry is null until then.
 */
package app.clinical;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.HtmlLabel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Utility class that displays all entries for a single document.
 */
public final class EntryGroup extends BasePanel implements TextFormatter {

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
    public EntryGroup() {
        // Only the title label is added here; load adds every other row below it.
        this.layoutGroup();
    }

    /**
     * Method to build components.
     */
    private void layoutGroup() {

            /** Configure panels.
             */
            this.setLayout(new ColumnWrapLayout(FlowLayout.LEFT, 0, 0, true, false));

            /** Configure labels.
             */
            this.titleLabel.setHorizontalAlignment(SwingConstants.CENTER);

            /** Connect elements.
             */
            this.add(this.titleLabel);

        }

    private final ReusableLabel titleLabel = new ReusableLabel();

    /**
     * Load the entries of the document for the given template.
     */
    public void load(TemplateGroup src, Event document, Template tmp, boolean showTitle) {

        // Title line
        String title = FuzzyDate.formatDateTime(document.getDtEvent());
        String locationText = document.getLocationName();
        // The title reads "date by location". It is hidden rather than removed when showTitle is
        // false, so it stays the first child.
        this.titleLabel.setText(title + " by " + locationText);
        this.titleLabel.setVisible(showTitle);

        // Coordinate the locations.
        this.valueLabels = new DataList();
        // Fresh lists for each load. They hold only the labels created in this group itself, not
        // those inside child DataEntryLine panels.
        this.textLabels = new DataList();

        // Query the components.
        DataList components = tmp.getContents();
        for (int rec = 0, nSize = components.size(); rec < nSize; rec++) {
            TemplateComponent tc = (TemplateComponent)components.get(rec);

            // Check for missing elements
            if (tc instanceof MissingItem) {
                // A missing template element yields a fixed notice and skips the value lookups
                // below.
                HtmlLabel label = new HtmlLabel();
                label.setAlignmentX(0f);
                this.valueLabels.add(label);
                String dData = "Template element missing";
                this.textLabels.add(dData);
                WidgetUtils.setFontSize((Component)label, 14.0F);
                this.add((Component)label);
                continue;
            } else if (tc instanceof PageItem) {
                // A page item with a blank record adds nothing; either way the loop moves on to
                // the next component.
                String entry = ((PageItem)tc).toRecord();
                if (!StringUtils.isBlank(entry)) {
                    HtmlLabel label = new HtmlLabel();
                    label.setAlignmentX(0f);
                    this.valueLabels.add(label);
                    String dData = HtmlText.escapeHtml(entry);
                    // The bold tag is added after escaping, so it stays markup while the entry's
                    // own characters show literally.
                    this.textLabels.add("<B>" + dData);
                    // The 10-pixel left inset indents page items relative to the missing-element
                    // notices.
                    label.setBorder(new EmptyBorder(0, 10, 0, 0));
                    WidgetUtils.setFontSize((Component)label, 14.0F);
                this.add((Component)label);
                }
                continue;
            }
            String itemLabel = tc.getDisplayLabel();

            // Find all values associated with this item.
            DataList values = src.filterEntries(document, "CTV3", tc);
            // Lookups for values, a drawing and a signature all run for every item. Recorded
            // values take precedence, then the drawing, then the signature, and an item with none
            // of them adds nothing.
            MedicalDrawing drawing = (MedicalDrawing)src.findEntry(document, "MedicalDrawing", tc);
            PatientSignatureEntry signature = (PatientSignatureEntry)src.findEntry(document, "PatientSignature", tc);
            DataList options = new DataList();
            // Only select lists supply options; every other item passes an empty list to each
            // line.
            if (tc instanceof CTV3SelectList) {
                options = ((CTV3SelectList)tc).getOptions(false);
            }

            // If we have values, display them.
            if (itemLabel != null && !DataList.isNullOrEmpty(values)) {
                // Values are shown only when the item has a display label. Each value gets its own
                // line, with the item label passed in as the comments text.
                for (int rtx = 0, rCount = values.size(); rtx < rCount; rtx++) {
                    ClinicalEvent nc = (ClinicalEvent)values.get(rtx);
                    boolean forceDate = false;
                    // Date items always show the event date, whatever the event's parent id.
                    if (tc instanceof CTV3Date) {
                        forceDate = true;
                    }
                    DataEntryLine line = new DataEntryLine();
                    line.load(src, nc, itemLabel, forceDate, options);
                    this.add(line);
                }
            }

            // No values? Check for others?
            else if (drawing != null) {
                DotEditorPanel doodle = new DotEditorPanel();
                doodle.refresh(drawing);
                this.add(doodle);
            } else if (signature != null) {
                LabelledImagePanel labelPanel = new LabelledImagePanel();
                labelPanel.setItem(itemLabel, signature);
                this.add(labelPanel);
            }
        }

        // Set labels
        this.entry = new SearchHighlighter(this.textLabels, false);
        // The labels stay empty until this call copies the highlighter's text into them.
        this.refreshValues();
    }

    /**
     * Method to refresh the label values.
     */
    private void refreshValues() {
        DataList list = this.entry.getDisplayColumns();
        for (int mx = 0; mx < this.valueLabels.size(); mx++) {
            HtmlLabel data = (HtmlLabel)this.valueLabels.get(mx);
            data.setPlainText((String)list.get(mx));
        }
    }

    /**
     * Override of TextFormatter method.
     */
    @Override
    public int parseCount(String searchText) {
        // The total adds this group's own matches to those of each direct TextFormatter child; for
        // example, 1 own match plus 2 and 0 from two lines gives 3.
        int count = this.entry.highlightMatches(searchText);
        this.refreshValues();
        this.invalidate();
        Component[] cList = this.getComponents();
        for (int ltx = 0; ltx < cList.length; ltx++) {
            Component scan = cList[ltx];
            if (scan instanceof TextFormatter) {
                count += ((TextFormatter)scan).parseCount(searchText);
            }
        }
        return count;
    }

    /**
     * Override of TextFormatter method.
     */
    @Override
    public void appendTo(StringBuilder buffer) {
        // The group's own label text comes first, then each TextFormatter child's text in the
        // order the children were added.
        this.entry.buildSearchableText(buffer);
        Component[] cList = this.getComponents();
        for (int ltx = 0; ltx < cList.length; ltx++) {
            Component scan = cList[ltx];
            if (scan instanceof TextFormatter) {
                ((TextFormatter)scan).appendTo(buffer);
            }
        }
    }

}
