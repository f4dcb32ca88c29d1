/*
 * Shows the patient's medical drawings as a two-column grid of DotEditorPanel previews below a New
 * Medical Drawing button. loadPatient rebuilds the grid from the patient's observations, which is
 * where MedicalDrawingScreen.recordAudit adds drawings. The button opens MedicalDrawingScreen on
 * its scrollable selection grid.
 */
package app.clinical;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.WidgetUtils;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ScrollPaneConstants;

public class PatientDrawingListScreen
        extends BaseScreen
        implements TextListener {

    private static final int COLUMNS = 2;

    public PatientDrawingListScreen() {
        super();
        // Any failure while building the screen is logged, not thrown.
        try {
            initLayout();
            newDrawingButton.setIcon(IconFactory.plainIcon("res\\windows\\patientRecord\\", "MedicalDrawings.png"));
            drawingsPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
            headerPanel.setOpaque(false);
        } catch (Throwable e) {
            DiagnosticLog.logException(e);
        }
    } // PatientDrawingListScreen


    private void initLayout() {
        setLayout(new BorderLayout(0, 0));
        drawingsPanel.setLayout(gridLayout);

        add(drawingsScroll, BorderLayout.CENTER);
        drawingsScroll.setViewportView(drawingsPanel);
        drawingsPanel.setGhostText("There are no medical drawings recorded.");

        ((FlowLayout) headerPanel.getLayout()).setAlignment(FlowLayout.RIGHT);

        add(headerPanel, BorderLayout.NORTH);
        headerPanel.add(newDrawingButton);
        newDrawingButton.setText("New Medical Drawing");
    } // initLayout

    private final GridBagLayout gridLayout = new GridBagLayout();
    private final BasePanel drawingsPanel = new BasePanel();
    private final AnimatedScrollPane drawingsScroll = new AnimatedScrollPane(drawingsPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    private final BasePanel headerPanel = new BasePanel();
    private final ActionButton newDrawingButton = new ActionButton();


    @Override
    public void loadPatient(Patient patient) {
        // The grid is emptied first so that reloading a patient does not stack a second set of
        // previews.
        drawingsPanel.removeAll();
        DataList drawings = new DataList(patient.getObservations());

        // Each element left after addIf is cast to MedicalDrawing below, so by then the list must
        // hold only drawings.
        drawings.addIf(AbstractClinicalEntry.DT_EVENT_KEY, true);

        int size = drawings.size();
        for (int i = 0; i < size; i++) {
            MedicalDrawing md = (MedicalDrawing) drawings.get(i);
            DotEditorPanel dep = new DotEditorPanel();
            dep.refresh(md);

            GridBagConstraints c = new GridBagConstraints();
            c.anchor = GridBagConstraints.NORTHWEST;
            // Drawings fill rows of two; for example, i = 3 gives column 1, row 1.
            int column = i % COLUMNS;
            int row = i / COLUMNS;
            c.gridx = column;
            c.gridy = row;
            c.insets = new Insets(4, 4, 4, 4);

            drawingsPanel.add(dep, c);
        } // i

        // Called once after every preview is added, so it sees the whole grid.
        WidgetUtils.equalizeChildSizes(drawingsPanel);
        newDrawingButton.saveParentScreen();
    } // loadPatient


    @Override
    public String getScreenTitle() {
        return "Medical Drawings";
    } // getScreenTitle


    @Override
    public void onText(String actionCommand) {
        // The command tested here is the same string as the button text set in initLayout.
        if (actionCommand.equals("New Medical Drawing"))
            openNewDrawing();
        else
            DiagnosticLog.logErrorMessage("Unexpected actionCommand " + actionCommand);

    } // onText


    private void openNewDrawing() {
        // Open a new drawing, starting from the body map selection.
        PatientRecordScreen prs = MainWindow.getVxScreen();
        MedicalDrawingScreen mds = new MedicalDrawingScreen();
        // Scrollable mode puts the thumbnail grid inside its scroll pane before the screen is
        // shown.
        mds.setMode(MedicalDrawingScreen.MODE_SCROLLABLE);
        prs.showScreen(mds);
    }


}
