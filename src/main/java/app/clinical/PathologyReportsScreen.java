/*
 * Lists each pathology report of the loaded patient as a column of PathologyReportPanel entries
 * inside a scroll pane. The list is rebuilt on each patient load.
 */
package app.clinical;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.WidgetUtils;
import java.awt.BorderLayout;

import javax.swing.ScrollPaneConstants;

public final class PathologyReportsScreen
        extends BaseScreen {

    public PathologyReportsScreen() {
        super();
        // A failure during layout is logged rather than thrown, so the screen is still created.
        try {
            initLayout();
        } catch (Throwable t) {
            DiagnosticLog.logException(t);
        }
    } // class PathologyReportsScreen

    private void initLayout() {
        setLayout(new BorderLayout(0, 0));
        add(pathologyScroll, BorderLayout.CENTER);
        pathologyPanel.setGhostText("There are no pathology reports");
        pathologyPanel.setLayout(verticalLayout);
        pathologyPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
    } // initLayout

    private final BasePanel pathologyPanel = new BasePanel();
    private final AnimatedScrollPane pathologyScroll = new AnimatedScrollPane(pathologyPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    private final ColumnWrapLayout verticalLayout = new ColumnWrapLayout();


    @Override
    public void loadPatient(Patient patient) {
        // Clear all existing.
        pathologyPanel.removeAll();

        // Load data.
        DataList reports = patient.getPathologyReports();
        // sortBy is called on the list that getPathologyReports returns, before any panels are
        // built, so panel order follows that sort.
        reports.sortBy(PathologyReportEntry.ISSUED_DATE_KEY, true);

        int size = reports.size();

        for (int i = 0; i < size; ++i) {
            PathologyReportEntry report = (PathologyReportEntry) reports.get(i);
            // Each report gets a new panel, so its investigation rows start from an empty grid.
            PathologyReportPanel panel = new PathologyReportPanel();
            panel.loadReport(report);
            pathologyPanel.add(panel);
        } // i
    } // loadPatient

    @Override
    public String getScreenTitle() {
        return "Pathology Reports";
    } // getScreenTitle
} // class PathologyReportsScreen
