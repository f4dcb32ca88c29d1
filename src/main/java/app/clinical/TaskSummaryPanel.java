/*
 * Shows one task as a bordered card with a header (title and optional due text), an action and
 * detail row, a patient line and an italic note. The constructor builds the labels once; populate
 * fills them from a Task and keeps that task for getTask and getPatient.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;
import app.windows.util.HtmlTextParser;

public final class TaskSummaryPanel extends BasePanel {

    private static final Color overdueColor = new Color(255, 50, 50);

    private Task task = null;

    public TaskSummaryPanel() {
        super();
        // Failures while building are logged, not thrown, so the panel may be left partly laid
        // out.
        try {
            // Create components
            layoutComponents();

            // Set component styles
            setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0,
                    WidgetUtils.PALE_BLUE_COLOR));
            WidgetUtils.setFontStyle(noteLabel, Font.ITALIC);
            WidgetUtils.setFontSize(titleLabel, 16.0F);

        } catch (Throwable ex) {
            DiagnosticLog.logException(ex);
        }
    }

    private void layoutComponents() {

        // Children are added below in the order header, detail row, patient, note.
        ColumnWrapLayout layout = new ColumnWrapLayout();
        layout.setHorizontalGap(2);
        layout.setVerticalGap(0);
        this.setLayout(layout);

        headerPanel.setPreferredSize(new Dimension(0, 20));
        headerPanel.setLayout(new BorderLayout(0, 0));
        headerPanel.add(titleLabel);
        this.add(headerPanel);

        this.add(detailPanel);
        this.add(patientLabel);

        detailPanel.setLayout(new BorderLayout(0, 0));
        // Detail sits east at 120 pixels wide; actionLabel, added later without a constraint, goes
        // to BorderLayout's center and takes the rest.
        detailPanel.add(detailLabel, BorderLayout.EAST);
        detailLabel.setPreferredSize(new Dimension(120, 0));
        noteLabel.setPreferredSize(new Dimension(0, 20));
        this.add(noteLabel);

        titleLabel.setPreferredSize(new Dimension(0, 20));
        noteLabel.setForeground(TaskListPanel.GRAY);
        headerPanel.setOpaque(false);
        detailPanel.setOpaque(false);

        // Hidden until populate sees a non-null update date.
        dueLabel.setVisible(false);
        detailPanel.add(actionLabel);
        actionLabel.setPreferredSize(new Dimension(0, 20));
        headerPanel.add(dueLabel, BorderLayout.EAST);
        dueLabel.setPreferredSize(new Dimension(120, 20));

    }

    private final ReusableLabel titleLabel = new ReusableLabel();
    private final ReusableLabel detailLabel = new ReusableLabel();
    private final ReusableLabel actionLabel = new ReusableLabel();
    private final ReusableLabel patientLabel = new ReusableLabel();
    private final ReusableLabel noteLabel = new ReusableLabel();
    private final ReusableLabel dueLabel = new ReusableLabel();
    private final BasePanel detailPanel = new BasePanel();
    private final BasePanel headerPanel = new BasePanel();

    public void populate(Task task, Patient patient) {

        // Task, note and patient name must be non-null, because their methods are called directly.
        this.task = task;

        String subtitle = task.getSubtitle();
        String title = task.getTitle();
        String detail = task.getDetail();
        String patientName = task.getPatientName();
        String note = task.getNote();
        String noteText = "";
        // Only a note starting with upper-case "<HTML>" is parsed; any other note, including
        // "<html>", is shown as raw text.
        if (note.startsWith("<HTML>")) {
            HtmlTextParser htmlParser = new HtmlTextParser(note);
            noteText = htmlParser.getHtml().toString();
        } else {
            noteText = note;
        }

        FuzzyDate now = FuzzyDate.now();
        FuzzyDate due;
        String dueDate = "";
        due = task.getUpdateDate();
        // Without an update date the due label keeps its earlier state and no red is applied.
        if (due != null) {
            dueDate = due.toRelativeString();
            this.dueLabel.setText("Due " + dueDate);
            this.dueLabel.setVisible(true);

            // An update date before now turns every label except the note red.
            if (due.isBefore(now)) {
                titleLabel.setForeground(overdueColor);
                actionLabel.setForeground(overdueColor);
                detailLabel.setForeground(overdueColor);
                patientLabel.setForeground(overdueColor);
                dueLabel.setForeground(overdueColor);
            }
        }

        titleLabel.setText(title);

        actionLabel.setIcon(IconFactory.sizedIcon("res\\windows\\misc\\", "Right.png", 20, 20));
        actionLabel.setText(subtitle);
        // The detail is not escaped, so any markup in it renders; the patient name below is
        // escaped and shows literally.
        detailLabel.setText("<HTML>" + detail + "</HTML>");

        this.noteLabel.setText(noteText);

        // An empty patient name leaves the patient label's icon and text as they were.
        if (!patientName.isEmpty()) {
            patientLabel.setIcon(IconFactory.sizedIcon("res\\windows\\patientRecord\\", "Patient.png", 20, 20));
            String patientHtml = HtmlText.escapeHtml(patientName);
            patientLabel.setText("<HTML>" + patientHtml + "</HTML>");
        }
    }

    public FuzzyDate getPatient() {
        // Parses the task's date text; the task field starts null, so populate or setTask must run
        // first.
        return FuzzyDate.fromString(task.getDateText());
    }

    public Task getTask() {
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }
}
