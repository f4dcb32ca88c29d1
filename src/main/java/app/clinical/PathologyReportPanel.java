/*
 * Shows one pathology report in two columns: an HTML summary of the report's details and status,
 * and beside it any text notes plus a three-column grid of coded investigations. loadReport stores
 * the report and fills every part. Each investigation row has a graph button whose command carries
 * its read code. onText turns that command into a NumericGraphScreen opened on that code for the
 * report's patient.
 */
package app.clinical;

import app.ui.windows.screen.widget.AutoHeightPanel;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.SwingConstants;

public final class PathologyReportPanel
        extends BasePanel
        implements TextListener {

    public PathologyReportPanel() {
        initLayout();
    } // class PathologyReportPanel

    private void initLayout() {
        setBorder(WidgetUtils.framedBorder(5));
        // summaryLabel is added first, so it takes the left half of the one-row grid and leftPanel
        // takes the right half.
        setLayout(new GridLayout(1, 2));
        add(summaryLabel);
        add(leftPanel);
        summaryLabel.setOpaque(false);
        leftPanel.setOpaque(false);

        leftPanel.setLayout(new ColumnWrapLayout());
        leftPanel.add(notesLabel);
        leftPanel.add(investigationsPanel);
        summaryLabel.setVerticalAlignment(SwingConstants.TOP);
        investigationsPanel.setLayout(new BorderLayout());
        investigationsPanel.add(headingLabel, BorderLayout.NORTH);
        investigationsPanel.add(gridPanel, BorderLayout.CENTER);
        headingLabel.setRawHtml("<B>Coded Investigations:</B>");
        gridPanel.setLayout(gridLayout);
        // Equal weights share spare width evenly across the name, value and button columns.
        gridLayout.columnWeights = new double[]{1, 1, 1};
    } // initLayout

    private final AutoHeightPanel summaryLabel = new AutoHeightPanel();
    private final BasePanel leftPanel = new BasePanel();
    private final AutoHeightPanel notesLabel = new AutoHeightPanel();
    private final BasePanel investigationsPanel = new BasePanel();
    private final ReusableLabel headingLabel = new ReusableLabel();
    private final BasePanel gridPanel = new BasePanel();
    private final GridBagLayout gridLayout = new GridBagLayout();


    /**
     * Stored by loadReport so that onText can reach the report's patient; it is null until then.
     */
    private PathologyReportEntry report = null;

    public void loadReport(PathologyReportEntry record) {
        // Load data.
        report = record;

        String html = buildSummaryHtml(record);
        summaryLabel.setText(html);
        html = buildNotesHtml(record);
        notesLabel.setText(html);
        // buildNotesHtml returns an empty string when there are no notes, and that hides the notes
        // label.
        notesLabel.setVisible(!StringUtils.isBlank(html));

        DataList items = record.getFilteredDiagnoses();
        // The heading and grid are hidden when there are no diagnoses, and the loop then adds
        // nothing.
        investigationsPanel.setVisible(!CollectionUtils.isEmpty(items));

        int size = items.size();
        // Each call adds rows after any already in gridPanel, using the item index as the grid
        // row.
        for (int i = 0; i < size; ++i)
            addInvestigationRow((ClinicalEvent) items.get(i), i);
    } // loadReport


    private void addInvestigationRow(ClinicalEvent item, int gridy) {
        AutoHeightPanel nameLabel = new AutoHeightPanel();
        AutoHeightPanel valueLabel = new AutoHeightPanel();
        ScreenButton graphButton = new ScreenButton();

        String displayCode = item.getDisplayCode();
        String readCode = item.getReadCode();
        String value = item.getValueText();
        String notes = item.getNoteText();

        // Notes follow the value after one space; for example, value '5.2' with notes 'high' shows
        // '5.2 high'.
        if (!StringUtils.isBlank(notes))
            value += " " + notes;

        String name = HtmlText.escapeHtml(displayCode + " (" + readCode + ")");
        String valueNote = HtmlText.escapeHtml(value);
        // The graph button is enabled only when CodedItem.findByCode knows the code, which is the
        // same lookup NumericGraphScreen uses to add a card.
        boolean found = CodedItem.findByCode(readCode) != null;

        nameLabel.setText(name);
        nameLabel.setVerticalAlignment(SwingConstants.TOP);
        valueLabel.setText(valueNote);
        valueLabel.setVerticalAlignment(SwingConstants.TOP);
        // The read code travels in the command after the ShowGraph_ prefix, which onText strips.
        graphButton.setActionCommand("ShowGraph_" + readCode);
        graphButton.setIcon(IconFactory.plainIcon("res\\windows\\patientRecord\\", "graph.png"));
        graphButton.setSize(new Dimension(40, 40));
        graphButton.setPreferredSize(new Dimension(40, 40));
        graphButton.setEnabled(found);
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = gridy;
        c.gridx = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTH;
        gridPanel.add(nameLabel, c);
        GridBagConstraints c2 = new GridBagConstraints();
        c2.gridy = gridy;
        c2.gridx = 1;
        c2.fill = GridBagConstraints.HORIZONTAL;
        c2.anchor = GridBagConstraints.NORTH;
        gridPanel.add(valueLabel, c2);
        GridBagConstraints c3 = new GridBagConstraints();
        c3.gridy = gridy;
        c3.gridx = 2;
        // The button keeps its 40 by 40 size and sits at the top right of its cell instead of
        // stretching like the two text columns.
        c3.fill = GridBagConstraints.NONE;
        c3.anchor = GridBagConstraints.NORTHEAST;
        gridPanel.add(graphButton, c3);
    } // addInvestigationRow


    private String buildSummaryHtml(PathologyReportEntry record) {
        // A negative type value replaces the whole summary with the offline message.
        if (record.getTypeValue() < 0) {
            return "<B>This report cannot be displayed until the patient's record is " +
                    "retrieved while online.</B>";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("<B>");
        sb.append(HtmlText.escapeHtml(record.getReportTitle()));
        sb.append("</B><BR/>");

        FuzzyDate d = record.getDtReportIssued();
        if (FuzzyDate.isSpecified(d)) {
            sb.append("Report issued: ");
            sb.append(d);
        } else {
            sb.append("Report not issued.");
        }

        sb.append("<BR/><BR/><B>Result indicator:</B><BR/>");
        sb.append(HtmlText.escapeHtml(record.getResultIndicator()));

        sb.append("<BR/><BR/><B>Follow-up action:</B><BR/>");
        sb.append(HtmlText.escapeHtml(record.getFollowUpActionText()));

        sb.append("<BR/><BR/>");

        String location = record.getLocationName();
        // A blank location name gives the 'No filing comments' line. Otherwise the name is escaped
        // and shown under the Filing comments heading.
        if (StringUtils.isBlank(location)) {
            sb.append("No filing comments given.<BR/><BR/>");
        } else {
            sb.append("<B>Filing comments:</B><BR/>");
            sb.append(HtmlText.escapeHtml(location));
            sb.append("<BR/><BR/>");
        }

        // Filing.
        String name = record.getEvent().getLocationName();
        name = HtmlText.escapeHtml(name);
        // Everything from here to the closing tag is in italics: the filer and creation date, the
        // review status, the patient-informed line and the optional archive line.
        sb.append("<I>Report filed by ");
        sb.append(name);
        sb.append(" - ");
        sb.append(record.getDtEventCreation());
        sb.append("<BR/>");


        //  Reviews.
        record.appendReviewStatus(sb);

        // Result given.
        d = record.getDtResultGiven();

        // Only a date that is neither null nor special counts as the patient having been informed.
        if (!FuzzyDate.isNullOrSpecial(d)) {
            name = HtmlText.escapeHtml(record.getResultGivenBy());
            sb.append("Patient informed by ");
            sb.append(name);
            sb.append(" - ");
            sb.append(d);
        } else {
            sb.append("Patient has not yet been informed");
        }

        sb.append("<BR/>");

        // Archived.
        d = record.getDtArchived();

        // The archive line appears only for a real archive date; with none, nothing is written.
        if (!FuzzyDate.isNullOrSpecial(d)) {
            name = HtmlText.escapeHtml(record.getArchivedBy());
            sb.append("Report archived by ");
            sb.append(name);
            sb.append(" - ");
            sb.append(d);
            sb.append("<BR/>");
        }


        sb.append("</I>");

        return sb.toString();

    } // buildSummaryHtml


    /**
     * Textual investigations.
     */
    private String buildNotesHtml(PathologyReportEntry record) {
        StringBuilder sb = new StringBuilder();
        String notes = record.getNoteText();

        if (!StringUtils.isBlank(notes)) {
            sb.append("<B>Textual Investigations:</B><BR/>");
            sb.append("<div style=\"font-family: Courier New\">");
            // Escaping runs before the newline conversion so that the inserted <br/> tags are not
            // escaped themselves. For example, 'a', a newline and 'b' become 'a<br/>b'.
            notes = HtmlText.escapeHtml(notes);
            notes = StringUtils.replace(notes, "\n", "<br/>");
            sb.append(notes);
            sb.append("<BR/>");
            sb.append("</div>");
        }

        return sb.toString();

    } // buildNotesHtml


    @Override
    public void onText(String actionString) {
        if (actionString.startsWith("ShowGraph_")) {
            // For example, 'ShowGraph_ABC' gives the code 'ABC', which becomes the only code
            // preselected on the graph screen.
            String code = actionString.substring("ShowGraph_".length());

            NumericGraphScreen graphScreen = new NumericGraphScreen();
            DataList selected = DataList.singleton(code);
            graphScreen.loadReadings(report.getPatient(), selected);
            MainWindow.getVxScreen().showScreen(graphScreen);
        } else
            DiagnosticLog.logErrorMessage("Unrecognised actionCommand:" + actionString);
    } // onText

} // class PathologyReportPanel
