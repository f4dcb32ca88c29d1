/*
 * Shows the safety information for one prescribed drug as stacked, bordered sub-panels:
 * drug-specific safety messages grouped by alert type, prescribing warnings, an acknowledge
 * checkbox, and a block of non-specific warnings with its toggle button. showWarnings first hides
 * every part, fetches the interaction warnings for the drug and patient, splits them into
 * drug-specific and non-specific lists, and fills each sub-panel. A sub-panel, and this panel, is
 * made visible again only when a fill step puts something into it. The acknowledge checkbox is
 * bound to the acknowledgeWarnings flag, which is cleared whenever a warning row appears that was
 * not already shown, and validateAcknowledged refuses to pass while warnings exist and the flag is
 * unset.
 */
package app.ui.windows.screen.widget;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;

import app.clinical.MultilexDrug;
import app.clinical.DiagnosticLog;
import app.clinical.SourceObject;
import app.clinical.ColumnWrapLayout;
import app.clinical.DrugSummaryRow;
import app.clinical.IconFactory;
import app.clinical.CollectionUtils;
import app.clinical.DataList;
import app.clinical.AbstractMedicationItem;
import app.clinical.ClinicalEncounter;
import app.clinical.PrescribedMedication;
import app.clinical.Alert;
import app.clinical.RepeatTemplate;
import app.clinical.Patient;

public class SafetyWarningsPanel extends BasePanel implements SourceObject {

    /**
     * When this is a RepeatTemplate it is passed to the interaction check; when it is a
     * PrescribedMedication, its stop warnings are added to the prescribing warnings.
     */
    private AbstractMedicationItem existingMedication = null;
    /**
     * Its only effect here is hiding the heading in showWarnings.
     */
    private boolean isForIssuingRepeat = false;
    /**
     * Set back to false by toWarningBoxes whenever a new warning row is created, so a changed
     * warning set must be acknowledged again.
     */
    private boolean acknowledgeWarnings = false;

    public SafetyWarningsPanel() {
        // Any failure while building, including loading the icon, is logged and swallowed, so the
        // panel can end up only partly laid out.
        try {
            nonSpecificCheckBox.setLeadingIcon(IconFactory.scaledIcon("res\\windows\\misc\\", "Info.png", 0.75f));
            layoutComponents();
            initFonts();
        } catch (Throwable t) {
            DiagnosticLog.logException(t);
        }
    }

