/*
 * Lets the user pick a body map, mark points on it and save the result as a MedicalDrawing in the
 * patient's observations. A CardLayout switches between two cards: a selection card holding a
 * six-column grid of template thumbnails, and the drawing canvas. attachTo or selectTemplate
 * builds or copies the drawing and switches to the canvas. getReadCodes and canAudit check the
 * canvas, and recordAudit writes the drawing. The Save and Cancel buttons both return to
 * PatientDrawingListScreen, and Cancel first drops the drawing.
 */
package app.clinical;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.WidgetUtils;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.ScrollPaneConstants;

public class MedicalDrawingScreen
        extends BaseScreen
        implements TextListener, TemplateComponent2 {

    private static final int COLUMNS = 6;

    public static final short MODE_SCROLLABLE = 0;
    public static final short MODE_PANEL = 1;

    public static final String CARD_DRAWING = "drawing";
    public static final String CARD_SELECTION = "selection";

    /**
     * The template item this screen is attached to. It stays null for a free drawing started from
     * the selection grid; then createDrawing skips the template fields and getReadCodes requires
     * at least one point.
     */
    private MedicalDrawingItem currentRecord = null;
    /**
     * The drawing being edited. It is null until a template is chosen or attachTo finds something
     * to edit, and Cancel sets it back to null, which makes isRequired false and getReadCodes
     * return null.
     */
    private MedicalDrawing medicalDrawing = null;

    private TemplateRecordScreen contentPane = null;

    public MedicalDrawingScreen() {
        super();
        // The components used here are field initialisers declared below; Java runs them after
        // super() returns and before this body, so they exist when initLayout runs. A failure is
        // logged rather than thrown, which can leave the screen partly laid out.
        try {
            initLayout();
        } catch (Throwable e) {
            DiagnosticLog.logException(e);
        }

    }  // MedicalDrawingScreen

    private void initLayout() {
        cardLayout.addLayoutComponent(drawingCanvas, CARD_DRAWING);
        cardLayout.addLayoutComponent(cardHolder, CARD_SELECTION);

        setLayout(cardLayout);
        add(drawingCanvas);
        add(cardHolder);

        thumbnailPanel.setLayout(new GridBagLayout());

        cardHolder.setLayout(new BorderLayout());

        drawingCanvas.setBorder(WidgetUtils.defaultBorder());

    } // initLayout


    private final CardLayout cardLayout = new CardLayout(0, 0);
    private final BasePanel thumbnailPanel = new BasePanel();
    private final AnimatedScrollPane thumbnailScroll = new AnimatedScrollPane(thumbnailPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    private final BasePanel cardHolder = new BasePanel();
    private final DotEditorPanel drawingCanvas = new DotEditorPanel();

    public void showColourSelection() {
        // Removing every thumbnail first stops repeated calls from stacking a second set, because
        // populateColourButtons only adds.
        thumbnailPanel.removeAll();
        populateColourButtons();
        showSelectionPanel();
    } // showColourSelection

    public void setMode(short mode) {
        // Both modes put the same thumbnailPanel on screen. A Swing component has only one parent,
        // so adding thumbnailPanel directly in MODE_PANEL takes it out of thumbnailScroll and
        // shows it without scrolling.
        showColourSelection();
        if (mode == MODE_SCROLLABLE)
            cardHolder.add(thumbnailScroll, BorderLayout.CENTER);
        else if (mode == MODE_PANEL)
            cardHolder.add(thumbnailPanel, BorderLayout.CENTER);
        else
            DiagnosticLog.logErrorMessage("Unknown mode " + mode);
    } // setMode

    @Override
    public void attachTo(TemplateComponent dl, Patient patient) {
        // Edit a copy of the patient's existing drawing, else start a new one from the record's icon.
        showColourSelection();
        currentRecord = (MedicalDrawingItem) dl;

        String record = currentRecord.toRecord();
        MedicalDrawing drawing = patient.findMedicalDrawing(currentRecord);

        // With neither an existing drawing nor a record, the screen stays on the selection card so
        // the user can pick a body map.
        if (drawing != null) {
            // The copy returned by copy(), not the stored drawing itself, becomes the drawing that
            // is edited and later written by recordAudit.
            medicalDrawing = (MedicalDrawing) drawing.copy();
            showDrawingCanvas();
        } else if (!StringUtils.isBlank(record)) {
            createDrawing(record);
            showDrawingCanvas();
        }

    } // attachTo


    @Override
    public String getScreenTitle() {
        return "New Medical Drawing";
    } // getScreenTitle


    private void populateColourButtons() {
        // The template map links each id to an icon name. Its keys become a list so that each
        // thumbnail gets an index for its grid position.
        HashMap bodyMaps = MedicalDrawing.getBodyMapTemplates();

        DataList bodyMapIds = new DataList(bodyMaps.keySet());
        CollectionUtils.trimToSize2(bodyMapIds);

        int size = bodyMapIds.size();
        for (int i = 0; i < size; i++) {
            String uniqueId = (String) bodyMapIds.get(i);

            // Create a thumbnail for each body map icon.
            Icon drawing = ScaledIcon.getCachedIcon((String) bodyMaps.get(uniqueId));
            // A missing icon skips the thumbnail but still uses up its index, so the grid keeps a
            // gap in that cell.
            if (drawing != null) {
                ImageThumbnail thumb = new ImageThumbnail();
                thumb.setItem(this, uniqueId, drawing);

                GridBagConstraints c = new GridBagConstraints();
                c.anchor = GridBagConstraints.NORTH;
                // Index i fills rows of COLUMNS cells; for example, i = 7 gives column 1, row 1.
                int column = i % COLUMNS;
                int row = i / COLUMNS;

                c.gridx = column;
                c.gridy = row;
                c.insets = new Insets(4, 4, 4, 4);

                thumbnailPanel.add(thumb, c);
            } // if drawing != null

        } // i

        WidgetUtils.equalizeChildSizes(thumbnailPanel);
    } // populateColourButtons


    /**
     * Adds up the length of every description in the canvas's colour-to-description map, casting
     * each value to String. For example, 'Bruise' and 'Cut' give 9.
     */
    private int totalDescriptionLength() {
        HashMap hmColourToDesc = drawingCanvas.getHmColourToDesc();

        int totalLength = 0;
        Iterator iter = hmColourToDesc.keySet().iterator();

        while (iter.hasNext()) {
            String key = (String) iter.next();
            String desc = (String) hmColourToDesc.get(key);
            totalLength += desc.length();
        }

        return totalLength;
    } // totalDescriptionLength


    @Override
    public void recordAudit(Patient patient) {
        // The points and colour map are read before the isRequired check. isRequired itself needs
        // a non-null drawing and at least one point on the canvas.
        DataList points = drawingCanvas.getPoints();
        HashMap hmColourToDesc = drawingCanvas.getHmColourToDesc();

        if (isRequired()) {
            Event event = patient.getCurrentEvent();
            DataList entries = patient.getObservations();

            // Refresh the drawing with the canvas data and add it to the patient's entries.
            medicalDrawing.reset();
            medicalDrawing.setSummaryItems(points);
            medicalDrawing.setColourMap(hmColourToDesc);
            medicalDrawing.setEvent(event);
            entries.add(medicalDrawing);
        }
    } // recordAudit

    @Override
    public DataList getPatientActionButtons() {
        Icon effectYesIcon = null;
        Icon effectNoIcon = null;
        DataList buttonDefs = new DataList();

        effectYesIcon = IconFactory.effectIcon("res\\windows\\patientRecord\\", "MedicalDrawings.png", false, false, IconFactory.okColor, null);
        effectNoIcon = IconFactory.effectIcon("res\\windows\\patientRecord\\", "MedicalDrawings.png", false, false, IconFactory.alertColor, null);

        // The second strings here are the same commands that onText tests for.
        addButton("<HTML>Save<BR>Medical Drawing</HTML>", "Save Medical Drawing", effectYesIcon, buttonDefs);
        addButton("<HTML>Cancel<BR>Medical Drawing</HTML>", "Cancel Medical Drawing", effectNoIcon, buttonDefs);

        return buttonDefs;
    } // getPatientActionButtons


    @Override
    public void onText(String actionCommand) {
        // Save does not call recordAudit here; it only opens the drawing list.
        if (actionCommand.equals("Save Medical Drawing")) {
            openDrawingList();
        } else if (actionCommand.equals("Cancel Medical Drawing")) {
            // Delete all drawing data.
            medicalDrawing = null;
            openDrawingList();
        } else {
            DiagnosticLog.logErrorMessage("Unexpected actionCommand " + actionCommand);
        }
    } // onText


    private void openDrawingList() {
        MainWindow.getVxScreen().showScreen(new PatientDrawingListScreen());
    } // openDrawingList


    public void selectTemplate(String uniqueID) {
        // Brings up a blank drawing based on the icon chosen.
        HashMap bodyMaps = MedicalDrawing.getBodyMapTemplates();
        // The template map's value for the chosen id becomes the new drawing's icon id. An id
        // missing from the map gives a null icon id.
        String iconName = (String) bodyMaps.get(uniqueID);

        createDrawing(iconName);

        showDrawingCanvas();
    } // selectTemplate

    private void showDrawingCanvas() {
        // The colour legends can be typed unless the drawing comes from a template item marked Fixed.
        boolean readOnly = currentRecord == null || !(currentRecord.isFixed());
        drawingCanvas.load(this, medicalDrawing, readOnly);

        thumbnailPanel.setVisible(false);
        cardLayout.show(this, CARD_DRAWING);
        // When a content pane is set and its mode is not 1, the pane is validated and this screen
        // is then removed from it.
        if (contentPane != null && contentPane.getMode() != 1) {
            contentPane.validate();
            contentPane.removeComponent(this);
        }

    } // showDrawingCanvas


    private void createDrawing(String iconUniqueId) {
        medicalDrawing = new MedicalDrawing();
        // Without a record, the colour map stays this empty map. With a record, the record's
        // drawing state replaces it, and the record's template version id and sequence number are
        // copied too.
        HashMap hmColours = new HashMap();
        if (currentRecord != null) {
            hmColours = currentRecord.getDrawingState();
            String tvid = currentRecord.getTemplateVersionId();
            long seqNum = currentRecord.getTemplateSeqNum();
            medicalDrawing.setTemplateSeqNum(seqNum);
            medicalDrawing.setTemplateVersionId(tvid);
        }
        medicalDrawing.setIconUniqueId(iconUniqueId);
        medicalDrawing.setSummaryItems(new DataList());
        medicalDrawing.setColourMap(hmColours);
    }

    @Override
    public boolean canAudit(Patient patient) {
        DataList ralist = getReadCodes();

        // A null or empty message list lets the audit go ahead. Otherwise the result of getSingle
        // is shown and the audit is refused.
        if (CollectionUtils.isEmpty(ralist))
            return true;

        WidgetUtils.showMessage((String) ralist.getSingle());
        return false;
    } // canAudit


    @Override
    public DataList getReadCodes() {
        // With no drawing there is nothing to check, and the null return lets canAudit pass.
        if (medicalDrawing == null)
            return null;

        DataList messages = new DataList();

        // Only a free drawing must have a point; a drawing attached to a template item may be
        // empty.
        if (currentRecord == null) {
            if (CollectionUtils.isEmpty(drawingCanvas.getPoints())) {
                messages.add("You must record at least one point on the medical drawing.");
            }
        }

        // Check that total description length does not exceed the maximum allowed.
        int totalAnswerLength = totalDescriptionLength();

        // A total over 488 characters is refused. For example, 500 characters gives 'You have
        // recorded 500 characters for the medical drawing legends.  The maximum is 488.'
        if (totalAnswerLength > 488) {
            messages.add("You have recorded " + totalAnswerLength + " characters for the medical drawing legends." +
                    "  The maximum is " + 488 + ".");
        }

        return messages;
    } // getReadCodes

    @Override
    public JComponent getContent() {
        return this;
    } // getContent

    @Override
    public DataList getActions() {
        return null;
    } // getActions

    /**
     * The TemplateComponent2 answers here and below are fixed values, and the two setters only log
     * an error and store nothing.
     */
    @Override
    public boolean isAnswered() {
        return false;
    } // isAnswered

    @Override
    public String getNotes() {
        return null;
    } // getNotes method

    @Override
    public void setNotes(String string) {
        DiagnosticLog.logErrorMessage("Invalid method");
    } // setNotes

    @Override
    public boolean isReadOnly() {
        return false;
    } // isReadOnly

    @Override
    public boolean isReferenceOnly() {
        return false;
    } // isReferenceOnly

    @Override
    public FuzzyDate getDEvent() {
        return null;
    } // getDEvent

    @Override
    public void setDEvent(FuzzyDate string) {
        DiagnosticLog.logErrorMessage("Invalid method");
    } // setDEvent

    @Override
    public String getComponentDescription() {
        return "Medical Drawing";
    } // getComponentDescription

    @Override
    public int getStatus() {
        return 0;
    } // getStatus

    @Override
    public boolean hasValue() {
        return false;
    } // hasValue

    public void showSelectionPanel() {
        cardLayout.show(this, CARD_SELECTION);
        thumbnailPanel.setVisible(true);
    } // showSelectionPanel

    public void setContentPane(TemplateRecordScreen contentPane) {
        this.contentPane = contentPane;
    } // setContentPane

    @Override
    public boolean isRequired() {
        DataList points = drawingCanvas.getPoints();
        return medicalDrawing != null && !CollectionUtils.isEmpty(points);
    } // isRequired

    public boolean isLocked() {
        return false;
    } // isLocked

    @Override
    public boolean canEditManually() {
        return !isLocked();
    } // canEditManually

    @Override
    public void registerMouseListener(MouseListener mouseListener) {
    }

    @Override
    public void setParent(TemplateComponent2 tc) {
    }

    @Override
    public TemplateComponent getEntity() {
        return currentRecord;
    }

    @Override
    public void loadPatient(Patient patient) {
        showColourSelection();
    }

}  // class MedicalDrawingScreen