    private void layoutComponents() {
        setLayout(new ColumnWrapLayout(0, 5, 5, true, false));
        // The sub-panels are added in this order, which is the order they are displayed in.
        this.add(safetyHeading);
        this.add(safetyMessagesPanel);
        this.add(prescribingWarningsPanel);
        this.add(acknowledgePanel);
        this.add(nonSpecificPanel);
        // The toggle button's container and warningsPanel both live inside nonSpecificPanel, so
        // hiding nonSpecificPanel hides both.
        nonSpecificPanel.add(acknowledgeContainer);
        nonSpecificPanel.add(warningsPanel);
        this.setLayout(new ColumnWrapLayout(0, 5, 5, true, false));
        // The panel starts hidden; setPanelContents or showNonSpecificWarnings show it once they
        // add content.
        this.setVisible(false);

        // ----- safetymessagesPanel ----
        final ColumnWrapLayout wrapLayout1 = new ColumnWrapLayout();
        wrapLayout1.setVerticalGap(0);
        this.safetyMessagesPanel.setLayout(wrapLayout1);
        safetyMessagesPanel.setVisible(false);
        this.safetyMessagesPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR));

        // ---- prescribingWarningsPanel ---
        final ColumnWrapLayout prescribingWarningsWrapLayout = new ColumnWrapLayout();
        prescribingWarningsWrapLayout.setVerticalGap(0);
        this.prescribingWarningsPanel.setLayout(prescribingWarningsWrapLayout);
        prescribingWarningsPanel.setVisible(false);
        this.prescribingWarningsPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR));

        // ---- acknowledgePanel ----
        final ColumnWrapLayout wrapLayout3 = new ColumnWrapLayout();
        wrapLayout3.setVerticalGap(0);
        this.acknowledgePanel.setLayout(new FlowLayout(FlowLayout.LEFT,5,5));
        this.acknowledgePanel.setVisible(false);
        this.acknowledgePanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR));

        // The checkbox reads and writes the acknowledgeWarnings flag through this property name.
        acknowledgeLabel.setSourceProperty("AcknowledgeWarnings");
        acknowledgeLabel.setText("Acknowledge warnings");
        this.acknowledgePanel.add(acknowledgeLabel);

        final FlowLayout flowLayout1 = new FlowLayout(FlowLayout.LEFT);
        flowLayout1.setVgap(0);
        flowLayout1.setHgap(0);
        this.acknowledgeContainer.setLayout(flowLayout1);
        this.acknowledgeContainer.add(nonSpecificCheckBox);
        nonSpecificCheckBox.setActionCommand("nonSpecifics");
        nonSpecificCheckBox.setTitle("Show non-specific info");

        // ---- nonSpecificPanel ----
        final ColumnWrapLayout wrapLayout2 = new ColumnWrapLayout(0, 5, 5, true, false);
        wrapLayout2.setVerticalGap(0);
        wrapLayout2.setHorizontalGap(0);
        this.nonSpecificPanel.setLayout(wrapLayout2);
        // Stays hidden until showNonSpecificWarnings receives a non-empty list.
        this.nonSpecificPanel.setVisible(false);
        this.nonSpecificPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR));

        // ---- warningsPanel ----
        this.warningsPanel.setLayout(new ColumnWrapLayout());
    }

    /**
     * Field initializers run before the constructor body, so these are already created when
     * layoutComponents uses them even though they are declared below it.
     */
    private final BasePanel safetyMessagesPanel = new BasePanel();
    private final BasePanel nonSpecificPanel = new BasePanel();
    private final BasePanel warningsPanel = new BasePanel();
    private final BasePanel acknowledgePanel = new BasePanel();
    private final BasePanel prescribingWarningsPanel = new BasePanel();
    private final ReusableLabel safetyHeading = new ReusableLabel("Safety messages");
    private final BasePanel acknowledgeContainer = new BasePanel();
    private final TitledIconButton nonSpecificCheckBox = new TitledIconButton(9.0f);

    private final DataCheckBox acknowledgeLabel = new DataCheckBox();

    private void initFonts() {
        WidgetUtils.setFontStyleAndSize(safetyHeading, Font.BOLD, 11f);
        WidgetUtils.setFontSize(nonSpecificCheckBox, 9f);
    }

    /**
     * Populates all the contents of this panel
     */
    public void showWarnings(PrescribedMedication medication, ClinicalEncounter encounter) {

        // Nothing in this class shows the heading again once it has been hidden here.
        if (isForIssuingRepeat) {
            safetyHeading.setVisible(false);
        }
        // Every part is hidden first so panels from a previously shown drug do not remain visible;
        // each later step turns on only what it fills.
        safetyMessagesPanel.setVisible(false);
        nonSpecificPanel.setVisible(false);
        warningsPanel.setVisible(false);
        this.setVisible(false);
        acknowledgePanel.setVisible(false);

        // Show warnings only if there is a drug selected.
        if (null != medication) {

            // With a non-null medication the encounter must be non-null too, since its patient is
            // read without a check.
            final MultilexDrug drug = medication.getDrug();

            // -----------------------------------
            // ---------- Safety Messages --------
            // -----------------------------------

            final Patient patient = encounter.getPatient();

            // This list contains all the messages, including the drug-specific ones.
            DataList safetyMessages = null;

            // Any failure in the interaction lookup is logged and replaced by an empty alert list,
            // so the prescribing warnings are still shown.
            try {
                final RepeatTemplate template;
                // A template is passed only when the existing item is a repeat template; otherwise
                // the lookup gets null.
                if (existingMedication instanceof RepeatTemplate) {
                    template = (RepeatTemplate) existingMedication;
                } else {
                    template = null;
                }
                safetyMessages = drug.getInteractionWarnings(patient, template);
            } catch (Throwable ex) {
                DiagnosticLog.logException(ex);
                safetyMessages = Alert.createEmptyList();
            }

            // The drug-specific subset is shown here and later removed from the full list, so the
            // non-specific block never repeats it.
            final DataList specificMessages = Alert.filterDrugSpecific(safetyMessages);
            showSafetyMessages(specificMessages);

            // -----------------------------------
            // ---------- Prescribing warnings ---
            // -----------------------------------

            final DataList prescribingWarnings = medication.getDetails(patient);

            if ((null != existingMedication) && (existingMedication instanceof PrescribedMedication)) {
                // This appends to the list returned by getDetails, in place.
                prescribingWarnings.addAll(((PrescribedMedication) existingMedication).getStopWarnings());
            }

            showPrescribingWarnings(prescribingWarnings);

            // ------------------------------------------------------------------
            // ---------- Warnings --------------------------------------------
            // ---------- Non-specific warnings that aren't duplicates --------
            // ------------------------------------------------------------------

            safetyMessages.removeAll(specificMessages);

            // What is left is the full list minus the drug-specific messages.
            showNonSpecificWarnings(safetyMessages);
        }
        // Runs even when no medication is given, so bound widgets below, such as the acknowledge
        // checkbox, re-read their sources.
        this.releaseAll();
    }

    private void showNonSpecificWarnings(final DataList nonSpecificWarnings) {
        // Old labels are cleared even for an empty list; nonSpecificPanel then stays hidden
        // because showWarnings already hid it.
        this.warningsPanel.removeAll();

        if (CollectionUtils.isEmpty(nonSpecificWarnings)) {
            return;
        }

        // Warnings, special contra-indications and precautions are mixed together in
        // one list. Subdivide the message list into the above categories,
        // and then create a layout for each group.
        final DataList generalWarnings = Alert.filterByType(nonSpecificWarnings, 16);
        // Only alerts of these three types get labels; an alert of any other type is dropped from
        // the display.
        final DataList contraIndications = Alert.filterByType(nonSpecificWarnings, 17);
        final DataList precautions = Alert.filterByType(nonSpecificWarnings, 15);

        // Non-specific warnings

        if (!CollectionUtils.isEmpty(generalWarnings)) {

            // Headings are created anew on each call, because the panel was emptied above.
            final ReusableLabel nonSpecificWarningsHeading = new ReusableLabel("Non-specific warnings");
            nonSpecificWarningsHeading.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
            WidgetUtils.setFontStyle(nonSpecificWarningsHeading, Font.BOLD);
            warningsPanel.add(nonSpecificWarningsHeading);

            // Layout the warnings
            addWarningLabels(generalWarnings);
        }

        // Non-specific contra-indications

        if (!CollectionUtils.isEmpty(contraIndications)) {


            final ReusableLabel nonSpecificContraIndicationsHeading = new ReusableLabel("Non-specific contra-indications");
            nonSpecificContraIndicationsHeading.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
            WidgetUtils.setFontStyle(nonSpecificContraIndicationsHeading, Font.BOLD);
            warningsPanel.add(nonSpecificContraIndicationsHeading);

            // Layout the warnings
            addWarningLabels(contraIndications);
        }

        if (!CollectionUtils.isEmpty(precautions)) {

            final ReusableLabel nonSpecificPrecautionsHeading = new ReusableLabel("Non-specific precautions");
            nonSpecificPrecautionsHeading.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
            WidgetUtils.setFontStyle(nonSpecificPrecautionsHeading, Font.BOLD);
            warningsPanel.add(nonSpecificPrecautionsHeading);

            // Layout the warnings
            addWarningLabels(precautions);
        }

        // Reached for any non-empty list, even if none of its alerts match the three types, in
        // which case only the toggle button shows.
        nonSpecificPanel.setVisible(true);
        this.setVisible(true);
    }

    /**
     * Groups and displays the specified safety messages.
     */
    private void showSafetyMessages(final DataList safetyMessages) {
        // Work on a copy
        final DataList warnings = new DataList(safetyMessages);


        // Headings, spacers and rows are gathered here in display order and swapped into the panel
        // in one step by setPanelContents.
        final DataList panelContents = new DataList();
        // Group the messages by each known category; the remainder go under a general heading.

        if (!CollectionUtils.isEmpty(warnings)) {

            // Each type's messages are removed from the copy after grouping, so a message appears
            // only under the first matching type and the leftovers go under the general heading;
            // for example, three messages of which two share a known type give one group of two
            // under that type's title and one under "Other safety messages:".
            final DataList knownTypes = Alert.getSafetyMessageTypes();
            final int len = knownTypes.size();
            for (int i = 0; i < len; i++) {
                final Integer type = (Integer) knownTypes.get(i);
                final DataList messages = Alert.filterByType(warnings, type.intValue());
                String title = Alert.getTypeTitle(type.intValue());
                addSafetyGroup(safetyMessagesPanel, panelContents, title, messages);
                warnings.removeAll(messages);
            }


            final String title = "Other safety messages:";
            addSafetyGroup(safetyMessagesPanel, panelContents, title, warnings);
        }

        setPanelContents(safetyMessagesPanel, panelContents);
    }

    private void addSafetyGroup(final BasePanel panel, final DataList panelContents, final String title, final DataList messages) {
        // An empty group adds nothing, not even its heading.
        if (CollectionUtils.isEmpty(messages)) {
            return;
        }
        // A 10-pixel strut is put before every group except the first, so spacing appears only
        // between groups.
        if (!CollectionUtils.isEmpty(panelContents)) {
            panelContents.add(Box.createVerticalStrut(10));
        }
        // This must run before setPanelContents empties the panel, because it reuses rows still
        // present in it.
        final DataList warningBoxes = toWarningBoxes(messages, panel);
        final ReusableLabel safetyInteractionsLabel = new ReusableLabel(title);
        WidgetUtils.setFontStyleAndSize(safetyInteractionsLabel, Font.BOLD, 11f);
        panelContents.add(safetyInteractionsLabel);
        panelContents.addAll(warningBoxes);
    }

    private void setPanelContents(final BasePanel panel, final DataList components) {
        // Reused rows are removed here and added back, in the new order, in the loop below.
        panel.removeAll();
        if (!CollectionUtils.isEmpty(components)) {
            final int len = components.size();
            for (int i = 0; i < len; i++) {
                panel.add((Component) components.get(i));
            }
            panel.setVisible(true);
            this.setVisible(true);
        } else {
            panel.setVisible(false);
        }
        panel.revalidate();
        // Recomputed after every fill because it depends on both panels; showWarnings fills the
        // safety messages first and the prescribing warnings second, so the second call sets the
        // final state.
        acknowledgePanel.setVisible(this.hasPrescribingWarnings());
    }

    public void showPrescribingWarnings(DataList prescribingWarnings) {

        final DataList panelContents = new DataList();

        String heading = "Prescribing warnings:";
        // All prescribing warnings form one group under a single heading.
        addSafetyGroup(prescribingWarningsPanel, panelContents, heading, prescribingWarnings);

        setPanelContents(prescribingWarningsPanel, panelContents);
    }

    private void addWarningLabels(final DataList drugWarnings) {
        final int len = drugWarnings.size();
        // Sorts the given list in place; the count read above is unchanged by sorting.
        drugWarnings.sortBy(Alert.DISPLAY_ORDER);
        for (int i = 0; i < len; i++) {
            final Alert allDrugWarning = (Alert) drugWarnings.get(i);
            final ReusableLabel warningLabel = new ReusableLabel(allDrugWarning.getText());
            warningsPanel.add(warningLabel);
        }
    }

    /**
     * Converts the warnings list to a list of DrugSummaryRow containers.
     * Rows already present in the panel are reused.
     */
    private DataList toWarningBoxes(final DataList warningsList, final BasePanel panel) {
        final int len = warningsList.size();
        final DataList containers = new DataList();

        // Snapshot of the rows currently shown, used to reuse a row whose getDrug equals the
        // warning.
        final Component[] panelChildren = panel.getComponents();

        for (int i = 0; i < len; i++) {
            final Alert warning = (Alert) warningsList.get(i);
            boolean added = false;
            for (int j = 0; j < panelChildren.length; j++) {
                final Component component = panelChildren[j];
                if (component instanceof DrugSummaryRow) {
                    final DrugSummaryRow box = (DrugSummaryRow) component;
                    if (warning.equals(box.getDrug())) {
                        added = true;
                        containers.add(box);
                        break;
                    }
                }
            }
            // Example: showing the same warnings again reuses every row and keeps the
            // acknowledgement; one extra warning creates a new row, clears the flag and refreshes
            // the checkbox so it shows unticked.
            if (!added) {
                containers.add(new DrugSummaryRow(warning));
                if (acknowledgeWarnings) {
                    acknowledgeWarnings = false;
                    acknowledgeLabel.refreshFromSource();
                }
            }
        }
        return containers;
    }

    public void toggleWarningsVisible() {
        final boolean visible = warningsPanel.isVisible();
        // Only warningsPanel is toggled; nonSpecificPanel and its toggle button stay as they are.
        warningsPanel.setVisible(!visible);
    }

    public DataList getWarnings(final BasePanel panel) {
        // Only DrugSummaryRow children are collected; headings and spacers are skipped.
        final Component[] children = panel.getComponents();
        final DataList warnings = new DataList();
        for (int i = 0; i < children.length; i++) {
            final Component component = children[i];
            if (component instanceof DrugSummaryRow) {
                warnings.add((DrugSummaryRow) component);
            }
        }
        return warnings;
    }

    public DataList getPrescribingWarnings() {
        // Rows from the safety messages panel come first, followed by those of the prescribing
        // warnings panel.
        final DataList warnings = getWarnings(this.safetyMessagesPanel);
        warnings.addAll(getWarnings(this.prescribingWarningsPanel));
        return warnings;
    }

    public boolean validateAcknowledged() {
        if (hasPrescribingWarnings() && !acknowledgeWarnings) {
            // The message is shown next to the acknowledge checkbox and the caller receives false.
            WidgetUtils.showMessageAt(acknowledgeLabel, "You must acknowledge all warnings.");
            return false;
        }
        return true;
    }

    /**
     * Returns true if there are prescribing warnings that have to be acknowledged.
     * This is when the safety messages or the prescribing warnings panel contain warnings.
     */
    private boolean hasPrescribingWarnings() {
        // Any child counts; because addSafetyGroup always adds a heading along with its rows, a
        // non-zero count means at least one group was shown.
        return ((this.safetyMessagesPanel.getComponentCount()) != 0 || (this.prescribingWarningsPanel.getComponentCount() != 0));
    }

    public void clearWarnings() {
        // After this hasPrescribingWarnings is false, so validateAcknowledged passes; visibility
        // of the panels and the acknowledgement flag are not changed.
        safetyMessagesPanel.removeAll();
        warningsPanel.removeAll();
        prescribingWarningsPanel.removeAll();
    }

    public AbstractMedicationItem getExistingAbstractMedication() {
        return existingMedication;
    }

    public void setExistingAbstractMedication(AbstractMedicationItem existingMedication) {
        // Read on the next showWarnings call, so it must be set before that call to affect the
        // template and the stop warnings.
        this.existingMedication = existingMedication;
    }

    public boolean getIsForIssuingRepeat() {
        return isForIssuingRepeat;
    }

    public void setIsForIssuingRepeat(boolean isForIssuingRepeat) {
        // Also read only by the next showWarnings call.
        this.isForIssuingRepeat = isForIssuingRepeat;
    }

    public boolean getAcknowledgeWarnings() {
        return acknowledgeWarnings;
    }

    public void setAcknowledgeWarnings(boolean acknowledge) {
        // Setting true has no effect on display until the bound checkbox re-reads its source, as
        // releaseAll in showWarnings makes it do.
        this.acknowledgeWarnings = acknowledge;
    }
}
